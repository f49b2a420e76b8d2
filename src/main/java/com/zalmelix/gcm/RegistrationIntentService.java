/*
 * Obtains a GCM token on the IntentService worker thread, registers it with the chant server, and
 * then stores it in local storage. start() is the entry point; each start queues one run of
 * updateGcmToken. Any exception from fetching or registering is logged and clears the stored
 * token, so a failed run leaves no token recorded.
 */
package com.zalmelix.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zalmelix.ZalmeLixApp;
import com.zalmelix.api.zalmelix.RestClient;
import com.zalmelix.data.local_storage.LocalStorage;
import com.zalmelix.team501.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;

import timber.log.Timber;

/**
 * IntentService which obtains a GCM token through the InstanceID API and registers it with the server.
 */
public class RegistrationIntentService extends IntentService {

    public static void start(final Context context) {
        context.startService(new Intent(context, RegistrationIntentService.class));
    }

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        updateGcmToken();
    }

    private void updateGcmToken() {
        try {
            final InstanceID instanceID = InstanceID.getInstance(RegistrationIntentService.this);
            // The app id string resource serves as the authorized entity for the token. getToken
            // is a blocking call, which is acceptable on the IntentService worker thread.
            final String token = instanceID.getToken(getString(R.string.google_app_id), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            Timber.i("GCM Registration Token received");
            // Registration runs before the token is saved, so if it throws, the catch below stores
            // null instead.
            updateToken(token);
            ZalmeLixApp.getLocalStorage().setGcmRegistrationId(token);
            Timber.d("Succesfully updated device token");

        } catch (final Exception e) {
            Timber.e("Failed to complete SNS subscription %s", e.getMessage());
            ZalmeLixApp.getLocalStorage().setGcmRegistrationId(null);
        }
    }

    private void updateToken(String registrationId) throws IOException {

        final LocalStorage localStorage = ZalmeLixApp.getLocalStorage();

        Timber.v("registering device with the server, device id: %s", localStorage.getDeviceId());

        final RestClient restClient = new RestClient("https://api.chantserver.example/api/", ZalmeLixApp.getLocalStorage().getDeviceId());

        // This is the raw offset in whole hours, truncated by integer division and excluding
        // daylight saving. For example, +5:30 (19,800,000 ms) becomes 5, and -3:30 becomes -3.
        final int offset = TimeZone.getDefault().getRawOffset() / (60 * 60 * 1000);

        // The team id "501" and the SDK level are sent as strings, and the language is the default
        // locale's language code.
        restClient.register(registrationId, "501", offset, Build.MODEL, Build.MANUFACTURER, localStorage.getUserAccount(), "" + Build.VERSION.SDK_INT, Locale.getDefault().getLanguage());

    }

}
