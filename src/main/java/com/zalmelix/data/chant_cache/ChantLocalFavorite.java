/*
 * A favourite chant kept in the app's internal files directory and fetched from the download URL
 * that ChantManager builds from the slug.
 */
package com.zalmelix.data.chant_cache;

import android.content.Context;

import com.zalmelix.util.ChantManager;

public class ChantLocalFavorite extends ChantLocal {
    ChantLocalFavorite(Context c, long chantId, String slug) {
        super(c, chantId, slug, ChantLocal.Type.favorite);
    }

    public String getUrl() {
        return ChantManager.getDownloadUrl(slug);
    }
}
