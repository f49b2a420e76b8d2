/*
 * Connects a MyChantsFragment's list view and its empty-state message to the views with the
 * matching ids in the given source, casting each to the field's type. Both views are required.
 * unbind sets both fields back to null.
 */
package com.zalmelix.ui.mychants;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalmelix.team501.R;

public class MyChantsFragment$$ViewBinder<T extends MyChantsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rvMychants, "field 'rvMyChants'");
    target.rvMyChants = finder.castView(view, R.id.rvMychants, "field 'rvMyChants'");
    view = finder.findRequiredView(source, R.id.fmychants_message_empty, "field 'tvMessageEmpty'");
    target.tvMessageEmpty = finder.castView(view, R.id.fmychants_message_empty, "field 'tvMessageEmpty'");
  }

  @Override public void unbind(T target) {
    target.rvMyChants = null;
    target.tvMessageEmpty = null;
  }
}
