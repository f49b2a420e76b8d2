package com.zalmelix.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelix.data.model.Chant;
import com.zalmelix.data.model.Cod;
import com.zalmelix.team501.R;
import com.zalmelix.util.DateUtils;
import com.zalmelix.view.TeamIconView;
import com.squareup.picasso.Picasso;

/**
 * Details and player for a chant of the day: like ChantDetailsActivity, plus the day's description
 * and date.
 */
public class ChantOfTheDayDetailsActivity extends ChantDetailsActivityBase {

    private TextView tvTitle;
    private TextView tvSubtitle;
    private ImageView ivArtwork;
    private TeamIconView tivTeamIcon;
    private TextView tvCodDescription;
    private TextView tvCodDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up before the lyrics card is inflated, which repeats some of these ids.
        tvTitle = (TextView) findViewById(R.id.chant_title);
        tvSubtitle = (TextView) findViewById(R.id.chant_subtitle);
        ivArtwork = (ImageView) findViewById(R.id.artwork);
        tivTeamIcon = (TeamIconView) findViewById(R.id.team_icon);
        tvCodDescription = (TextView) findViewById(R.id.cod_description);
        tvCodDate = (TextView) findViewById(R.id.cod_date);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.chant_of_the_day_details_activity;
    }

    @Override
    protected void populateUI(Chant chant) {
        tvTitle.setText(chant.getName());
        tvSubtitle.setText(chant.getBlurb());
        Picasso.with(this).load(chant.getArtwork(ChantDetailsActivity.ARTWORK_SIZE)).placeholder(R.drawable.image_placeholder).into(ivArtwork);
        tivTeamIcon.setColors(chant.getTeam().getTeamcolour());

        // Without a stored chant of the day the two fields are left empty.
        Cod cod = query.findCodById(chant.getId());
        if (cod != null) {
            tvCodDescription.setText(cod.getDescription());
            // The release date is in seconds.
            tvCodDate.setText(DateUtils.formatDate(cod.getCodReleaseDate() * 1000L));
        } else {
            tvCodDescription.setText(null);
            tvCodDate.setText(null);
        }
    }
}
