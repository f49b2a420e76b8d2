// Stand-in for Google Tag Manager's container (com.google.android.gms.tagmanager.Container). There is no
// published container to download here, so a container answers the default values it was made with.
package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.Map;

public class Container {
    private final Map<String, Object> defaults;

    public Container(Map<String, Object> defaults) {
        this.defaults = new HashMap<>(defaults);
    }

    /** The value for key as a long; 0 when the key is unknown or its value is not a number. */
    public long getLong(String key) {
        Object value = defaults.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
