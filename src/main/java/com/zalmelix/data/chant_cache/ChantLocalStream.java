/*
 * A streaming chant cached in the app's cache directory and fetched from the stream URL that
 * ChantManager builds from the slug.
 */
package com.zalmelix.data.chant_cache;

import android.content.Context;

import com.zalmelix.util.ChantManager;

public class ChantLocalStream extends ChantLocal {
    ChantLocalStream(Context c, long chantId, String slug) {
        super(c, chantId, slug, ChantLocal.Type.stream);
    }

    public String getUrl() {
        return ChantManager.getStreamUrl(slug);
    }

}
