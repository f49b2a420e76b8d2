package com.zalmelix.fragment;

import com.zalmelix.data.model.Latestchant;
import com.zalmelix.interf.ChantList;
import com.zalmelix.team501.R;

import java.util.List;

/**
 * Shows the latest chants of all teams, newest first
 */
public class AllNewChantsFragment extends BrowseFragmentBase implements ChantList {

    @Override
    public List<Latestchant> getChantList() {
        return query.listAllLatestchantSortedByReleaseDateDesc();
    }

    @Override
    public boolean isWholeListFreePlay() {
        // Like on the home screen, where the latest chants open as free play.
        return true;
    }

    @Override
    public String getPlaylistTitle() {
        return getString(R.string.menu_all_new_chants);
    }
}
