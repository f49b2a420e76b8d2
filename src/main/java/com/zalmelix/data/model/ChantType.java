package com.zalmelix.data.model;

import com.zalmelix.team501.R;

/**
 * Chant categories. ALL_CATEGORIES comes first and stands for no filter; the others carry the
 * type id the server uses in Chant.type.
 */
public enum ChantType {
    ALL_CATEGORIES(0, R.string.chant_type_all),
    TERRACE(1, R.string.chant_type_terrace),
    PLAYERS(2, R.string.chant_type_players),
    ANTHEMS(3, R.string.chant_type_anthems),
    RIVALS(4, R.string.chant_type_rivals),
    CLASSICS(5, R.string.chant_type_classics);

    private final long serverId;
    private final int resId;

    ChantType(long serverId, int resId) {
        this.serverId = serverId;
        this.resId = resId;
    }

    /**
     * @return the position in values(), which is also the page of the type's tab
     */
    public int getIndex() {
        return ordinal();
    }

    public int getResId() {
        return resId;
    }

    public long getServerId() {
        return serverId;
    }

    /**
     * An id no type has gives ALL_CATEGORIES.
     */
    public static ChantType fromServerId(long id) {
        for (ChantType type : values()) {
            if (type.serverId == id) {
                return type;
            }
        }
        return ALL_CATEGORIES;
    }
}
