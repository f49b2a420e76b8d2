/*
 * Lists the chants that a subclass supplies through getChantList. The adapter is rebuilt on every
 * reload: on start, on a database or favourites update, and after a chant is unlocked. A tap
 * either hands the whole list and the tapped position to the host's player bar or, for a locked
 * chant, opens the reward dialog, which reloads when it is done. The chants field holds the list
 * the adapter shows, so click positions index into it.
 */
package com.zalmelix.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmelix.activity.MainActivity;
import com.zalmelix.adapter.ChantsAdapter;
import com.zalmelix.adapter.ChantsAdapterBase;
import com.zalmelix.data.model.Browsable;
import com.zalmelix.data.model.Chant;
import com.zalmelix.interf.ChantList;
import com.zalmelix.team501.R;
import com.zalmelix.util.ShareContextMenu;

import java.util.List;

/**
 * A list of chants. Tapping a playable chant plays it in the player bar, tapping a locked one
 * offers to unlock it, and the more button opens the chant's share menu.
 */
public abstract class BrowseFragmentBase extends DataDependentFragmentBase
        implements ChantList, AdapterView.OnItemClickListener, ServiceConnection,
        ChantsAdapterBase.OnMoreButtonClickListener {

    private ListView listView;
    private TextView tvEmptyMessage;
    /**
     * The list last given to the adapter. onItemClick indexes into it by position, so it must
     * always be replaced together with the adapter.
     */
    private List<Browsable> chants;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chant_list, container, false);
        listView = (ListView) v.findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        tvEmptyMessage = (TextView) v.findViewById(R.id.empty_message);
        // Set only once, when the view is created; a subclass changes the text by overriding
        // getMessageEmptyText.
        tvEmptyMessage.setText(getMessageEmptyText());
        return v;
    }

    /**
     * True when every chant of the list may be played, whatever its own free play flag says.
     */
    public abstract boolean isWholeListFreePlay();

    protected ChantsAdapterBase getChantsAdapter(List<Browsable> chantList) {
        // Passes isWholeListFreePlay so that the adapter can draw every row as playable when it
        // returns true.
        return new ChantsAdapter(getActivity(), chantList, isWholeListFreePlay());
    }

    protected String getMessageEmptyText() {
        return getString(R.string.message_no_chants_yet);
    }

    protected void onDataEmpty() {
        tvEmptyMessage.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void reload() {
        // The cast only widens the element type for reading, because subclasses return lists of
        // Browsable subtypes such as Cod or Latestchant.
        chants = (List<Browsable>) getChantList();
        ChantsAdapterBase adapter = getChantsAdapter(chants);
        // The share menu lives in MainActivity; elsewhere the more button stays hidden.
        if (getActivity() instanceof MainActivity) {
            // onMoreButtonClick casts getActivity() to MainActivity, so the listener must only be
            // set when that cast holds.
            adapter.setOnMoreButtonClickListener(this);
        }
        listView.setAdapter(adapter);
        // Hidden first, so that a reload which finds chants clears the message left by an earlier
        // empty reload.
        tvEmptyMessage.setVisibility(View.GONE);
        if (chants.isEmpty()) {
            onDataEmpty();
        }
    }

    @Override
    protected void onDatabaseUpdated() {
        reload();
    }

    @Override
    protected void onFavoritesUpdated() {
        reload();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Browsable chant = chants.get(position);
        // A chant plays when the whole list is free play or when its own flag is set. For example,
        // in a list whose isWholeListFreePlay returns false, a chant with getAppFreePlay false
        // goes to the reward dialog.
        if (isWholeListFreePlay() || chant.getChant().getAppFreePlay()) {
            // callBack is null while the fragment is detached or when the host does not implement
            // CallBack; the tap is then ignored.
            if (callBack != null) {
                callBack.playInPlayerBar(chants, position, getPlaylistTitle(), isWholeListFreePlay());
            }
        } else {
            // Unlocking the chant changes its free play state, so the list is drawn again.
            Chant.rewardDialog(getActivity(), chant.getChant(), new Runnable() {
                @Override
                public void run() {
                    reload();
                }
            });
        }
    }

    @Override
    public void onMoreButtonClick(View v, Browsable chant) {
        MainActivity activity = (MainActivity) getActivity();
        // helper is passed as it is, and it is null when the activity has no chant downloader.
        ShareContextMenu shareContextMenu = new ShareContextMenu(activity, helper);
        shareContextMenu.setChant(chant);
        activity.setShareContextMenu(shareContextMenu);
        shareContextMenu.openContextMenu(v);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
