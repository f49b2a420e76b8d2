package com.zalmelix.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.facebook.CallbackManager;
import com.zalmelix.service.ChantDownloaderServiceHelper;

import timber.log.Timber;

/**
 * Base for screens that play or download chants: keeps the chant downloader service bound while
 * the activity is started, and passes activity results on to the Facebook callback manager.
 */
public class ZalmelixActivityWithDownloaderBase extends ZalmelixActivityBase implements ServiceConnection {

    protected ChantDownloaderServiceHelper chantDownloaderServiceHelper;
    /**
     * Set by whoever starts a Facebook share, so the share dialog's result reaches its callback.
     */
    protected CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Made before super.onCreate, which re-attaches saved fragments that read the helper in
        // onAttach.
        chantDownloaderServiceHelper = new ChantDownloaderServiceHelper(this, this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        chantDownloaderServiceHelper.bind();
    }

    @Override
    protected void onStop() {
        super.onStop();
        chantDownloaderServiceHelper.unbind();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public ChantDownloaderServiceHelper getChantDownloaderServiceHelper() {
        return chantDownloaderServiceHelper;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Timber.v("chant downloader service connected");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Timber.v("chant downloader service disconnected");
    }
}
