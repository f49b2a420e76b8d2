// The phone stand-in's system part, as helpers for Device and the tests (replaces the Android system that
// runs the app's services, binds ChantDownloaderService, supplies media lengths and draws the screen).
package com.zalmelix.stubs.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zalmelix.service.ChantDownloaderService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowService;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

public class Phone {
    /** Running started services by class name, with the start id last given to each. */
    private static final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private static final Map<String, Integer> lastStartId = new HashMap<>();
    private static Application servicesApp;
    private static Intent boundIntent;
    private static int startIds;

    /** Creates ChantDownloaderService and makes bindService hand its real binder to the caller. */
    public static void bindServices(Application app) {
        boundIntent = new Intent(app, ChantDownloaderService.class);
        ChantDownloaderService service =
                Robolectric.buildService(ChantDownloaderService.class, boundIntent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                boundIntent, boundIntent.getComponent(), service.onBind(boundIntent));
    }

    /**
     * Starts the services the app asked for (an IntentService works on its own thread) and destroys the
     * IntentServices that stopped themselves after their last start. True when anything happened.
     */
    @SuppressWarnings("unchecked")
    public static boolean runStartedServices(Application app) {
        forgetOtherApp(app);
        boolean busy = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            if (info == null || intent.filterEquals(boundIntent)) {
                continue; // another package's service (not on this phone), or a bind (Robolectric lists those too)
            }
            busy = true;
            String name = info.serviceInfo.name;
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                try {
                    controller = Robolectric.buildService((Class<Service>) Class.forName(name), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("no service " + name, e);
                }
                services.put(name, controller);
            }
            lastStartId.put(name, ++startIds);
            controller.withIntent(intent).startCommand(0, startIds);
        }
        return services.entrySet().removeIf(entry -> {
            ShadowService shadow = shadowOf(entry.getValue().get());
            boolean done = shadow.isStoppedBySelf() && shadow.getStopSelfId() == lastStartId.get(entry.getKey());
            if (done) {
                entry.getValue().destroy();
            }
            return done;
        }) || busy;
    }

    private static void forgetOtherApp(Application app) {
        if (servicesApp != app) {
            services.clear();
            lastStartId.clear();
            servicesApp = app;
        }
    }

    public static void settle() {
        settle(() -> false);
    }

    /**
     * Lets background work settle: idles the main looper, runs started services and the extra work
     * (Device opens started activities there), and sleeps while background threads work, until nothing
     * new happens for about a second, or 20 seconds have passed.
     */
    public static void settle(BooleanSupplier extra) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper main = shadowOf(app.getMainLooper());
        long start = System.currentTimeMillis();
        long lastBusy = start;
        for (long now = start; now - lastBusy < 1000 && now - start < 20000; now = System.currentTimeMillis()) {
            boolean busy = !main.isIdle();
            main.idle();
            busy |= runStartedServices(app);
            busy |= extra.getAsBoolean();
            if (busy || services.values().stream().anyMatch(c -> c.get() instanceof IntentService)) {
                lastBusy = now;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Gives each local media file its real length: mp3 (128 kbps) size*8/128 ms, mp4 recordings (96 kbps)
     * size*8/96 ms; a missing file has no info, so setDataSource fails.
     */
    public static void installMediaInfo() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            String path = ReflectionHelpers.getField(dataSource, "dataSource");
            File file = new File(path.startsWith("file://") ? path.substring(7) : path);
            if (!file.isFile()) {
                return null;
            }
            long bits = file.length() * 8;
            return new ShadowMediaPlayer.MediaInfo((int) (bits / (path.endsWith(".mp4") ? 96 : 128)), 0);
        });
    }

    /** The dialog in front, if one is showing. */
    static Dialog topDialog() {
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).reduce((a, b) -> b).orElse(null);
    }

    /** Draws the activity's window as a phone's frame does: scrolls and other animations advance only then. */
    static Bitmap drawFrame(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Draws the activity's window (and a dialog in front of it, centred on a dim layer) into a PNG. */
    public static void drawPng(Activity activity, File file) throws IOException {
        Bitmap bitmap = drawFrame(activity);
        Canvas canvas = new Canvas(bitmap);
        Dialog dialog = topDialog();
        if (dialog != null) {
            View front = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((bitmap.getWidth() - front.getWidth()) / 2f, (bitmap.getHeight() - front.getHeight()) / 2f);
            front.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
