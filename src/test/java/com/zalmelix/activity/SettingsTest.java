/*
 * Checks that the settings screen shows the stored alert flags on its four switches, and that
 * tapping a switch writes the new value to LocalStorage. It also checks that incoming pushes
 * follow those flags. The test first opens settings from the toolbar menu of the running app, then
 * builds the activity from the intent that was captured. Its last step sends pushes of three types
 * through the PushMessageTest helper.
 */
package com.zalmelix.activity;

import static com.zalmelix.gcm.PushMessageTest.pushedText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;

import com.zalmelix.AppTestBase;
import com.zalmelix.ZalmeLixApp;
import com.zalmelix.data.local_storage.LocalStorage;
import com.zalmelix.team501.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends AppTestBase {

    /**
     * Reads the switch states in a fixed order: news, blog, staff picks, my team's new chants. The
     * assertions below use the same order.
     */
    private static List<Boolean> checked(SettingsActivity screen) {
        return Arrays.asList(((SwitchCompat) screen.findViewById(R.id.switch_alert_news)).isChecked(),
                ((SwitchCompat) screen.findViewById(R.id.switch_alert_blog)).isChecked(),
                ((SwitchCompat) screen.findViewById(R.id.switch_alert_staff_picks)).isChecked(),
                ((SwitchCompat) screen.findViewById(R.id.switch_alert_my_team_new_chants)).isChecked());
    }

    @Test
    public void theFourSwitchesShowAndChangeTheAlertsTheReceiverHonours() {
        LocalStorage storage = ZalmeLixApp.getLocalStorage();
        // Blog is the only alert turned off before start, so the screen must show false in the
        // second slot while the other three keep their true default.
        storage.setAlertBlog(false);
        MainActivity main = startApp();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        // The menu action only records the intent that starts the activity. The test checks where
        // it points and then builds SettingsActivity from that same intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertEquals(Arrays.asList(true, false, true, true), checked(screen));

        // Each click flips one flag and leaves staff picks alone: news true→false, blog
        // false→true, new chants true→false. This gives false, true, true, false.
        for (int id : new int[]{R.id.switch_alert_news, R.id.switch_alert_blog, R.id.switch_alert_my_team_new_chants}) {
            screen.findViewById(id).performClick();
        }
        assertEquals(Arrays.asList(false, true, true, false), Arrays.asList(storage.isAlertNews(),
                storage.isAlertBlog(), storage.isAlertStaffPicks(), storage.isAlertMyTeamNewChants()));
        // Pushes whose alert is now off are expected to yield null. The blog push, now on, is
        // expected to yield the blog alert message.
        assertNull(pushedText("type", "news"));
        assertNull(pushedText("type", "chants"));
        assertEquals(app.getString(R.string.msg_alert_blog), pushedText("type", "blog"));
    }
}
