/*
 * Drives the ringtone flows through the UI: buying a chant's ringtone with a coin from the details
 * screen, and setting a ringtone already owned from the ringtones list. Both flows are judged by
 * assertSetAsRingtone, which reads the inserts that Robolectric's content resolver recorded, the
 * default ringtone in system settings and the dialog shown afterwards. The coin balance and the
 * cloud list of owned ringtone ids are shared state that the tests seed and then read back.
 */
package com.zalmelix.fragment;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.media.RingtoneManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ListView;

import com.zalmelix.ScreenTestBase;
import com.zalmelix.ZalmeLixApp;
import com.zalmelix.activity.ChantDetailsActivity;
import com.zalmelix.activity.RingtonesActivity;
import com.zalmelix.data.model.Browsable;
import com.zalmelix.team501.R;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;

public class RingtoneTest extends ScreenTestBase {

    /**
     * Where a set ringtone is expected on disk: the app's external ringtones folder, named from
     * the chant slug, so "marsh-lane-anthem" gives ringtone_marsh-lane-anthem.mp3.
     */
    private File ringtone(String slug) {
        return new File(app.getExternalFilesDir(Environment.DIRECTORY_RINGTONES), "ringtone_" + slug + ".mp3");
    }

    /** The file (the whole chant) is registered as the times-th ringtone, made the default, and the user told. */
    private void assertSetAsRingtone(File file, int seconds, String name, int times) throws Exception {
        // Polls until exactly times inserts are recorded. Inserts build up across calls within one
        // test, so the second set in a test passes 2.
        await(() -> shadowOf(app.getContentResolver()).getInsertStatements().size() == times);
        // Length check for a 128 kbit/s file: bytes*8/128 gives milliseconds, so a 60 s chant
        // needs about 960000 bytes (960000*8/128 = 60000), give or take 100 ms.
        assertEquals(seconds * 1000, file.length() * 8 / 128, 100);
        List<InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        ContentValues values = inserts.get(times - 1).getContentValues();
        assertEquals(Arrays.asList(file.getPath(), "ZalmeLix " + name, true), Arrays.asList(values.getAsString(MediaStore.MediaColumns.DATA),
                values.getAsString(MediaStore.MediaColumns.TITLE), values.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE)));
        String set = String.valueOf(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        // The default ringtone must be a row under the collection URI this insert went to, not
        // just any URI.
        assertTrue(set, set.startsWith(inserts.get(times - 1).getUri() + "/"));
        assertEquals(app.getString(R.string.ringtone_set_title), shadowOf(dialog()).getTitle());
    }

    /**
     * Coins are spent only on the first purchase: the bought chant's id goes into the cloud list,
     * and a second set finds it there and skips payment.
     */
    @Test
    public void aCoinBuysTheRingtoneAndAnEarlierPurchaseSetsItAgainForFree() throws Exception {
        ZalmeLixApp.getLocalStorage().setCoinsLeft(1);
        ChantDetailsActivity details = details(4);
        tap(details.findViewById(R.id.set_ringtone));
        assertSetAsRingtone(ringtone("marsh-lane-anthem"), 60, "Marsh Lane Anthem", 1);
        assertEquals(0, ZalmeLixApp.getLocalStorage().getCoinsLeft());
        assertEquals(Collections.singletonList(5L), ZalmeLixApp.getCloudStorage().getRingtones());

        // Clears the default so the second assertSetAsRingtone can pass only if the free set
        // writes it again.
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, null);
        tap(details.findViewById(R.id.set_ringtone)); // no coin left, but bought before
        // For an owned chant no other screen is started; it goes straight to setting.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertSetAsRingtone(ringtone("marsh-lane-anthem"), 60, "Marsh Lane Anthem", 2);
        // Owning it already adds no second entry to the cloud list.
        assertEquals(Collections.singletonList(5L), ZalmeLixApp.getCloudStorage().getRingtones());
    }

    /**
     * Rows follow the order of the cloud list, and tapping a row asks for confirmation before
     * anything is written.
     */
    @Test
    public void theRingtonesScreenListsTheBoughtChantsAndSetsOneOnYes() throws Exception {
        // Ids in this order fix the row order checked below: 5 first, then 1.
        ZalmeLixApp.getCloudStorage().setRingtones(Arrays.asList(5L, 1L));
        shadowOf(startApp()).clickMenuItem(R.id.action_ringtones);
        RingtonesActivity screen = open(RingtonesActivity.class);
        ListView list = screen.findViewById(R.id.list);
        assertEquals(2, list.getCount());
        assertEquals("Marsh Lane Anthem", ((Browsable) list.getItemAtPosition(0)).getChant().getName());
        assertEquals("We Are Zalmelix", ((Browsable) list.getItemAtPosition(1)).getChant().getName());

        RingtonesFragment fragment = (RingtonesFragment) screen.getSupportFragmentManager().findFragmentById(R.id.ringtones_fragment);
        tapRow(fragment, 1);
        assertEquals(app.getString(R.string.setringtone_title), shadowOf(dialog()).getTitle());
        // Declining writes no file.
        tap(dialog().getButton(BUTTON_NEGATIVE));
        assertFalse(ringtone("we-are-zalmelix").exists());
        tapRow(fragment, 1);
        tap(dialog().getButton(BUTTON_POSITIVE));
        assertSetAsRingtone(ringtone("we-are-zalmelix"), 40, "We Are Zalmelix", 1);
        // Setting an owned ringtone leaves the cloud list unchanged.
        assertEquals(Arrays.asList(5L, 1L), ZalmeLixApp.getCloudStorage().getRingtones());
    }
}
