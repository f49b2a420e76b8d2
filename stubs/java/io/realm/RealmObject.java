// Stand-in for Realm (io.realm.RealmObject): the base class of the app's models, stored by the
// in-memory io.realm.Realm stand-in.
package io.realm;

public abstract class RealmObject {

    /**
     * Removes the object from the store.
     */
    public static void deleteFromRealm(RealmObject object) {
        Realm.delete(object);
    }
}
