/*
 * Tests the chant upload that starts when My chants opens under Record. Complete submissions are
 * posted with their recording, marked submitted and have their file deleted, while incomplete ones
 * and failed posts are left for a later run. store builds a submission in Realm with a real file
 * on disk, and posted finds what the backend recorded under a chant name. The per-instance title
 * keeps these lookups from matching chants left by other tests.
 */
package com.zalmelix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.zalmelix.AppTestBase;
import com.zalmelix.activity.MainActivity;
import com.zalmelix.data.model.DataSubmission;
import com.zalmelix.stubs.device.Phone;
import com.zalmelix.team501.R;
import com.zalmelix.ui.mychants.MyChantsViewHolder;

import io.realm.Realm;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UploadTest extends AppTestBase {
    /**
     * nanoTime makes the name unique, since posted matches by name only.
     */
    private final String title = "Upload " + System.nanoTime();

    private DataSubmission store(long created, String title, Long type) throws Exception {
        DataSubmission submission = new DataSubmission();
        submission.time_created = created;
        submission.setTitle(title);
        submission.setTeamId(501L);
        submission.setChantType(type);
        submission.setTr_language("en");
        File file = new File(app.getExternalFilesDir(null), "recording" + created + ".mp4");
        // A 20000-byte file, the size the posted chant must report.
        Files.write(file.toPath(), new byte[20000]);
        submission.setFile_path(file.getPath());
        // The returned object is the managed Realm copy, which reflects the changes the upload
        // makes, so later isSubmitted checks see them.
        return Realm.getDefaultInstance().copyToRealmOrUpdate(submission);
    }

    /** Opens Record, whose My chants starts the upload, and lets it run. */
    private RecyclerView openMyChants() {
        MainActivity main = startApp();
        openSection(main, R.string.menu_record);
        // Settling lets the upload finish before the checks.
        Phone.settle();
        return main.findViewById(R.id.rvMychants);
    }

    /** What the server stand-in stored under that chant name, or null. */
    @SuppressWarnings("unchecked")
    private static Map<String, String> posted(String name) throws Exception {
        for (Map<String, String> chant : new Gson().fromJson(server("GET", "/_stub/chants"), Map[].class)) {
            if (name.equals(chant.get("name"))) {
                return chant;
            }
        }
        return null;
    }

    @Test
    public void postsEachCompleteSubmissionWithItsFileAndMarksItSubmitted() throws Exception {
        DataSubmission complete = store(2000, title, 1L);
        // A null chant type makes this submission incomplete, so it must not be uploaded.
        DataSubmission incomplete = store(3000, title + " draft", null);
        RecyclerView list = openMyChants();

        Map<String, String> chant = posted(title);
        assertEquals("20000", chant.get("fileSize"));
        assertEquals("501", chant.get("team"));
        assertTrue(complete.isSubmitted());
        assertFalse(new File(complete.getFile_path()).exists());
        assertEquals(app.getString(R.string.chant_uploaded), ShadowToast.getTextOfLatestToast());
        // Position 1 is the complete submission: My chants lists newest first, and the draft
        // (created at 3000) is newer than it (2000).
        MyChantsViewHolder row = (MyChantsViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals(View.VISIBLE, row.tvSubmissionTime.getVisibility()); // My chants reloaded

        assertNull(posted(title + " draft"));
        assertFalse(incomplete.isSubmitted());
        assertTrue(new File(incomplete.getFile_path()).exists());
    }

    @Test
    public void failedUploadLeavesTheSubmissionForTheNextRun() throws Exception {
        // Makes the backend fail chant posts before the upload runs.
        server("POST", "/_stub/switches?failChants=true");
        DataSubmission submission = store(2000, title, 1L);
        openMyChants();

        assertNull(posted(title));
        assertFalse(submission.isSubmitted());
        assertTrue(new File(submission.getFile_path()).exists());
        // No success toast appears when the post fails.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
