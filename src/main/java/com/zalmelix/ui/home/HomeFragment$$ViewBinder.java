/*
 * Finds the home screen's list and progress bar by layout id and stores them in the fragment's
 * rvHome and pbProgress fields; unbind sets both back to null. Each lookup is required, so a
 * missing id makes the bind fail.
 */
package com.zalmelix.ui.home;

import android.view.View;

import butterknife.ButterKnife;

import com.zalmelix.team501.R;

public class HomeFragment$$ViewBinder<T extends com.zalmelix.ui.home.HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rvHome, "field 'rvHome'");
    target.rvHome = finder.castView(view, R.id.rvHome, "field 'rvHome'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'pbProgress'");
    target.pbProgress = finder.castView(view, R.id.progressBar, "field 'pbProgress'");
  }

  @Override public void unbind(T target) {
    target.rvHome = null;
    target.pbProgress = null;
  }
}
