/*
 * Fills the five view fields of a home content row (name, description, type, release time and
 * thumbnail) by finding each required view by its layout id and casting it to the field's type.
 * unbind sets all five back to null.
 */
package com.zalmelix.ui.home;

import android.view.View;

import butterknife.ButterKnife;

import com.zalmelix.team501.R;

public class HomeItemContentViewHolder$$ViewBinder<T extends com.zalmelix.ui.home.HomeItemContentViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted string names the field, so a view that is missing or of the wrong type reports
    // which field failed.
    view = finder.findRequiredView(source, R.id.homeitemName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.homeitemName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.homeitemDescription, "field 'tvDescription'");
    target.tvDescription = finder.castView(view, R.id.homeitemDescription, "field 'tvDescription'");
    view = finder.findRequiredView(source, R.id.homeitemType, "field 'tvType'");
    target.tvType = finder.castView(view, R.id.homeitemType, "field 'tvType'");
    view = finder.findRequiredView(source, R.id.homeitemReleaseTime, "field 'tvReleaseTime'");
    target.tvReleaseTime = finder.castView(view, R.id.homeitemReleaseTime, "field 'tvReleaseTime'");
    view = finder.findRequiredView(source, R.id.homeitemThumb, "field 'ivThumb'");
    target.ivThumb = finder.castView(view, R.id.homeitemThumb, "field 'ivThumb'");
  }

  /**
   * Clearing the fields drops the holder's references to its views.
   */
  @Override public void unbind(T target) {
    target.tvName = null;
    target.tvDescription = null;
    target.tvType = null;
    target.tvReleaseTime = null;
    target.ivThumb = null;
  }
}
