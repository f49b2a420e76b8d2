/*
 * Fills PurchaseActivity's view fields from the views found by id in the source. Fields typed
 * narrower than View are cast, and the Twitter and Facebook share buttons are wired to
 * onShareClick. unbind clears the five field references but leaves the click listeners on their
 * views.
 */
package com.zalmelix.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalmelix.team501.R;

public class PurchaseActivity$$ViewBinder<T extends PurchaseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the id is absent, findRequiredView raises an error, and the quoted text names the field
    // or method that needed the view.
    view = finder.findRequiredView(source, R.id.sku_play_video, "field 'vPlayvideo'");
    target.vPlayvideo = view;
    view = finder.findRequiredView(source, R.id.sku_use_credits, "field 'vUseCredits'");
    target.vUseCredits = view;
    view = finder.findRequiredView(source, R.id.sku_details_wrapper, "field 'vSkuGroup'");
    target.vSkuGroup = finder.castView(view, R.id.sku_details_wrapper, "field 'vSkuGroup'");
    view = finder.findRequiredView(source, R.id.free_ringtone_share_promo_wrapper, "field 'vSharePromoWrapper'");
    target.vSharePromoWrapper = finder.castView(view, R.id.free_ringtone_share_promo_wrapper, "field 'vSharePromoWrapper'");
    view = finder.findRequiredView(source, R.id.fb_share_description, "field 'tvSharePromoDescription'");
    target.tvSharePromoDescription = finder.castView(view, R.id.fb_share_description, "field 'tvSharePromoDescription'");
    view = finder.findRequiredView(source, R.id.share_twitter, "method 'onShareClick'");
    // The debouncing listener swallows a rapid repeat click, so one tap starts one share.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.share_facebook, "method 'onShareClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.vPlayvideo = null;
    target.vUseCredits = null;
    target.vSkuGroup = null;
    target.vSharePromoWrapper = null;
    target.tvSharePromoDescription = null;
  }
}
