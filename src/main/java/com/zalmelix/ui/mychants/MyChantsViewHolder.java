/*
 * Displays one DataSubmission in a row of the chants list. The adapter creates the holder, whose
 * constructor binds the annotated views, and then calls bind for each position. bind stores the
 * item and fills in the team name, title, description, chant type, submission time and alert icon.
 * The team name needs a short Realm lookup by team id.
 */
package com.zalmelix.ui.mychants;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalmelix.data.model.ChantType;
import com.zalmelix.data.model.DataSubmission;
import com.zalmelix.data.model.Query;
import com.zalmelix.data.model.Team;
import com.zalmelix.team501.R;
import com.zalmelix.util.DateUtils;

import io.realm.Realm;

public class MyChantsViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.myChantTeamName)
    public
    TextView tvTeamName;

    @Bind(R.id.myChantTitle)
    public
    TextView tvChantTitle;

    @Bind(R.id.myChantDescription)
    public
    TextView tvDescription;

    @Bind(R.id.myChantType)
    public
    TextView tvType;

    @Bind(R.id.myChantSubmissionTime)
    public
    TextView tvSubmissionTime;

    @Bind(R.id.myChantAlert)
    public
    ImageView ivAlert;

    private DataSubmission item;
    private MyChantsAdapter.OnMyChantClickListener listener;
    protected Activity activity;

    public MyChantsViewHolder(Activity activity, View itemView, MyChantsAdapter.OnMyChantClickListener listener) {
        super(itemView);

        this.listener = listener;
        this.activity = activity;

        ButterKnife.bind(this, itemView);
    }

    public void bind(final DataSubmission item) {
        // A null item leaves the views showing whatever a previous binding put there, since a
        // recycled row is not cleared.
        if (item == null)
            return;

        this.item = item;

        // The team is looked up only when the submission has a team id. A short-lived Realm
        // instance is opened and closed around the lookup. Without a known team the name is blank.
        tvTeamName.setText("");
        if (item.getTeamId() != null) {
            Realm realm = Realm.getDefaultInstance();
            Team team = new Query(realm).findTeamById(item.getTeamId().intValue());
            realm.close();
            if (team != null) {
                tvTeamName.setText(team.getName());
            }
        }

        // The alert icon shows only while the submission's data is incomplete.
        ivAlert.setVisibility(item.isDataCompleted() ? View.GONE : View.VISIBLE);
        tvChantTitle.setText(item.getTitle());
        tvDescription.setText(item.getDescription());
        // With no chant type the label is blank. Otherwise the server id maps to a ChantType,
        // whose string resource is read through the activity.
        tvType.setText(item.getChantType() == null ? "" :
                activity.getString(ChantType.fromServerId(item.getChantType()).getResId()));

        // Unsubmitted rows use INVISIBLE rather than GONE, so the time keeps its space and the row
        // layout does not shift.
        if (item.getTime_submitted() != null) {
            tvSubmissionTime.setText(DateUtils.formatDateTime(item.getTime_submitted()));
            tvSubmissionTime.setVisibility(View.VISIBLE);
        } else {
            tvSubmissionTime.setVisibility(View.INVISIBLE);
        }
    }

}
