/*
 * Runs on the IntentService worker thread, and only ACTION_REFRESH_DATA does any work. A refresh
 * downloads the content with the device id, then stores it in one Realm transaction. Teams come
 * first, then chants, then the entries that link to chants, then the instagram and blog lists and
 * the sync time. After that it records the sync time in local storage and broadcasts the result. A
 * failure in either the download or the store broadcasts its own action and returns before any
 * sync time is set.
 */
package com.zalmelix.service;

import android.content.Context;
import android.content.Intent;

import com.zalmelix.ZalmeLixApp;
import com.zalmelix.api.zalmelix.RestClient;
import com.zalmelix.api.zalmelix.model.Content;
import com.zalmelix.data.model.Chant;
import com.zalmelix.data.model.Cod;
import com.zalmelix.data.model.Latestchant;
import com.zalmelix.data.model.Query;
import com.zalmelix.data.model.Settings;
import com.zalmelix.data.model.Topchant;

import io.realm.Realm;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * Downloads the team's content and stores it. The outcome is broadcast: ACTION_DATABASE_UPDATED
 * after a stored download, ACTION_DATA_DOWNLOAD_FAILED when the download failed, and
 * ACTION_CANNOT_WRITE_TO_DISK when storing it failed.
 */
public class DataService extends BaseIntentService {

    public static final String ACTION_REFRESH_DATA = "com.zalmelix.intent.action.ACTION_REFRESH_DATA";
    public static final String ACTION_DATABASE_UPDATED = "com.zalmelix.intent.action.ACTION_DATABASE_UPDATED";
    public static final String ACTION_DATA_DOWNLOAD_FAILED = "com.zalmelix.intent.action.ACTION_DATA_DOWNLOAD_FAILED";
    public static final String ACTION_CANNOT_WRITE_TO_DISK = "com.zalmelix.intent.action.ACTION_CANNOT_WRITE_TO_DISK";

    private static final String API_BASE_URL = "https://api.songbook.example/api/";
    private static final int TEAM_ID = 501;

    /**
     * The intents are queued and handled one at a time, so two refresh requests run one after the
     * other rather than together.
     */
    public static void start(Context context, String action) {
        Intent intent = new Intent(context, DataService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    public DataService() {
        super("data_service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored, as is any action other than a refresh.
        if (intent != null && ACTION_REFRESH_DATA.equals(intent.getAction())) {
            refreshData();
        }
    }

    private void refreshData() {
        final Content content;
        try {
            content = new RestClient(API_BASE_URL, ZalmeLixApp.getLocalStorage().getDeviceId()).getContent(TEAM_ID);
        } catch (IOException | RuntimeException e) {
            Timber.w(e, "Content download failed");
            sendBroadcast(new Intent(ACTION_DATA_DOWNLOAD_FAILED));
            return;
        }

        // One timestamp is used for both the Settings record and local storage, so the two sync
        // times agree.
        final long now = System.currentTimeMillis();
        Realm realm = Realm.getDefaultInstance();
        try {
            // executeTransaction commits all of the writes or none of them. If storeContent
            // throws, nothing from this download is kept.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    storeContent(realm, content, now);
                }
            });
        } catch (RuntimeException e) {
            Timber.e(e, "Storing the content failed");
            sendBroadcast(new Intent(ACTION_CANNOT_WRITE_TO_DISK));
            return;
        } finally {
            // Closes the Realm instance on every path, including the return from the catch block.
            realm.close();
        }

        // Reached only after the transaction has committed.
        ZalmeLixApp.getLocalStorage().setTeamChantsSyncedTime(now);
        Timber.i("Database updated");
        sendBroadcast(new Intent(ACTION_DATABASE_UPDATED));
    }

    /**
     * Teams go first: Chant.fromApiDbo looks the chant's team up, and the chants of the day, staff
     * picks and new chants look their chant up. An entry whose chant is not stored is skipped.
     */
    private void storeContent(Realm realm, Content content, long now) {
        Query query = new Query(realm);

        realm.copyToRealmOrUpdate(orEmpty(content.teams));

        for (com.zalmelix.api.zalmelix.model.Chant apiChant : orEmpty(content.chants)) {
            realm.copyToRealmOrUpdate(Chant.fromApiDbo(apiChant));
        }

        for (Content.Item item : orEmpty(content.cods)) {
            // The lookup runs on the same Realm inside the transaction, so it sees the chants
            // copied just above.
            Chant chant = findChant(query, item);
            if (chant != null) {
                realm.copyToRealmOrUpdate(new Cod(item.id, chant, item.description, item.date));
            }
        }
        for (Content.Item item : orEmpty(content.topchants)) {
            Chant chant = findChant(query, item);
            if (chant != null) {
                realm.copyToRealmOrUpdate(new Topchant(item.id, chant, item.date));
            }
        }
        for (Content.Item item : orEmpty(content.latestchants)) {
            Chant chant = findChant(query, item);
            if (chant != null) {
                realm.copyToRealmOrUpdate(new Latestchant(item.id, chant, item.date));
            }
        }

        realm.copyToRealmOrUpdate(orEmpty(content.instagrams));
        realm.copyToRealmOrUpdate(orEmpty(content.blogs));

        // Updated inside the same transaction, so the stored sync time only changes when the whole
        // download is stored.
        Settings settings = query.getSettings();
        settings.setLastDatabaseSyncTime(now);
        realm.copyToRealmOrUpdate(settings);
    }

    private Chant findChant(Query query, Content.Item item) {
        Chant chant = query.findChantById(item.chant);
        if (chant == null) {
            // The entry is only logged and dropped; the rest of the download is still stored.
            Timber.w("Skipping entry %d: chant %d is not stored", item.id, item.chant);
        }
        return chant;
    }

    private static <T> List<T> orEmpty(List<T> list) {
        // A section the server leaves out stores nothing instead of throwing. Entries of that kind
        // that are already stored stay, because nothing here deletes.
        return list == null ? Collections.<T>emptyList() : list;
    }
}
