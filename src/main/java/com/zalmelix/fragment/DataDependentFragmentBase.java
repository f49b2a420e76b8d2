/*
 * Keeps a subclass's view in step with stored data. On each start it registers a receiver for four
 * broadcast actions and calls reload, and on stop it unregisters that receiver. Each action goes
 * to a hook that does nothing unless it is overridden. Broadcasts sent while the fragment is
 * stopped are never received, so the reload in onStart is what catches up with them.
 */
package com.zalmelix.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zalmelix.service.DataService;

/**
 * A fragment that shows stored data. It reloads when started, and hears about data changes
 * (database updated, download failed, favourites changed, disk not writable) while it is started.
 */
public abstract class DataDependentFragmentBase extends FragmentBase {

    /**
     * This is not a DataService constant, so whatever announces favourite changes must broadcast
     * exactly this string.
     */
    private static final String ACTION_FAVORITES_UPDATED = "com.zalmelix.intent.action.ACTION_FAVORITES_UPDATED";

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DataService.ACTION_DATABASE_UPDATED.equals(action)) {
                onDatabaseUpdated();
            } else if (DataService.ACTION_DATA_DOWNLOAD_FAILED.equals(action)) {
                onDataDownloadFailed();
            } else if (ACTION_FAVORITES_UPDATED.equals(action)) {
                onFavoritesUpdated();
            } else if (DataService.ACTION_CANNOT_WRITE_TO_DISK.equals(action)) {
                onCannotWriteToDisk();
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DataService.ACTION_DATABASE_UPDATED);
        filter.addAction(DataService.ACTION_DATA_DOWNLOAD_FAILED);
        filter.addAction(ACTION_FAVORITES_UPDATED);
        filter.addAction(DataService.ACTION_CANNOT_WRITE_TO_DISK);
        // Only the four actions added to the filter reach onReceive; any other action is never
        // delivered.
        getActivity().registerReceiver(receiver, filter);
        // Runs after the receiver is registered, so an update broadcast after this point still
        // triggers its hook.
        reload();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart. Unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Shows the stored data again.
     */
    abstract protected void reload();

    protected void onDatabaseUpdated() {
    }

    protected void onDataDownloadFailed() {
    }

    protected void onFavoritesUpdated() {
    }

    protected void onCannotWriteToDisk() {
    }
}
