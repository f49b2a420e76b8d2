/*
 * Opens the default Realm when a service is created and closes it on destroy, so subclasses share
 * a realm and a Query built on it.
 */
package com.zalmelix.service;

import android.app.Service;

import com.zalmelix.data.model.Query;

import io.realm.Realm;

public abstract class BaseService extends Service {

    protected Realm realm;
    protected Query query;

    @Override
    public void onCreate() {
        super.onCreate();

        realm = Realm.getDefaultInstance();
        query = new Query(realm);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        realm.close();
    }
}
