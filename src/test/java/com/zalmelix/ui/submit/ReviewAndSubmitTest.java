/*
 * Drives the review-and-submit screen under Robolectric the way a user would. A recording file is
 * written, and the screen is started with either its path or a stored submission. The intent that
 * start issued is turned into a shown, focused activity, and the form is filled, then saved or
 * cancelled. Results are read back from the default Realm through stored(). Clicks and spinner
 * selections are followed by idling the main looper, because the screen's reactions are posted
 * there and the assertions would otherwise see the state before them.
 */
package com.zalmelix.ui.submit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zalmelix.AppTestBase;
import com.zalmelix.data.model.ChantType;
import com.zalmelix.data.model.DataSubmission;
import com.zalmelix.stubs.device.Phone;
import com.zalmelix.team501.R;

import io.realm.Realm;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class ReviewAndSubmitTest extends AppTestBase {

    private String recording() throws Exception {
        // The name is fixed, so each call overwrites the same file in the app's external files
        // folder.
        File file = new File(app.getExternalFilesDir(null), "recording1.mp4");
        // At 96 kbps a second takes 12,000 bytes, so 24,000 zero bytes give the 0:02 the first
        // test expects on screen.
        Files.write(file.toPath(), new byte[24000]); // 2 s at 96 kbps
        return file.getPath();
    }

    /**
     * Tests compare its size to tell a newly stored row from an update of the existing one.
     */
    private static List<DataSubmission> stored() {
        return Realm.getDefaultInstance().where(DataSubmission.class).findAll();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /**
     * Spinner positions run one ahead of the language_codes array, as the editing test confirms by
     * comparing the selected position with this value; a code at index 4 gives 5, and a code not
     * in the array gives -1 + 1 = 0.
     */
    private int language(String code) {
        return Arrays.asList(app.getResources().getStringArray(R.array.language_codes)).indexOf(code) + 1;
    }

    /** Types into the team field and taps the first team the drop-down offers. */
    private void pickTeam(AutoCompleteTextView team, String typed) throws InterruptedException {
        // The drop-down opens only for a focused field in a focused window, so focus must come
        // before the text that starts the filter.
        team.requestFocus();
        team.setText(typed);
        // Waits at most 100 × 20 ms = 2 s, idling the main looper each round so the filter's
        // posted result can open the popup; the loop also ends on timeout with no popup.
        for (int i = 0; i < 100 && !team.isPopupShowing(); i++) {
            Thread.sleep(20); // the filter works on its own thread
            shadowOf(app.getMainLooper()).idle();
        }
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // Lets the list lay out its rows, so child 0 exists for the click.
        shadowOf(app.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
    }

    /** Opens the screen the app started, shown and focused as the phone does (drop-downs need both). */
    private ReviewAndSubmitActivity open() {
        // Consumes the intent that start(...) issued, so start must be called first, once for each
        // open.
        Intent intent = shadowOf(app).getNextStartedActivity();
        ReviewAndSubmitActivity screen = Robolectric.buildActivity(ReviewAndSubmitActivity.class, intent)
                .setup().windowFocusChanged(true).get();
        // Reflection reaches a hidden platform method that marks the window visible to the app, a
        // state that setup alone does not give.
        ReflectionHelpers.callInstanceMethod(screen.getWindow().getDecorView().getViewRootImpl(),
                "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        Phone.settle();
        return screen;
    }

    private static void tap(View view) {
        view.performClick();
        // Runs the work the click posted, such as finishing the screen, before the test asserts.
        shadowOf(view.getContext().getMainLooper()).idle();
    }

    @Test
    public void playsTheRecordingAndSavesTheForm() throws Exception {
        String path = recording();
        ReviewAndSubmitActivity.start(app, path);
        ReviewAndSubmitActivity screen = open();
        assertEquals("0:02", text(screen, R.id.time_elapsed));

        // Read from the screen's private field so that playback state can be checked.
        MediaPlayer player = ReflectionHelpers.getField(screen, "player");
        screen.onPlay();
        screen.onPlay(); // stopped while still preparing
        // The second press stopped the player while it was still preparing, so it is stopped after
        // idling; the later tap on the play button starts it on the recorded path.
        shadowOf(app.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        tap(screen.findViewById(R.id.play_button));
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(path), shadowOf(player).getDataSource());

        Spinner language = screen.findViewById(R.id.language);
        language.setSelection(language("en"));
        shadowOf(app.getMainLooper()).idle();
        assertEquals(View.GONE, screen.findViewById(R.id.translations).getVisibility());
        language.setSelection(language("fr"));
        shadowOf(app.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.translations).getVisibility());

        AutoCompleteTextView team = screen.findViewById(R.id.team);
        // The team starts at ZALMELIX UNITED; the first match for rov is NORTHVALE ROVERS, which
        // is stored below as team id 503.
        assertEquals("ZALMELIX UNITED", team.getText().toString());
        pickTeam(team, "rov");
        assertEquals("NORTHVALE ROVERS", team.getText().toString());

        type(screen, R.id.title, "Our song");
        type(screen, R.id.description, "About it");
        type(screen, R.id.lyrics, "one\ntwo");
        type(screen, R.id.tr_title, "Notre chant");
        type(screen, R.id.tr_lyrics, "un\ndeux");
        ((Spinner) screen.findViewById(R.id.chant_type)).setSelection(ChantType.ANTHEMS.getIndex());
        tap(screen.findViewById(R.id.save));

        assertTrue(screen.isFinishing());
        assertEquals(1, stored().size());
        DataSubmission saved = stored().get(0);
        // The record swaps the languages: the French typed in the translation fields becomes title
        // and lyrics, and the English becomes tr_title and tr_lyrics. A comma is added before each
        // line break. The one description fills both description fields.
        assertEquals(Arrays.asList("Notre chant", "Our song", "About it", "About it", "un,\ndeux", "one,\ntwo", "fr", path),
                Arrays.asList(saved.getTitle(), saved.getTr_title(), saved.getDescription(), saved.getTr_description(),
                        saved.getLyrics(), saved.getTr_lyrics(), saved.getTr_language(), saved.getFile_path()));
        assertEquals(Long.valueOf(503), saved.getTeamId());
        // The spinner was set by the enum's index, but the record keeps the enum's server id.
        assertEquals(Long.valueOf(ChantType.ANTHEMS.getServerId()), saved.getChantType());
        // Saving only stores the record; it has no submission time.
        assertNull(saved.getTime_submitted());
    }

    @Test
    public void editingFillsTheFormAndSavingUpdatesTheSameSubmission() throws Exception {
        DataSubmission submission = new DataSubmission();
        submission.setTitle("Notre chant");
        submission.setTr_title("Our song");
        submission.setDescription("About it");
        submission.setTr_description("About it");
        submission.setLyrics("un,\ndeux");
        submission.setTr_lyrics("one,\ntwo");
        submission.setTr_language("fr");
        submission.setChantType(ChantType.ANTHEMS.getServerId());
        submission.setTeamId(502L);
        submission.setFile_path(recording());
        Realm.getDefaultInstance().copyToRealmOrUpdate(submission);

        ReviewAndSubmitActivity.start(app, submission);
        ReviewAndSubmitActivity screen = open();
        // Loading undoes the save's changes: the titles come back swapped, the commas at line ends
        // are dropped, and team 502 shows as Harbour City. The translated description field stays
        // empty although the record holds About it there.
        assertEquals(Arrays.asList("Our song", "Notre chant", "About it", "", "one\ntwo", "un\ndeux", "Harbour City"),
                Arrays.asList(text(screen, R.id.title), text(screen, R.id.tr_title),
                        text(screen, R.id.description), text(screen, R.id.tr_description), text(screen, R.id.lyrics),
                        text(screen, R.id.tr_lyrics), text(screen, R.id.team)));
        assertEquals(language("fr"), ((Spinner) screen.findViewById(R.id.language)).getSelectedItemPosition());
        assertEquals(ChantType.ANTHEMS.getIndex(), ((Spinner) screen.findViewById(R.id.chant_type)).getSelectedItemPosition());

        type(screen, R.id.title, "Our anthem");
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(screen); // off to another app, and back
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(screen);
        tap(screen.findViewById(R.id.save));

        assertEquals(1, stored().size());
        DataSubmission saved = stored().get(0);
        // One row with the same creation time shows that saving updated the stored submission
        // rather than adding a new one.
        assertEquals(submission.getTime_created(), saved.getTime_created());
        // The edited title survives the stop and start, and it is stored as tr_title, swapped
        // again.
        assertEquals(Arrays.asList("Notre chant", "Our anthem", "un,\ndeux", "one,\ntwo"),
                Arrays.asList(saved.getTitle(), saved.getTr_title(), saved.getLyrics(), saved.getTr_lyrics()));
        assertNull(saved.getTime_submitted());
    }

    @Test
    public void cancelLeavesWithoutStoring() throws Exception {
        ReviewAndSubmitActivity.start(app, recording());
        ReviewAndSubmitActivity screen = open();
        type(screen, R.id.title, "Not kept");
        // Typed text alone creates no record; cancelling leaves the Realm empty.
        tap(screen.findViewById(R.id.cancel));

        assertTrue(screen.isFinishing());
        assertTrue(stored().isEmpty());
    }
}
