package com.zalmelix.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelix.data.model.Chant;
import com.zalmelix.team501.R;
import com.zalmelix.view.TeamIconView;
import com.squareup.picasso.Picasso;

/**
 * Details and player for any chant: artwork, title, blurb and the team's colours.
 */
public class ChantDetailsActivity extends ChantDetailsActivityBase {

    /**
     * Artwork is requested in this size (it becomes part of the image's file name).
     */
    static final int ARTWORK_SIZE = 600;

    private TextView tvTitle;
    private TextView tvSubtitle;
    private ImageView ivArtwork;
    private TeamIconView tivTeamIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up before the lyrics card is inflated, which repeats some of these ids.
        tvTitle = (TextView) findViewById(R.id.chant_title);
        tvSubtitle = (TextView) findViewById(R.id.chant_subtitle);
        ivArtwork = (ImageView) findViewById(R.id.artwork);
        tivTeamIcon = (TeamIconView) findViewById(R.id.team_icon);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.chant_details_activity;
    }

    @Override
    protected void populateUI(Chant chant) {
        tvTitle.setText(chant.getName());
        tvSubtitle.setText(chant.getBlurb());
        Picasso.with(this).load(chant.getArtwork(ARTWORK_SIZE)).placeholder(R.drawable.image_placeholder).into(ivArtwork);
        tivTeamIcon.setColors(chant.getTeam().getTeamcolour());
    }
}
