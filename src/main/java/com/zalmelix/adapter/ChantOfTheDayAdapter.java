/*
 * Shows chant-of-the-day rows: position 0 uses the top layout, the others the regular one, and all
 * rows count as free to play. For each row it looks up the Cod record by the chant id through a
 * Query on the default Realm. The blurb and release date come from that record. The title, team
 * name and team colours come from the chant itself. Title, team name and blurb are dimmed through
 * setEnabled when isChantFreePlay is false.
 */
package com.zalmelix.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.zalmelix.data.model.Browsable;
import com.zalmelix.data.model.Cod;
import com.zalmelix.data.model.Query;
import com.zalmelix.team501.R;
import com.zalmelix.util.DateUtils;
import com.zalmelix.view.TeamIconView;

import io.realm.Realm;

import java.util.List;

public class ChantOfTheDayAdapter extends ChantsAdapterBase {

    /**
     * Built once in the constructor and reused for every row's lookup.
     */
    private final Query query;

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

    public ChantOfTheDayAdapter(Context context, List<? extends Browsable> list) {
        // The base takes the regular row layout before the top-row one, so row_top_cod_item is
        // used for position 0 only.
        super(context, list, R.layout.row_chant_of_day_item, R.layout.row_top_cod_item, 0, true);
        query = new Query(Realm.getDefaultInstance());
    }

    @Override
    protected void bindView(View view, final Browsable chant, int position) {
        super.bindView(view, chant, position);

        // The Cod record may be null. Then blurb and date are blank, so a recycled row does not
        // keep the text it showed before.
        Cod cod = query.findCodById(chant.getChant().getId());

        if (tvBlurb != null && cod != null) {
            tvBlurb.setText(cod.getDescription());
            tvBlurb.setEnabled(isChantFreePlay(chant.getChant()));
        } else if (tvBlurb != null) {
            tvBlurb.setText("");
        }

        if (cod != null) {
            // The L suffix makes the scaling by 1000 long arithmetic before the value is
            // formatted.
            tvChantDate.setText(DateUtils.formatDate(cod.getCodReleaseDate() * 1000L));
        } else {
            tvChantDate.setText("");
        }

        tvChantTitle.setText(chant.getChantListTitle());
        tvTeamName.setText(chant.getChant().getTeam().getName());

        // allFreePlay is fixed to true in the constructor and has no setter, so isChantFreePlay is
        // always true here and these rows are never dimmed.
        tvChantTitle.setEnabled(isChantFreePlay(chant.getChant()));
        tvTeamName.setEnabled(isChantFreePlay(chant.getChant()));

        if (tivTeamIcon != null) {
            tivTeamIcon.setColors(chant.getChant().getTeam().getTeamcolour());
        }
    }
}
