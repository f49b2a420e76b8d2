/*
 * Lists the stored chants of the day, newest date first, as a free-play playlist under the
 * chant-of-the-day menu title. The rows are drawn by ChantOfTheDayAdapter instead of the default
 * adapter.
 */
package com.zalmelix.fragment;

import com.zalmelix.adapter.ChantOfTheDayAdapter;
import com.zalmelix.adapter.ChantsAdapterBase;
import com.zalmelix.data.model.Browsable;
import com.zalmelix.data.model.Cod;
import com.zalmelix.interf.ChantList;
import com.zalmelix.team501.R;

import java.util.List;

/**
 * Shows the chants of the day, newest first
 */
public class ChantsOfTheDayFragment extends BrowseFragmentBase implements ChantList {

    @Override
    public List<Cod> getChantList() {
        return query.listAllCodSortedByDateDesc();
    }

    @Override
    public boolean isWholeListFreePlay() {
        // ChantOfTheDayAdapter shows every row as free play.
        return true;
    }

    @Override
    protected ChantsAdapterBase getChantsAdapter(List<Browsable> chantList) {
        // This replaces the base adapter, so isWholeListFreePlay is not passed to it. onItemClick
        // still reads that flag to decide whether a tap plays the chant.
        return new ChantOfTheDayAdapter(getActivity(), chantList);
    }

    @Override
    public String getPlaylistTitle() {
        return getString(R.string.menu_chant_of_the_day);
    }
}
