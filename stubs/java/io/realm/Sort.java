// Stand-in for Realm (io.realm.Sort): sort order for the in-memory RealmResults stand-in.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
