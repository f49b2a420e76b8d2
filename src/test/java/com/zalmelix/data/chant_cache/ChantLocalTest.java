/*
 * Checks how the stream cache is pruned when a chant is played from it. The test seeds files with
 * set ages, plays one cached stream, and compares the names that remain with and without ad-free.
 */
package com.zalmelix.data.chant_cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalmelix.AppTestBase;
import com.zalmelix.ZalmeLixApp;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

public class ChantLocalTest extends AppTestBase {

    /** Fills the stream cache with files of these names and ages (hours), then plays "a" from it; answers what is left. */
    private TreeSet<String> playFromCache(boolean adFree) throws IOException {
        // The ad-free flag decides how many cached files survive pruning.
        ZalmeLixApp.getLocalStorage().setAdFree(adFree);
        File cache = ChantLocal.getDir(app, ChantLocal.Type.stream);
        String[] names = {"stream_a.mp3", "stream_b.mp3", "stream_c.mp3", "stream_d.mp3", "favorite_e.mp3", "stream_f.mp3"};
        // The ages in hours match the names by index. favorite_e is 30 hours old and stream_f is
        // 25 hours old; both are older than a day.
        int[] hours = {1, 2, 3, 4, 30, 25};
        for (int i = 0; i < names.length; i++) {
            File file = new File(cache, names[i]);
            // A file may still exist from an earlier call, so either result counts as success.
            assertTrue(file.createNewFile() || file.exists());
            file.setLastModified(System.currentTimeMillis() - hours[i] * 3600_000L);
        }
        // stream_a is already in the cache, so the chant counts as downloaded and the call runs
        // the pruning.
        assertTrue(ChantLocal.create(ChantLocal.Type.stream, app, 1, "a").isDownloaded());
        // What remains is recorded before the directory is emptied, so the next call starts from a
        // clean cache.
        TreeSet<String> left = new TreeSet<>(Arrays.asList(cache.list()));
        for (File file : cache.listFiles()) {
            file.delete();
        }
        return left;
    }

    @Test
    public void theStreamCacheDropsDayOldStreamsAndKeepsTheNewestThreeOrThirtyWhenAdFree() throws IOException {
        // Without ad-free only the three newest streams remain, and d, e and f are removed. With
        // ad-free, a to d and the 30-hour favorite_e stay, while the 25-hour stream_f is dropped.
        assertEquals("[stream_a.mp3, stream_b.mp3, stream_c.mp3]", playFromCache(false).toString());
        assertEquals("[favorite_e.mp3, stream_a.mp3, stream_b.mp3, stream_c.mp3, stream_d.mp3]", playFromCache(true).toString());
    }
}
