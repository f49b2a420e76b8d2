package com.zalmelix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalmelix.activity.ChantDetailsActivity;
import com.zalmelix.activity.ChantDetailsActivityBase;
import com.zalmelix.activity.MainActivity;
import com.zalmelix.data.model.Browsable;
import com.zalmelix.data.model.ChantType;
import com.zalmelix.data.model.Query;
import com.zalmelix.stubs.device.Phone;
import com.zalmelix.team501.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Steps the player, details, ringtone and purchase tests share: lists, started screens, dialogs, waiting. */
public abstract class ScreenTestBase extends AppTestBase {
    /** Browse's first tab: all the team's chants, ids 1 to 9 in order (4, 6 and 8 locked). */
    protected static Fragment browseAll(MainActivity main) {
        return openSection(main, R.string.menu_browse).getChildFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments().getSerializable("category") == ChantType.ALL_CATEGORIES).findFirst().get();
    }

    /** Taps the row at position of a chant list fragment and lets its work settle. */
    protected static void tapRow(Fragment list, int position) {
        ListView rows = list.getView().findViewById(R.id.list);
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, rows.getItemIdAtPosition(position));
        Phone.settle();
    }

    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (downloads work on their own threads), at most 10 s. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The titles in the open context menu. */
    protected static List<String> menuTitles() {
        ListAdapter items = dialog().getListView().getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            titles.add(((MenuItem) items.getItem(i)).getTitle().toString());
        }
        return titles;
    }

    protected static void choose(String title) {
        shadowOf(dialog()).clickOnItem(menuTitles().indexOf(title));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen the app started last, as the system does. */
    protected <T extends Activity> T open(Class<T> type) {
        return open(type, shadowOf(app).getNextStartedActivity());
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        Phone.settle();
        return screen.get();
    }

    /** Starts the app and opens the details of the team's chants (ids 1-9) at index, not playing yet. */
    protected ChantDetailsActivity details(int index) {
        MainActivity main = startApp();
        ChantDetailsActivityBase.start(main, ChantDetailsActivity.class, "Browse",
                new ArrayList<Browsable>(new Query().findByTeam(501)), index, 101, false, false);
        return open(ChantDetailsActivity.class);
    }
}
