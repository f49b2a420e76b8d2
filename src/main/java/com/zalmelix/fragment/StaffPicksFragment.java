/*
 * Supplies the browse screen with every staff pick sorted by pick date in descending order. It
 * wraps the given list in a StaffPicksAdapter and marks the whole list as free-play.
 */
package com.zalmelix.fragment;

import com.zalmelix.adapter.ChantsAdapterBase;
import com.zalmelix.adapter.StaffPicksAdapter;
import com.zalmelix.data.model.Browsable;
import com.zalmelix.data.model.Topchant;
import com.zalmelix.interf.ChantList;
import com.zalmelix.team501.R;

import java.util.List;

/**
 * Shows the staff picks, newest first
 */
public class StaffPicksFragment extends BrowseFragmentBase implements ChantList {

    @Override
    public List<Topchant> getChantList() {
        return query.listAllTopchantSortedByTopchantDateDesc();
    }

    @Override
    public boolean isWholeListFreePlay() {
        return true;
    }

    @Override
    protected ChantsAdapterBase getChantsAdapter(List<Browsable> chantList) {
        // Unlike the ringtones list, the adapter uses the list passed in rather than querying
        // again.
        return new StaffPicksAdapter(getActivity(), chantList);
    }

    @Override
    public String getPlaylistTitle() {
        return getString(R.string.title_staff_picks);
    }
}
