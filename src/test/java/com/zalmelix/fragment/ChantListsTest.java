/*
 * Checks the chant lists reached from the drawer. It compares the titles in the order drawn by
 * each section's adapter, and the blurb and date of a chant-of-the-day row. A second test shows
 * that the team-new-chants section falls back to a no-chants screen with a progress indicator.
 */
package com.zalmelix.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmelix.AppTestBase;
import com.zalmelix.ZalmeLixApp;
import com.zalmelix.activity.MainActivity;
import com.zalmelix.team501.R;
import com.zalmelix.util.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ChantListsTest extends AppTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The rows of the section's list, as drawn. */
    private static List<View> rows(Fragment section) {
        ListView list = section.getView().findViewById(R.id.list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    private static List<String> titles(Fragment section) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(section)) {
            titles.add(text(row, R.id.chant_title));
        }
        return titles;
    }

    @Test
    public void drawerListsShowTheStoreNewestFirst() {
        MainActivity activity = startApp();
        // Favourites are set to chants 5 and 2. The favourites section then lists exactly those
        // two titles.
        ZalmeLixApp.getCloudStorage().setFavourites(Arrays.asList(5L, 2L));

        assertEquals(Arrays.asList("Sing for the Captain", "Nineteen Oh Four", "The Old Ferry Song", "United Forever",
                "Marsh Lane Anthem", "The Flying Winger", "Kowal in the Goal", "The Red and White Wall", "We Are Zalmelix"),
                titles(openSection(activity, R.string.menu_team_new_chants)));
        assertEquals(Arrays.asList("Sing for the Captain", "The Red and White Wall", "The Old Ferry Song"),
                titles(openSection(activity, R.string.menu_staff_picks)));
        assertEquals(Arrays.asList("Sing for the Captain", "Nineteen Oh Four", "The Old Ferry Song", "United Forever"),
                titles(openSection(activity, R.string.menu_all_new_chants)));
        assertEquals(Arrays.asList("Marsh Lane Anthem", "The Red and White Wall"),
                titles(openSection(activity, R.string.menu_favourites)));

        Fragment cods = openSection(activity, R.string.menu_chant_of_the_day);
        assertEquals(Arrays.asList("Kowal in the Goal", "We Are Zalmelix", "Marsh Lane Anthem"), titles(cods));
        View second = rows(cods).get(1);
        assertEquals("Start the weekend with the East Stand's opening roar.", text(second, R.id.blurb));
        // The expected date is produced by the same formatter, so the test does not depend on the
        // locale or the format pattern.
        assertEquals(DateUtils.formatDate(1775030400000L), text(second, R.id.date));
    }

    @Test
    public void teamNewChantsBeforeAnySyncShowsTheNoChantsScreen() throws Exception {
        // The stub for the switches request is set before the app starts. With it, the team
        // section is expected to have no chants yet.
        server("POST", "/_stub/switches?failContent=true");
        MainActivity activity = startApp();

        openSection(activity, R.string.menu_team_new_chants);
        shadowOf(activity.getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(TeamNoChantsFragment.class, shown.getClass());
        // The progress view is visible, so the no-chants screen is showing its waiting state.
        assertEquals(View.VISIBLE, shown.getView().findViewById(R.id.no_chants_progress).getVisibility());
    }
}
