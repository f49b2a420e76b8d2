/*
 * Shows staff-pick rows, with a top layout for position 0 and a regular layout for the others, all
 * treated as free to play. Every value shown comes from the chant itself: blurb, release date,
 * title, team name and team colours. So, unlike ChantOfTheDayAdapter, no extra Realm lookup is
 * made per row.
 */
package com.zalmelix.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.zalmelix.data.model.Browsable;
import com.zalmelix.team501.R;
import com.zalmelix.util.DateUtils;
import com.zalmelix.view.TeamIconView;

import java.util.List;

public class StaffPicksAdapter extends ChantsAdapterBase {


    @Bind(R.id.chant_title)
    TextView tvChantTitle;

    @Nullable
    @Bind(R.id.blurb)
    TextView tvBlurb;

    @Bind(R.id.date)
    TextView tvChantDate;

    @Bind(R.id.cod_item_tem_name)
    TextView tvTeamName;

    @Nullable
    @Bind(R.id.team_icon)
    TeamIconView tivTeamIcon;

    public StaffPicksAdapter(Context context, List<? extends Browsable> list) {
        // The second layout id goes to position 0 only; allFreePlay true keeps every row enabled.
        super(context, list, R.layout.row_staff_pick_item, R.layout.row_top_staff_pick_item, 0, true);

    }

    @Override
    protected void bindView(View view, final Browsable chant, int position) {
        super.bindView(view, chant, position);

        if (tvBlurb != null) {
            tvBlurb.setText(chant.getChant().getBlurb());
            tvBlurb.setEnabled(isChantFreePlay(chant.getChant()));
        }

        // Multiplying by 1000L keeps the arithmetic in long before formatting.
        tvChantDate.setText(DateUtils.formatDate(chant.getChant().getReleaseDate() * 1000L));

        tvChantTitle.setText(chant.getChantListTitle());
        tvTeamName.setText(chant.getChant().getTeam().getName());

        // allFreePlay is fixed to true in the constructor, so isChantFreePlay returns true for
        // every row here.
        tvChantTitle.setEnabled(isChantFreePlay(chant.getChant()));
        tvTeamName.setEnabled(isChantFreePlay(chant.getChant()));

        if (tivTeamIcon != null) {
            tivTeamIcon.setColors(chant.getChant().getTeam().getTeamcolour());
        }
    }



}
