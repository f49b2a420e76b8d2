package com.zalmelix.data.model;

import io.realm.RealmObject;
import io.realm.SettingsRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model for the app's stored settings. There is one record, with id 0.
 */
public class Settings extends RealmObject implements SettingsRealmProxyInterface {

    @PrimaryKey
    public long id;
    /**
     * When the content was last downloaded, in milliseconds; 0 means never.
     */
    public long lastDatabaseSyncTime;

    public Settings() {}

    public long getLastDatabaseSyncTime() {
        return realmGet$lastDatabaseSyncTime();
    }

    public void setLastDatabaseSyncTime(long time) {
        realmSet$lastDatabaseSyncTime(time);
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public long realmGet$lastDatabaseSyncTime() {
        return lastDatabaseSyncTime;
    }

    public void realmSet$id(long value) {
        id = value;
    }

    @Override
    public void realmSet$lastDatabaseSyncTime(long value) {
        lastDatabaseSyncTime = value;
    }
}
