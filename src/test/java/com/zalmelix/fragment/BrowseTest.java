/*
 * Checks the Browse section. It must have one pager tab per ChantType, titled with that type's
 * string in upper case, and each tab must list the team's chants of that type. An empty category
 * shows a screen whose buttons lead to the record, team-new-chants and staff-picks sections.
 */
package com.zalmelix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.zalmelix.AppTestBase;
import com.zalmelix.activity.MainActivity;
import com.zalmelix.data.model.Browsable;
import com.zalmelix.data.model.ChantType;
import com.zalmelix.team501.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class BrowseTest extends AppTestBase {

    /** Opens Browse, swipes to the type's tab and answers its page. */
    private static Fragment page(MainActivity activity, ChantType type) {
        TeamChantTypePagerFragment browse = (TeamChantTypePagerFragment) openSection(activity, R.string.menu_browse);
        ((ViewPager) browse.getView().findViewById(R.id.pager)).setCurrentItem(type.getIndex(), false);
        shadowOf(activity.getMainLooper()).idle();
        return browse.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + type.getIndex());
    }

    /**
     * A TreeSet is used so the comparison ignores the order in which the list shows its rows.
     */
    private static Set<Long> chantIds(Fragment page) {
        ListView list = page.getView().findViewById(R.id.list);
        Set<Long> ids = new TreeSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((Browsable) list.getAdapter().getItem(i)).getChant().getId());
        }
        return ids;
    }

    @Test
    public void aTabPerCategoryListsTheTeamsChantsOfThatType() {
        MainActivity activity = startApp();
        TeamChantTypePagerFragment browse = (TeamChantTypePagerFragment) openSection(activity, R.string.menu_browse);
        ViewPager pager = browse.getView().findViewById(R.id.pager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        // Six tabs. The next loop checks that each type's title sits at that type's index.
        assertEquals(Arrays.asList("ALL", "TERRACE", "PLAYERS", "ANTHEMS", "RIVALS", "CLASSICS"), titles);
        for (ChantType type : ChantType.values()) {
            assertEquals(activity.getString(type.getResId()).toUpperCase(), titles.get(type.getIndex()));
        }

        // The ALL tab lists all nine chants, while the other tabs list only that type's subset.
        assertEquals(new TreeSet<>(Arrays.asList(1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L, 9L)),
                chantIds(page(activity, ChantType.ALL_CATEGORIES)));
        assertEquals(new TreeSet<>(Arrays.asList(1L, 2L)), chantIds(page(activity, ChantType.TERRACE)));
        assertEquals(new TreeSet<>(Arrays.asList(3L, 4L, 9L)), chantIds(page(activity, ChantType.PLAYERS)));
    }

    @Test
    public void anEmptyCategoryOffersTheOtherSections() {
        MainActivity activity = startApp();
        int[] buttons = {R.id.button_record, R.id.button_cod, R.id.button_new_chants};
        Class<?>[] sections = {RecordChantFragment.class, TeamNewChantsFragment.class, StaffPicksFragment.class};
        int[] titles = {R.string.menu_record, R.string.menu_team_new_chants, R.string.menu_staff_picks};
        // Browse is opened again on each pass, because the previous button click replaced the
        // content with another section.
        for (int i = 0; i < buttons.length; i++) {
            Fragment rivals = page(activity, ChantType.RIVALS);
            assertTrue(rivals instanceof TeamNoChantsFragment);
            assertEquals(View.VISIBLE, rivals.getView().findViewById(R.id.no_chants_info_wrapper).getVisibility());

            // The i-th button must put the i-th section class into the content frame and set the
            // i-th title.
            rivals.getView().findViewById(buttons[i]).performClick();
            shadowOf(activity.getMainLooper()).idle();
            assertEquals(sections[i], activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
            assertEquals(activity.getString(titles[i]), activity.getTitle().toString());
        }
    }
}
