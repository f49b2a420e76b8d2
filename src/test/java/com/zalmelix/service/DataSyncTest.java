/*
 * Exercises the content sync that MainActivity starts. A successful download fills the Realm store
 * and the home timeline and records the sync time, and a later start asks DataService for a
 * refresh only once the last sync is more than a day old. A failed download is checked through
 * Probe, a fragment that counts the update and failure callbacks its base class delivers.
 * startsDataService drains Robolectric's queue of started services, so each call sees only the
 * requests made by its own start.
 */
package com.zalmelix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.zalmelix.AppTestBase;
import com.zalmelix.ZalmeLixApp;
import com.zalmelix.activity.MainActivity;
import com.zalmelix.data.model.Blog;
import com.zalmelix.data.model.Cod;
import com.zalmelix.data.model.Instagram;
import com.zalmelix.data.model.Latestchant;
import com.zalmelix.data.model.Query;
import com.zalmelix.data.model.Topchant;
import com.zalmelix.fragment.DataDependentFragmentBase;
import com.zalmelix.stubs.device.Phone;
import com.zalmelix.team501.R;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DataSyncTest extends AppTestBase {

    /** A screen that shows stored data and counts what it hears. */
    public static class Probe extends DataDependentFragmentBase {
        /**
         * Callback counts; failed reaching 1 while updated stays 0 shows that only the failure
         * path ran.
         */
        int updated, failed;

        @Override
        protected void reload() {
        }

        @Override
        protected void onDatabaseUpdated() {
            updated++;
        }

        @Override
        protected void onDataDownloadFailed() {
            failed++;
        }
    }

    private static int count(Class<? extends io.realm.RealmObject> model) {
        return Realm.getDefaultInstance().where(model).findAll().size();
    }

    /** True when the activity's start asked for a DataService (the requests are taken). */
    private boolean startsDataService() {
        Robolectric.buildActivity(MainActivity.class).setup();
        boolean asked = false;
        // The loop consumes every queued service intent, not just the first, and ORs the matches
        // together.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            asked |= new ComponentName(app, DataService.class).equals(i.getComponent())
                    && DataService.ACTION_REFRESH_DATA.equals(i.getAction());
        }
        return asked;
    }

    @Test
    public void startSyncsOnceADayAndHomeFills() {
        long before = System.currentTimeMillis();
        MainActivity activity = startApp();

        Query query = new Query();
        assertEquals(9, query.findByTeam(501).size());
        assertEquals("Harbour City", query.findChantById(11).getTeam().getName());
        assertEquals(3, count(Cod.class));
        assertEquals(3, count(Topchant.class));
        assertEquals(4, count(Latestchant.class));
        assertEquals(2, count(Instagram.class));
        assertEquals(2, count(Blog.class));
        long synced = query.getSettings().getLastDatabaseSyncTime();
        assertTrue(synced >= before && synced <= System.currentTimeMillis());
        assertEquals(synced, ZalmeLixApp.getLocalStorage().getTeamChantsSyncedTime());
        RecyclerView home = activity.findViewById(R.id.rvHome);
        // The timeline holds one row per stored item: 3 + 3 + 4 + 2 + 2 = 14.
        assertEquals(14, home.getAdapter().getItemCount());

        assertTrue("a second start the same day syncs nothing", !startsDataService());
        // Moves the last sync 25 hours back (90000000 ms), past a full day, so the next start asks
        // for a refresh.
        Realm.getDefaultInstance().executeTransaction(realm -> new Query(realm).getSettings()
                .setLastDatabaseSyncTime(System.currentTimeMillis() - 25 * 60 * 60 * 1000L));
        assertTrue("a start a day later syncs", startsDataService());
    }

    @Test
    public void failedDownloadReachesTheScreensAndRecordsNoSync() throws Exception {
        server("POST", "/_stub/switches?failContent=true");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Probe probe = new Probe();
        // commitNow attaches the probe before settling, so it is listening when the failure
        // arrives.
        activity.getSupportFragmentManager().beginTransaction().add(probe, "probe").commitNow();
        Phone.settle();

        assertEquals(1, probe.failed);
        assertEquals(0, probe.updated);
        // No sync time is written on failure, so both timestamps keep their default of 0.
        assertEquals(0, new Query().getSettings().getLastDatabaseSyncTime());
        assertEquals(0, ZalmeLixApp.getLocalStorage().getTeamChantsSyncedTime());
        assertEquals(0, new Query().findByTeam(501).size());
    }
}
