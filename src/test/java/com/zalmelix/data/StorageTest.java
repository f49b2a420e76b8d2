/*
 * Unit checks for the storage layer. DataSubmission must reject incomplete data. LocalStorage must
 * return defaults until values are set and must clamp negative coin counts. CloudStorage must
 * store its favourites and ringtones lists independently.
 */
package com.zalmelix.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalmelix.AppTestBase;
import com.zalmelix.data.local_storage.CloudStorage;
import com.zalmelix.data.local_storage.LocalStorage;
import com.zalmelix.data.model.DataSubmission;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class StorageTest extends AppTestBase {

    /**
     * Builds a submission from only the four fields that the completeness check is tested on.
     */
    private static DataSubmission submission(String title, Long team, Long type, String language) {
        DataSubmission submission = new DataSubmission();
        submission.setTitle(title);
        submission.setTeamId(team);
        submission.setChantType(type);
        submission.setTr_language(language);
        return submission;
    }

    @Test
    public void submissionIsCompleteWithTitleTeamRealTypeAndLanguage() {
        // Complete only with a non-empty title, a team, a non-zero type and a non-empty language.
        // Each later line breaks exactly one of these.
        assertTrue(submission("Song", 501L, 1L, "en").isDataCompleted());
        assertFalse(submission("", 501L, 1L, "en").isDataCompleted());
        assertFalse(submission(null, 501L, 1L, "en").isDataCompleted());
        assertFalse(submission("Song", null, 1L, "en").isDataCompleted());
        assertFalse(submission("Song", 501L, null, "en").isDataCompleted());
        assertFalse(submission("Song", 501L, 0L, "en").isDataCompleted()); // "all categories" is no type
        assertFalse(submission("Song", 501L, 1L, "").isDataCompleted());
    }

    @Test
    public void localStorageReadsDefaultsUntilSetAndClampsCoins() {
        // On a fresh store the numbers read 0, 0, -1 and 0. The purchase and credit flags read
        // false, and all four alert flags read true.
        LocalStorage storage = LocalStorage.getInstance(app);
        assertEquals(Arrays.asList(0, 0, -1, 0L), Arrays.asList(storage.getCoinsLeft(), storage.getChantSubmittedCount(),
                storage.getMyVersion(), storage.getInterstitialDisplayedTime()));
        assertEquals(Arrays.asList(false, false, false, true, true, true, true), Arrays.asList(storage.isAdFree(),
                storage.isUnlimitedFavs(), storage.isFreeRingtoneForSharingCreditUsed(), storage.isAlertNews(),
                storage.isAlertBlog(), storage.isAlertStaffPicks(), storage.isAlertMyTeamNewChants()));

        storage.setCoinsLeft(3);
        storage.setChantSubmittedCount(2);
        storage.setInterstitialDisplayedTime(1234567890123L);
        storage.setAdFree(true);
        assertEquals(Arrays.asList(3, 2, 1234567890123L, true), Arrays.asList(storage.getCoinsLeft(),
                storage.getChantSubmittedCount(), storage.getInterstitialDisplayedTime(), storage.isAdFree()));
        // A negative coin count is stored as 0, not as -2.
        storage.setCoinsLeft(-2);
        assertEquals(0, storage.getCoinsLeft());
    }

    @Test
    public void cloudStorageListsRoundTripFromAnEmptyStore() {
        CloudStorage storage = CloudStorage.getInstance(app);
        assertTrue(storage.getFavourites().isEmpty());
        assertTrue(storage.getRingtones().isEmpty());
        assertFalse(storage.isFavourite(7));

        // Lists come back in the order they were set, and isFavourite reflects the stored
        // favourites.
        storage.setFavourites(Arrays.asList(12L, 7L));
        storage.setRingtones(Collections.singletonList(3L));
        assertEquals(Arrays.asList(12L, 7L), storage.getFavourites());
        assertTrue(storage.isFavourite(7));
        assertEquals(Collections.singletonList(3L), storage.getRingtones());

        // Clearing favourites must leave the ringtones list untouched.
        storage.setFavourites(Collections.<Long>emptyList());
        assertTrue(storage.getFavourites().isEmpty());
        assertEquals(Collections.singletonList(3L), storage.getRingtones());
    }
}
