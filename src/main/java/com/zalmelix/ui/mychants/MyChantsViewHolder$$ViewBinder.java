/*
 * Fills the six view fields of a MyChantsViewHolder, five text views and the alert image, by
 * finding each required view by id in the source and casting it to the field's type. unbind sets
 * the same six fields to null. The holder's constructor calls ButterKnife.bind on its own item
 * view, and that is how this binding runs for every newly created row.
 */
package com.zalmelix.ui.mychants;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalmelix.team501.R;

public class MyChantsViewHolder$$ViewBinder<T extends MyChantsViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup fails with an error if its id is absent, so the row layout must contain all six
   * ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.myChantTeamName, "field 'tvTeamName'");
    target.tvTeamName = finder.castView(view, R.id.myChantTeamName, "field 'tvTeamName'");
    view = finder.findRequiredView(source, R.id.myChantTitle, "field 'tvChantTitle'");
    target.tvChantTitle = finder.castView(view, R.id.myChantTitle, "field 'tvChantTitle'");
    view = finder.findRequiredView(source, R.id.myChantDescription, "field 'tvDescription'");
    target.tvDescription = finder.castView(view, R.id.myChantDescription, "field 'tvDescription'");
    view = finder.findRequiredView(source, R.id.myChantType, "field 'tvType'");
    target.tvType = finder.castView(view, R.id.myChantType, "field 'tvType'");
    view = finder.findRequiredView(source, R.id.myChantSubmissionTime, "field 'tvSubmissionTime'");
    target.tvSubmissionTime = finder.castView(view, R.id.myChantSubmissionTime, "field 'tvSubmissionTime'");
    view = finder.findRequiredView(source, R.id.myChantAlert, "field 'ivAlert'");
    target.ivAlert = finder.castView(view, R.id.myChantAlert, "field 'ivAlert'");
  }

  @Override public void unbind(T target) {
    target.tvTeamName = null;
    target.tvChantTitle = null;
    target.tvDescription = null;
    target.tvType = null;
    target.tvSubmissionTime = null;
    target.ivAlert = null;
  }
}
