// Stand-in for Realm (io.realm.TeamcolourRealmProxyInterface): the accessors of Teamcolour that Realm's
// generated proxy would implement; here the model's own fields back them.
package io.realm;

public interface TeamcolourRealmProxyInterface {

    String realmGet$colour1();
    String realmGet$colour2();
    String realmGet$colour3();
    long realmGet$id();
    String realmGet$slug();

    void realmSet$colour1(String value);
    void realmSet$colour2(String value);
    void realmSet$colour3(String value);
    void realmSet$slug(String value);
}
