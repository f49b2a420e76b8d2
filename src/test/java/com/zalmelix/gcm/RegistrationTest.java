/*
 * Checks that starting the app fetches a GCM token, registers it for team 501 with the backend and
 * stores it locally, and that later starts reuse the stored token. registeredTeams reads the
 * backend's registration list as JSON and keeps the teams recorded against one token, so a
 * duplicate registration would show up as a second "501".
 */
package com.zalmelix.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.google.gson.Gson;
import com.zalmelix.AppTestBase;
import com.zalmelix.ZalmeLixApp;
import com.zalmelix.activity.MainActivity;
import com.zalmelix.stubs.device.Phone;
import com.zalmelix.team501.R;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegistrationTest extends AppTestBase {

    /** The teams the server stand-in holds registrations of this token for. */
    @SuppressWarnings("unchecked")
    private static List<String> registeredTeams(String token) throws Exception {
        // Gson yields each record as a Map; records for other tokens are dropped.
        return Arrays.stream(new Gson().fromJson(server("GET", "/_stub/registrations"), Map[].class))
                .filter(r -> token.equals(r.get("token"))).map(r -> (String) r.get("team")).collect(Collectors.toList());
    }

    @Test
    public void startRegistersTheTokenOnceAndStoresIt() throws Exception {
        startApp();
        // Same sender id and scope as the app's request, so the instance returns the token the app
        // registered.
        String token = InstanceID.getInstance(app).getToken(app.getString(R.string.google_app_id),
                GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
        assertEquals(token, ZalmeLixApp.getLocalStorage().getGcmRegistrationId());
        assertEquals(Arrays.asList("501"), registeredTeams(token));

        Robolectric.buildActivity(MainActivity.class).setup(); // a stored token is not registered again
        Phone.settle();
        assertEquals(Arrays.asList("501"), registeredTeams(token));
    }

    @Test
    public void refusedRegistrationStoresNoToken() throws Exception {
        // Switches the backend to refuse registrations before the app starts.
        server("POST", "/_stub/switches?refuseRegistrations=true");
        startApp();
        assertNull(ZalmeLixApp.getLocalStorage().getGcmRegistrationId());
        // The device id is still stored even though registration failed.
        assertNotNull(ZalmeLixApp.getLocalStorage().getDeviceId());
    }
}
