/*
 * Binds the two required views of TeamNoChantsFragment by id into its fields, and clears them on
 * unbind. findRequiredView fails when an id is missing from the view, and its message names the
 * field that could not be bound.
 */
package com.zalmelix.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.zalmelix.team501.R;

public class TeamNoChantsFragment$$ViewBinder<T extends com.zalmelix.fragment.TeamNoChantsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.no_chants_info_wrapper, "field 'vNoChantsInfo'");
    target.vNoChantsInfo = view;
    view = finder.findRequiredView(source, R.id.no_chants_progress, "field 'vLoadingProgress'");
    target.vLoadingProgress = view;
  }

  /**
   * Nulling the fields drops the references to the old view hierarchy once the view is gone.
   */
  @Override public void unbind(T target) {
    target.vNoChantsInfo = null;
    target.vLoadingProgress = null;
  }
}
