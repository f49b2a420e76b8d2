package com.zalmelix.fragment;

import com.zalmelix.ZalmeLixApp;
import com.zalmelix.data.model.Chant;
import com.zalmelix.interf.ChantList;
import com.zalmelix.team501.R;

import java.util.List;

/**
 * Shows the chants the user has added to the favourites
 */
public class FavouritesFragment extends BrowseFragmentBase implements ChantList {

    @Override
    public List<Chant> getChantList() {
        return query.findChantsByIds(ZalmeLixApp.getCloudStorage().getFavouriteIds());
    }

    @Override
    public boolean isWholeListFreePlay() {
        // A favourite has been added from a screen where it could be played, and is kept on the
        // device.
        return true;
    }

    @Override
    public String getPlaylistTitle() {
        return getString(R.string.menu_favourites);
    }
}
