// Stand-in for Realm (io.realm.TopchantRealmProxyInterface): the accessors of Topchant that Realm's
// generated proxy would implement; here the model's own fields back them.
package io.realm;

import com.zalmelix.data.model.Chant;

public interface TopchantRealmProxyInterface {

    Chant realmGet$chant();
    long realmGet$id();
    long realmGet$topchantDate();

    void realmSet$chant(Chant value);
    void realmSet$topchantDate(long value);
}
