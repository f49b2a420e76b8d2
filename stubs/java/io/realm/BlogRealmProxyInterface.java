// Stand-in for Realm (io.realm.BlogRealmProxyInterface): the accessors of Blog that Realm's
// generated proxy would implement; here the model's own fields back them.
package io.realm;

public interface BlogRealmProxyInterface {

    String realmGet$blogImage();
    String realmGet$body();
    String realmGet$headTitle();
    long realmGet$id();
    String realmGet$name();
    long realmGet$publish();

    void realmSet$blogImage(String value);
    void realmSet$body(String value);
    void realmSet$headTitle(String value);
    void realmSet$name(String value);
    void realmSet$publish(long value);
}
