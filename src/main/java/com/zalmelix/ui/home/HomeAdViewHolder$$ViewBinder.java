/*
 * Looks up the native ad view of a home-list ad row by its id and casts it into the holder's ad
 * field; unbind clears that field again.
 */
package com.zalmelix.ui.home;

import android.view.View;

import butterknife.ButterKnife;

import com.zalmelix.team501.R;

public class HomeAdViewHolder$$ViewBinder<T extends com.zalmelix.ui.home.HomeAdViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.homeitem_ad_native_ad_view_content_stream, "field 'ad'");
    target.ad = finder.castView(view, R.id.homeitem_ad_native_ad_view_content_stream, "field 'ad'");
  }

  @Override public void unbind(T target) {
    target.ad = null;
  }
}
