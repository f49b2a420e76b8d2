/*
 * Exercises the per-row "more" button of the chant lists. The button is visible for free chants
 * and hidden for locked ones. Its menu offers sharing, favourites and ringtone actions, and the
 * favourite entry changes after use. The test also checks that a locked chant in the new-chants
 * list still streams, and that the ringtones screen hides the button.
 */
package com.zalmelix.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.zalmelix.ScreenTestBase;
import com.zalmelix.ZalmeLixApp;
import com.zalmelix.activity.MainActivity;
import com.zalmelix.activity.RingtonesActivity;
import com.zalmelix.team501.R;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ChantsAdapterTest extends ScreenTestBase {

    /**
     * ListView keeps child views only for visible rows, and getChildAt counts from the first
     * visible one. The adapter position is therefore shifted by getFirstVisiblePosition.
     */
    private static View more(Fragment list, int position) {
        ListView rows = list.getView().findViewById(R.id.list);
        return rows.getChildAt(position - rows.getFirstVisiblePosition()).findViewById(R.id.more_button);
    }

    @Test
    public void theMoreButtonIsForFreeChantsWithAMenuAndAFreeListPlaysLockedChants() throws Exception {
        MainActivity main = startApp();
        Fragment browse = browseAll(main);
        assertEquals(View.VISIBLE, more(browse, 0).getVisibility());
        assertEquals(View.GONE, more(browse, 3).getVisibility()); // chant 4, locked

        tap(more(browse, 0));
        assertEquals(Arrays.asList("Share", "Share on Facebook", "Share on Twitter", "Add to favourites", "Set as ringtone"),
                menuTitles());
        // Adding a favourite stores the chant id, here 1, in cloud storage. Opening the menu again
        // must then offer removal in place of adding.
        choose("Add to favourites");
        assertEquals(Collections.singletonList(1L), ZalmeLixApp.getCloudStorage().getFavourites());
        tap(more(browse, 0));
        assertTrue(menuTitles().contains("Remove from favourites"));

        Fragment latest = openSection(main, R.string.menu_all_new_chants); // chants 9, 8, 7, 6: 8 and 6 locked
        // Position 1 is chant 8, which is locked, yet its button is visible. Tapping the row
        // streams the file into the cache.
        assertEquals(View.VISIBLE, more(latest, 1).getVisibility());
        tapRow(latest, 1);
        File stream = new File(app.getCacheDir(), "chants/stream_nineteen-oh-four.mp3");
        // The download runs asynchronously, so the test polls until the file appears before
        // asserting it.
        await(stream::exists);
        assertTrue(stream.exists());

        // Chant 1 is made the only ringtone so that the ringtones list has a first row to inspect.
        ZalmeLixApp.getCloudStorage().setRingtones(Collections.singletonList(1L));
        shadowOf(main).clickMenuItem(R.id.action_ringtones);
        RingtonesActivity ringtones = open(RingtonesActivity.class); // no share menu there
        assertEquals(View.GONE, more(ringtones.getSupportFragmentManager().findFragmentById(R.id.ringtones_fragment), 0).getVisibility());
    }
}
