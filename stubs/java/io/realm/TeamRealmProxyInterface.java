// Stand-in for Realm (io.realm.TeamRealmProxyInterface): the accessors of Team that Realm's
// generated proxy would implement; here the model's own fields back them.
package io.realm;

import com.zalmelix.data.model.Teamcolour;

public interface TeamRealmProxyInterface {

    String realmGet$abbrev();
    long realmGet$id();
    String realmGet$name();
    String realmGet$slug();
    Teamcolour realmGet$teamcolour();

    void realmSet$abbrev(String value);
    void realmSet$name(String value);
    void realmSet$slug(String value);
    void realmSet$teamcolour(Teamcolour value);
}
