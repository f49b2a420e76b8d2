// Stand-in for Realm (io.realm.CodRealmProxyInterface): the accessors of Cod that Realm's
// generated proxy would implement; here the model's own fields back them.
package io.realm;

import com.zalmelix.data.model.Chant;

public interface CodRealmProxyInterface {

    Chant realmGet$chant();
    long realmGet$codReleaseDate();
    String realmGet$description();
    long realmGet$id();

    void realmSet$chant(Chant value);
    void realmSet$codReleaseDate(long value);
    void realmSet$description(String value);
}
