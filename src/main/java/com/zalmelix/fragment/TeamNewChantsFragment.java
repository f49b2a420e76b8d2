/*
 * Lists team 501's chants newest first, sorted descending by "releaseDate". When the base class
 * reports an empty result, this fragment is swapped for the no-chants placeholder, and the
 * playlist title uses the team's abbreviation.
 */
package com.zalmelix.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.zalmelix.data.model.Chant;
import com.zalmelix.team501.R;

import io.realm.Sort;

import java.util.List;

public class TeamNewChantsFragment extends BrowseFragmentBase {

    @Override
    public boolean isWholeListFreePlay() {
        return false;
    }

    @Override
    protected void onDataEmpty() {
        FragmentTransaction tr = getFragmentManager().beginTransaction();
        // The replacement targets the container that holds this fragment's view, found through the
        // parent's id. So getView() must be non-null and its parent must have an id.
        tr.replace(((ViewGroup)getView().getParent()).getId(), TeamNoChantsFragment.instantiate(getActivity(), TeamNoChantsFragment.class.getName()));
        // Allowing state loss lets the swap run even after the host has saved its state, but the
        // swap may then be lost on restore.
        tr.commitAllowingStateLoss();
    }

    @Override
    public List<Chant> getChantList() {
        return query.findByTeam(501,"releaseDate", Sort.DESCENDING);
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public String getPlaylistTitle() {
        // The team abbreviation fills the placeholder in the title format string.
        return getString(R.string.title_team_new_chants, query.findTeamById(501).getAbbrev());
    }

}
