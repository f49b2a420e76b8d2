/*
 * Tests the My chants list under Record: how each stored submission is shown, that only
 * unsubmitted ones open for editing, and the swipe panel that deletes a chant or undoes the swipe.
 * store writes a submission and its recording file to Realm, and touch plays synthetic finger
 * gestures into the RecyclerView, which tap and swipe aim at a row's vertical centre. The list
 * shows newest first, so in both tests row 0 holds the submission created at 3000.
 */
package com.zalmelix.ui.mychants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.zalmelix.AppTestBase;
import com.zalmelix.activity.MainActivity;
import com.zalmelix.data.model.ChantType;
import com.zalmelix.data.model.DataSubmission;
import com.zalmelix.data.model.Query;
import com.zalmelix.team501.R;
import com.zalmelix.ui.submit.ReviewAndSubmitActivity;

import io.realm.Realm;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyChantsTest extends AppTestBase {

    private DataSubmission store(long created, String title, long team, Long type, Long submitted) throws Exception {
        DataSubmission submission = new DataSubmission();
        submission.time_created = created;
        submission.setTitle(title);
        submission.setTeamId(team);
        submission.setChantType(type);
        submission.setTr_language("en");
        // A null submitted time marks a draft that is still open for editing.
        submission.setTimeSubmitted(submitted);
        File file = new File(app.getExternalFilesDir(null), "recording" + created + ".mp4");
        // A real file lets the delete test check that it is removed.
        Files.write(file.toPath(), new byte[12000]);
        submission.setFile_path(file.getPath());
        return Realm.getDefaultInstance().copyToRealmOrUpdate(submission);
    }

    /** Starts the app with those submissions stored and opens Record, which shows My chants. */
    private RecyclerView myChants() {
        MainActivity main = startApp();
        openSection(main, R.string.menu_record);
        return main.findViewById(R.id.rvMychants);
    }

    /** A finger on the list moving from (x0, y) to (x1, y): a tap when x0 == x1. */
    private void touch(RecyclerView list, float x0, float x1, float y) {
        long t = SystemClock.uptimeMillis();
        // A tap has no moves; a swipe gets ten that split the distance evenly, so x0 = 50 and x1 =
        // 950 advance 90 px per move.
        int moves = x0 == x1 ? 0 : 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= moves; i++) {
            // Events are 16 ms apart; with ten moves the finger lifts at t + 176.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / moves, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * moves + 16, MotionEvent.ACTION_UP, x1, y, 0));
        // A second of main-looper time lets the posted click handling and any animation finish
        // before the checks.
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void tap(RecyclerView list, int row, float across) {
        View view = list.getChildAt(row);
        // across is a fraction of the row width, so 0.25 hits the left quarter; y is the row's
        // centre.
        touch(list, view.getWidth() * across, view.getWidth() * across, view.getTop() + view.getHeight() / 2f);
    }

    private void swipe(RecyclerView list, int row) {
        View view = list.getChildAt(row);
        // Drags left to right, from 5% to 95% of the row width.
        touch(list, view.getWidth() * 0.05f, view.getWidth() * 0.95f, view.getTop() + view.getHeight() / 2f);
        // The swipe must reveal the panel before the tests tap its buttons.
        assertEquals(View.VISIBLE, view.findViewById(R.id.mychant_swipe_panel).getVisibility());
    }

    @Test
    public void listsSubmissionsAndOpensOnlyUnsubmittedOnesForEditing() throws Exception {
        // Typed and submitted at 5000, so this row is complete and locked.
        store(2000, "Sent song", 502, ChantType.ANTHEMS.getServerId(), 5000L);
        store(3000, "Draft", 501, null, null);
        RecyclerView list = myChants();

        MyChantsViewHolder draft = (MyChantsViewHolder) list.findViewHolderForAdapterPosition(0);
        MyChantsViewHolder sent = (MyChantsViewHolder) list.findViewHolderForAdapterPosition(1);
        // A draft shows its team, an empty type and a visible alert icon; the sent row shows the
        // type's label and no alert.
        assertEquals(Arrays.asList("Zalmelix United", "Draft", "", View.VISIBLE),
                Arrays.asList(draft.tvTeamName.getText().toString(), draft.tvChantTitle.getText().toString(),
                        draft.tvType.getText().toString(), draft.ivAlert.getVisibility()));
        assertEquals(Arrays.asList("Harbour City", "Sent song", app.getString(ChantType.ANTHEMS.getResId()), View.GONE),
                Arrays.asList(sent.tvTeamName.getText().toString(), sent.tvChantTitle.getText().toString(),
                        sent.tvType.getText().toString(), sent.ivAlert.getVisibility()));

        tap(list, 1, 0.5f);
        assertEquals(app.getString(R.string.chant_already_submitted), ShadowToast.getTextOfLatestToast());
        // A submitted chant opens nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        tap(list, 0, 0.5f);
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(ReviewAndSubmitActivity.class.getName(), edit.getComponent().getClassName());
        // The editor receives the draft itself, identified by its creation time of 3000.
        assertEquals(3000, ((DataSubmission) edit.getParcelableExtra("submitted_data")).getTime_created());
    }

    @Test
    public void swipeThenDeleteRemovesTheChantAndItsFileOrUndoKeepsIt() throws Exception {
        DataSubmission older = store(2000, "Keep me", 501, null, null);
        DataSubmission newer = store(3000, "Delete me", 501, null, null);
        RecyclerView list = myChants();

        // Row 0 is "Delete me", created at 3000 and so listed first.
        swipe(list, 0);
        tap(list, 0, 0.25f); // Delete, the left half of the revealed panel
        assertEquals(app.getString(R.string.submitted_chant_deleted), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(newer.getFile_path()).exists());
        assertEquals(1, new Query().getAllSubmissions().size());
        // Both the store and the adapter drop the row.
        assertEquals(1, list.getAdapter().getItemCount());

        // After the delete, row 0 is "Keep me".
        swipe(list, 0);
        tap(list, 0, 0.75f); // Undo
        View row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.mychant_content).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.mychant_swipe_panel).getVisibility());
        assertEquals("Keep me", ((MyChantsViewHolder) list.getChildViewHolder(row)).tvChantTitle.getText().toString());
        // Undo only closes the panel; the remaining submission and its file are untouched.
        assertEquals(Arrays.asList(older), new Query().getAllSubmissions());
        assertTrue(new File(older.getFile_path()).exists());
    }
}
