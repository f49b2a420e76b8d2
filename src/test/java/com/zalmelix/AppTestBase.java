package com.zalmelix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zalmelix.activity.MainActivity;
import com.zalmelix.adapter.MenuAdapter;
import com.zalmelix.data.local_storage.CloudStorage;
import com.zalmelix.data.local_storage.LocalStorage;
import com.zalmelix.stubs.device.MicrophoneShadow;
import com.zalmelix.stubs.device.Phone;
import com.zalmelix.team501.R;

import io.realm.Realm;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs each test on the phone stand-in with the server stand-in up: the downloader service binds, started
 * services run on settle(), media files get their real length. The store and the storage singletons are
 * emptied after each test, so the next application starts as a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MicrophoneShadow.class)
public abstract class AppTestBase {
    protected Application app;

    /** Waits for the server stand-in that Maven starts beside the tests (at most 20 s). */
    @BeforeClass
    public static void awaitServer() throws Exception {
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", 443)) {
                return;
            } catch (IOException notYet) {
                Thread.sleep(200);
            }
        }
    }

    /** Calls the server stand-in's own routes (/_stub/...), answering the body. */
    protected static String server(String method, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://media.example" + path).openConnection();
        connection.setRequestMethod(method);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The activities that are resumed now: paused after the test, so their players and timers stop. */
    private final Set<Activity> resumed = new HashSet<>();

    @Before
    public void setUpPhone() {
        app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) { resumed.add(activity); }
            public void onActivityPaused(Activity activity) { resumed.remove(activity); }
            public void onActivityCreated(Activity activity, Bundle state) { }
            public void onActivityStarted(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        });
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.RECORD_AUDIO);
        Phone.bindServices(app);
        Phone.installMediaInfo();
    }

    @After
    public void freshInstall() throws IOException {
        for (Activity activity : new ArrayList<>(resumed)) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        }
        server("POST", "/_stub/switches");
        Realm.getDefaultInstance().deleteAll();
        ReflectionHelpers.setStaticField(LocalStorage.class, "instance", null);
        ReflectionHelpers.setStaticField(CloudStorage.class, "instance", null);
    }

    /** Starts the app on its launcher activity and lets its start (sync, registration) finish. */
    protected MainActivity startApp() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Phone.settle();
        return controller.get();
    }

    /** Taps the drawer row with that title and answers the section then shown in the content frame. */
    protected static Fragment openSection(MainActivity activity, int titleResId) {
        ListView drawer = activity.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (((MenuAdapter.MenuItem) drawer.getAdapter().getItem(i)).getTitleResId() == titleResId) {
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
                shadowOf(activity.getMainLooper()).idle();
                return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            }
        }
        throw new AssertionError("no drawer row " + activity.getString(titleResId));
    }
}
