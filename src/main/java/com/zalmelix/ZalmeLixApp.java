package com.zalmelix;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.gson.Gson;
import com.squareup.otto.Bus;
import com.zalmelix.data.chant_cache.ChantLocal;
import com.zalmelix.data.local_storage.CloudStorage;
import com.zalmelix.data.local_storage.LocalStorage;
import com.zalmelix.data.model.Query;
import com.zalmelix.data.model.Team;
import com.zalmelix.util.GoogleTagContainerHolderSingleton;
import com.zalmelix.util.ZalmelixAnalytics;

import io.realm.Realm;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import timber.log.Timber;

/**
 * Application class. Gives the rest of the app its storages, analytics and event bus, and prepares
 * the device id, the chant directories and the team list on start.
 */
public class ZalmeLixApp extends Application {

    private static ZalmeLixApp instance;

    private ZalmelixAnalytics analytics;
    private Bus bus;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // One tree is enough, also when the process creates the application more than once.
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        Realm.init(this);
        FacebookSdk.sdkInitialize(getApplicationContext());

        analytics = new ZalmelixAnalytics(this);
        bus = new Bus();

        // The id is made once and then kept, so the server sees the same device every time.
        if (getLocalStorage().getDeviceId() == null) {
            getLocalStorage().setDeviceId(UUID.randomUUID().toString());
        }

        ChantLocal.initDirs(this);
        seedTeams();
        initContainerHolder();
    }

    /**
     * The app assumes team 501 is always stored, so the teams shipped in assets/teams.json are
     * stored when it is missing (first start, before any data download).
     */
    private void seedTeams() {
        if (new Query().findTeamById(501) != null) {
            return;
        }
        final Team[] teams;
        try (Reader reader = new InputStreamReader(getAssets().open("teams.json"), "UTF-8")) {
            teams = new Gson().fromJson(reader, Team[].class);
        } catch (IOException e) {
            Timber.e("Unable to read the teams shipped with the app: %s", e.getMessage());
            return;
        }
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (Team team : teams) {
                    realm.copyToRealmOrUpdate(team);
                }
            }
        });
        realm.close();
    }

    /**
     * Values read from the tag container. The default below is what PurchaseActivity falls back
     * to as well.
     */
    private void initContainerHolder() {
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("facebook_shares_for_free_ringone", 11L);
        GoogleTagContainerHolderSingleton.setContainerHolder(new ContainerHolder(new Container(defaults)));
    }

    public static LocalStorage getLocalStorage() {
        return LocalStorage.getInstance(instance);
    }

    public static CloudStorage getCloudStorage() {
        return CloudStorage.getInstance(instance);
    }

    public static ZalmelixAnalytics getAnalytics() {
        return instance.analytics;
    }

    public static Bus getBus() {
        return instance.bus;
    }
}
