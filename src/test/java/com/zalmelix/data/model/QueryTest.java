/*
 * Checks the Realm-backed Query methods on a small set of rows. The rows are four chants across
 * two teams and three submissions, written in one transaction. Then each lookup is checked for its
 * filter, order and id skipping. A second test checks that ChantType maps to and from its server
 * ids.
 */
package com.zalmelix.data.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.zalmelix.AppTestBase;
import com.zalmelix.ZalmeLixApp;

import io.realm.Realm;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class QueryTest extends AppTestBase {

    /**
     * Sets the fields directly; only id, type, release date and team matter to these queries.
     */
    private static Chant chant(long id, int type, long releaseDate, Team team) {
        Chant chant = new Chant();
        chant.id = id;
        chant.type = type;
        chant.releaseDate = releaseDate;
        chant.team = team;
        return chant;
    }

    private static DataSubmission submission(long created, Long submitted) {
        DataSubmission submission = new DataSubmission();
        submission.time_created = created;
        submission.time_submitted = submitted;
        return submission;
    }

    /**
     * Reduces any Browsable result to its chant ids, so order can be compared.
     */
    private static List<Long> ids(List<? extends Browsable> chants) {
        List<Long> ids = new ArrayList<>();
        for (Browsable chant : chants) {
            ids.add(chant.getChant().getId());
        }
        return ids;
    }

    @Test
    public void queriesFilterSortAndSkip() {
        Realm realm = Realm.getDefaultInstance();
        Query query = new Query(realm);
        assertEquals(0, query.getSettings().getLastDatabaseSyncTime());
        Team ours = query.findTeamById(501);
        Team theirs = query.findTeamById(502);
        // Team 501 gets chant 1 (type 2, date 300), chant 2 (type 1, date 100) and chant 3 (type
        // 2, date 200). Team 502 gets chant 4 (type 2, date 400).
        realm.executeTransaction(r -> {
            r.copyToRealmOrUpdate(Arrays.asList(chant(1, 2, 300, ours), chant(2, 1, 100, ours),
                    chant(3, 2, 200, ours), chant(4, 2, 400, theirs)));
            r.copyToRealmOrUpdate(Arrays.asList(submission(20, null), submission(30, 35L), submission(10, null)));
        });

        assertEquals(Arrays.asList(1L, 2L, 3L), ids(query.findByTeam(501)));
        // Dates 300, 200, 100 in descending order give ids 1, 3, 2.
        assertEquals(Arrays.asList(1L, 3L, 2L), ids(query.findByTeam(501, "releaseDate", Sort.DESCENDING)));
        // Only the type-2 rows of team 501 match PLAYERS, giving 1 and 3.
        assertEquals(Arrays.asList(1L, 3L), ids(query.findByTeamAndType(501, ChantType.PLAYERS)));
        assertEquals(Arrays.asList(4L), ids(query.findByTeamAndType(502, ChantType.PLAYERS)));
        // The result keeps the order of the given ids and skips both the empty string and the
        // unknown id 99.
        assertEquals(Arrays.asList(3L, 4L, 1L), ids(query.findChantsByIds(new String[]{"3", "", "4", "99", "1"})));
        // With no favourites stored, the id array yields no chants.
        assertEquals(0, query.findChantsByIds(ZalmeLixApp.getCloudStorage().getFavouriteIds()).size());

        List<Long> unsubmitted = new ArrayList<>();
        // Only submissions with no submitted time are returned, ordered by creation time. The one
        // created at 30 was submitted, so it is left out.
        for (DataSubmission submission : query.getUnsubmitted()) {
            unsubmitted.add(submission.getTime_created());
        }
        assertEquals(Arrays.asList(10L, 20L), unsubmitted);
    }

    @Test
    public void chantTypesMapFromServerIds() {
        for (ChantType type : ChantType.values()) {
            assertSame(type, ChantType.fromServerId(type.getServerId()));
        }
        // An unknown server id falls back to ALL_CATEGORIES.
        assertSame(ChantType.ALL_CATEGORIES, ChantType.fromServerId(99));
    }
}
