// Stand-in for Realm (io.realm.InstagramRealmProxyInterface): the accessors of Instagram that Realm's
// generated proxy would implement; here the model's own fields back them.
package io.realm;

public interface InstagramRealmProxyInterface {

    String realmGet$caption();
    long realmGet$id();
    String realmGet$image();
    long realmGet$publishDate();

    void realmSet$caption(String value);
    void realmSet$image(String value);
    void realmSet$publishDate(long value);
}
