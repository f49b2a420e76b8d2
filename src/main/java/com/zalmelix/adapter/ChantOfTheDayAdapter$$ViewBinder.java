/*
 * Fills a ChantOfTheDayAdapter's row-view fields from a row view and clears them again. bind first
 * lets the base binder fill the more button and silhouette. It then looks up the title, team name
 * and date as required views, and the blurb and team icon as optional ones that may come back
 * null. unbind clears the base fields first, then these five.
 */
package com.zalmelix.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalmelix.team501.R;
import com.zalmelix.view.TeamIconView;

public class ChantOfTheDayAdapter$$ViewBinder<T extends com.zalmelix.adapter.ChantOfTheDayAdapter> extends com.zalmelix.adapter.ChantsAdapterBase$$ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // A required lookup fails with the quoted field name when the row lacks the id. An optional
    // lookup just leaves the field null, and bindView checks for that.
    view = finder.findRequiredView(source, R.id.chant_title, "field 'tvChantTitle'");
    target.tvChantTitle = finder.castView(view, R.id.chant_title, "field 'tvChantTitle'");
    view = finder.findRequiredView(source, R.id.cod_item_tem_name, "field 'tvTeamName'");
    target.tvTeamName = finder.castView(view, R.id.cod_item_tem_name, "field 'tvTeamName'");
    view = finder.findRequiredView(source, R.id.date, "field 'tvChantDate'");
    target.tvChantDate = finder.castView(view, R.id.date, "field 'tvChantDate'");
    view = finder.findOptionalView(source, R.id.blurb, null);
    target.tvBlurb = finder.castView(view, R.id.blurb, "field 'tvBlurb'");
    view = finder.findOptionalView(source, R.id.team_icon, null);
    target.tivTeamIcon = finder.castView(view, R.id.team_icon, "field 'tivTeamIcon'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.tvChantTitle = null;
    target.tvTeamName = null;
    target.tvChantDate = null;
    target.tvBlurb = null;
    target.tivTeamIcon = null;
  }
}
