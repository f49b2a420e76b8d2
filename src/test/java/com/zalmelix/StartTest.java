/*
 * Checks the screen the app opens on and the rows of its navigation drawer, for a new user and for
 * one marked ad free. Each test starts the app through AppTestBase, so every run begins on an
 * empty store with fresh storage singletons.
 */
package com.zalmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmelix.activity.MainActivity;
import com.zalmelix.team501.R;
import com.zalmelix.ui.home.HomeFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class StartTest extends AppTestBase {

    /**
     * Builds each row anew with getView and a null convert view, so the titles come from the
     * adapter's current items rather than from rows already laid out on screen.
     */
    private static List<String> drawerItems(MainActivity activity) {
        ListView drawer = activity.findViewById(R.id.left_drawer);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            TextView title = drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.title);
            titles.add(title.getText().toString());
        }
        return titles;
    }

    @Test
    public void opensOnHomeWithTheDrawerMenu() {
        MainActivity activity = startApp();

        // The launched section is whatever fragment sits in the content frame after startApp has
        // settled the app's start.
        Fragment section = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(section instanceof HomeFragment);
        assertEquals(activity.getString(R.string.home_title), activity.getTitle().toString());
        List<String> expected = new ArrayList<>();
        // Order matters here: the list is compared as a whole, so a reordered, missing or extra
        // drawer row fails the test.
        for (int id : new int[]{R.string.menu_home, R.string.menu_record, R.string.menu_browse, R.string.menu_team_new_chants,
                R.string.menu_staff_picks, R.string.menu_all_new_chants, R.string.menu_favourites,
                R.string.menu_chant_of_the_day, R.string.menu_ad_free}) {
            expected.add(activity.getString(id));
        }
        assertEquals(expected, drawerItems(activity));
    }

    @Test
    public void adFreeUserHasNoAdFreeItem() {
        MainActivity activity = startApp();
        // The flag is set after launch and nothing reopens the drawer, so the test expects the
        // adapter to reflect the flag whenever rows are counted.
        ZalmeLixApp.getLocalStorage().setAdFree(true);

        List<String> items = drawerItems(activity);
        // Nine rows minus the ad-free one leaves 8.
        assertEquals(8, items.size());
        assertTrue(!items.contains(activity.getString(R.string.menu_ad_free)));
    }
}
