package com.zalmelix.data.local_storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file whose values are all stored as strings.
 */
public abstract class LocalStorageBase {

    protected SharedPreferences settings;

    public LocalStorageBase(Context context, String prefsName) {
        settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * The value is readable at once; it is written to disk in the background.
     */
    protected void store(String key, String value) {
        settings.edit().putString(key, value).apply();
    }
}
