// Stand-in for Realm (io.realm.LatestchantRealmProxyInterface): the accessors of Latestchant that Realm's
// generated proxy would implement; here the model's own fields back them.
package io.realm;

import com.zalmelix.data.model.Chant;

public interface LatestchantRealmProxyInterface {

    Chant realmGet$chant();
    long realmGet$id();
    long realmGet$releaseDate();

    void realmSet$chant(Chant value);
    void realmSet$releaseDate(long value);
}
