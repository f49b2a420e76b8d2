/*
 * Binds to ChantDownloaderService through the application context and hands back the running
 * service once it is connected. The caller's ServiceConnection is wrapped so the binder is
 * recorded before the caller is notified. Call bind first; until the connection arrives,
 * getService returns null.
 */
package com.zalmelix.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class ChantDownloaderServiceHelper {

    private Context context;
    private final ServiceConnection connection;

    private ChantDownloaderService.ChantDownloaderBinder serviceBinder;

    public ChantDownloaderServiceHelper(Context context, final ServiceConnection serviceConnection) {
        this.context = context;

        this.connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder is stored before forwarding, so the caller's onServiceConnected can
                // already use getService.
                serviceBinder = (ChantDownloaderService.ChantDownloaderBinder) service;
                serviceConnection.onServiceConnected(name, service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                serviceBinder = null;
                serviceConnection.onServiceDisconnected(name);
            }
        };
    }


    public void bind() {
        // The application context is used for both binding and unbinding, so the connection is not
        // tied to an Activity's lifetime.
        context.getApplicationContext().bindService(new Intent(this.context, ChantDownloaderService.class), this.connection, Context.BIND_AUTO_CREATE);
    }

    public void unbind() {
        context.getApplicationContext().unbindService(this.connection);
    }

    public ChantDownloaderService getService() {
        // Null before connection and after a disconnect.
        return serviceBinder == null ? null : serviceBinder.getService();
    }
}
