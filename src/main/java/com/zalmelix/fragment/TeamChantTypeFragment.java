/*
 * Browses the chants of team 501, either all of them or only those of one chant type, as chosen by
 * the "category" argument.
 */
package com.zalmelix.fragment;

import android.os.Bundle;

import com.zalmelix.data.model.Chant;
import com.zalmelix.data.model.ChantType;
import com.zalmelix.team501.R;

import java.util.List;

/**
 * Show all the team chants for selected category
 */
public class TeamChantTypeFragment extends BrowseFragmentBase {

    private ChantType mCategory;
    private int mInitialSilhouette;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments must be present with a "category" entry; they are read before super.onCreate
        // so the fields are already set when the base class's onCreate runs.
        Bundle args = getArguments();
        mCategory = (ChantType) args.getSerializable("category");
        mInitialSilhouette = args.getInt("initial_silhouette");
        super.onCreate(savedInstanceState);
    }

    @Override
    public List<Chant> getChantList() {
        // ALL_CATEGORIES drops the type filter.
        if (mCategory == ChantType.ALL_CATEGORIES) {
            return query.findByTeam(501);
        }
        return query.findByTeamAndType(501, mCategory);
    }

    @Override
    protected String getMessageEmptyText() {
        return getString(R.string.message_no_team_chants_in_category);
    }

    @Override
    public boolean isWholeListFreePlay() {
        // Not free-play as a whole, unlike the ringtone and staff-pick lists.
        return false;
    }

    @Override
    public String getPlaylistTitle() {
        return getString(R.string.menu_browse);
    }

}
