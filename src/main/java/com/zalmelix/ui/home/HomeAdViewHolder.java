/*
 * A home-list row that holds one native ad view; bind hands the given NativeAd to that view for
 * rows the adapter marks as ads.
 */
package com.zalmelix.ui.home;

import android.app.Activity;
import android.view.View;

import butterknife.Bind;

import com.appodeal.ads.NativeAd;
import com.appodeal.ads.native_ad.views.NativeAdViewContentStream;
import com.zalmelix.team501.R;

public class HomeAdViewHolder extends HomeItemViewHolder {


    @Bind(R.id.homeitem_ad_native_ad_view_content_stream)
    NativeAdViewContentStream ad;

    public HomeAdViewHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    public void bind(NativeAd nativeAd) {
        ad.setNativeAd(nativeAd);
    }
}
