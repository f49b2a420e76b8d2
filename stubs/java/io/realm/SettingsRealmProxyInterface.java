// Stand-in for Realm (io.realm.SettingsRealmProxyInterface): the accessors of Settings that Realm's
// generated proxy would implement; here the model's own fields back them.
package io.realm;

public interface SettingsRealmProxyInterface {

    long realmGet$id();
    long realmGet$lastDatabaseSyncTime();

    void realmSet$lastDatabaseSyncTime(long value);
}
