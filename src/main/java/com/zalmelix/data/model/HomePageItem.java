package com.zalmelix.data.model;

import com.zalmelix.team501.R;

/**
 * One entry of the home timeline.
 */
public interface HomePageItem {

    Type getType();

    String getTitle();

    String getDescription();

    String getThumbnailPath();

    /**
     * @return the date the timeline is sorted by, in seconds
     */
    long getTimelineSortDate();

    enum Type {
        cod(R.string.home_type_cod),
        topchant(R.string.home_type_topchant),
        latestchant(R.string.home_type_latestchant),
        instagram(R.string.home_type_instagram),
        blog(R.string.home_type_blog);

        private final int resId;

        Type(int resId) {
            this.resId = resId;
        }

        /**
         * @return the string resource of the type's label
         */
        public int getResId() {
            return resId;
        }
    }
}
