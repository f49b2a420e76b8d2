/*
 * Checks quick play from the chant lists. A free chant is downloaded into the stream cache and
 * then played in the player bar. A favourite plays from its saved copy in the files directory
 * without streaming. A locked chant opens an upgrade dialog that leads to the purchase screen. The
 * helpers reach the player fragment and its private MediaPlayer, which the other tests also use.
 */
package com.zalmelix.fragment;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmelix.ScreenTestBase;
import com.zalmelix.ZalmeLixApp;
import com.zalmelix.activity.ChantDetailsActivity;
import com.zalmelix.activity.MainActivity;
import com.zalmelix.activity.PurchaseActivity;
import com.zalmelix.stubs.device.Phone;
import com.zalmelix.team501.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class QuickPlayTest extends ScreenTestBase {

    static PlayerFragment player(MainActivity main) {
        return (PlayerFragment) main.getSupportFragmentManager().findFragmentById(R.id.player_frame);
    }

    /**
     * Reads the fragment's private MediaPlayer through reflection, so the field name must match
     * the name in PlayerFragment.
     */
    static MediaPlayer playing(MainActivity main) {
        return ReflectionHelpers.getField(player(main), "mMediaPlayer");
    }

    @Test
    public void aFreeChantIsStreamedIntoTheCacheAndPlayedInThePlayerBar() throws Exception {
        MainActivity main = startApp();
        tapRow(browseAll(main), 0);
        // The download is asynchronous, so the test polls until the player has started.
        await(() -> shadowOf(playing(main)).getState() == ShadowMediaPlayer.State.STARTED);

        File stream = new File(app.getCacheDir(), "chants/stream_we-are-zalmelix.mp3");
        // Bytes × 8 / 128 gives milliseconds at 128 kbit/s. For example, 160000 bytes gives 10000
        // ms, with 100 ms of slack.
        assertEquals(10000, stream.length() * 8 / 128, 100); // the 10 s stream cut, not the 40 s chant
        MediaPlayer player = playing(main);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(DataSource.toDataSource(stream.getPath()), shadowOf(player).getDataSource());
        // The player's duration must equal the same size-based value as the cached file.
        assertEquals(stream.length() * 8 / 128, player.getDuration());
        assertEquals(View.VISIBLE, main.findViewById(R.id.player_frame).getVisibility());
        assertEquals("We Are Zalmelix", ((TextView) main.findViewById(R.id.chant_title)).getText().toString());

        tap(main.findViewById(R.id.up));
        ChantDetailsActivity details = open(ChantDetailsActivity.class);
        assertEquals("We Are Zalmelix", ((TextView) details.findViewById(R.id.chant_title)).getText().toString());
    }

    @Test
    public void aFavouritePlaysFromItsCopyAndALockedChantOffersTheRewardDialog() throws Exception {
        MainActivity main = startApp();
        ZalmeLixApp.getCloudStorage().setFavourites(Collections.singletonList(2L));
        File copy = new File(app.getFilesDir(), "favorite_the-red-and-white-wall.mp3");
        // 32000 bytes at 128 kbit/s is 32000 × 8 / 128 = 2000 ms, the duration asserted below.
        Files.write(copy.toPath(), new byte[32000]);
        Fragment browse = browseAll(main);
        tapRow(browse, 1);

        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(playing(main)).getState());
        assertEquals(DataSource.toDataSource(copy.getPath()), shadowOf(playing(main)).getDataSource());
        assertEquals(2000, playing(main).getDuration());
        // No stream file is written, which shows the favourite played from its copy.
        assertFalse(new File(app.getCacheDir(), "chants/stream_the-red-and-white-wall.mp3").exists());

        // Row 3 is the locked chant. Tapping it must show the locked dialog and must not start a
        // download.
        tapRow(browse, 3);
        AlertDialog dialog = dialog();
        assertEquals(app.getString(R.string.songlocked_title), shadowOf(dialog).getTitle());
        assertEquals("Upgrade", dialog.getButton(BUTTON_POSITIVE).getText().toString());
        assertEquals("Not now", dialog.getButton(BUTTON_NEGATIVE).getText().toString());
        assertNotEquals(View.VISIBLE, dialog.getButton(BUTTON_NEUTRAL).getVisibility()); // no video loads
        assertFalse(new File(app.getCacheDir(), "chants/stream_the-flying-winger.mp3").exists());
        tap(dialog.getButton(BUTTON_POSITIVE));
        PurchaseActivity purchase = open(PurchaseActivity.class);
        // The purchase screen also hides its video option.
        assertEquals(View.GONE, purchase.findViewById(R.id.sku_play_video).getVisibility());
    }

    @Test
    public void aDownloadForAnEarlierTapIsNotPlayed() throws Exception {
        MainActivity main = startApp();
        // Chant 2 is cached in advance, so it can play at once while chant 1 is still downloading.
        File second = new File(app.getCacheDir(), "chants/stream_the-red-and-white-wall.mp3");
        second.getParentFile().mkdirs();
        Files.write(second.toPath(), new byte[32000]);
        ListView rows = browseAll(main).getView().findViewById(R.id.list);
        for (int position = 0; position < 2; position++) { // chant 1 downloads, cached chant 2 plays at once
            // Each click gets a freshly built row view for its position, so the clicks do not
            // depend on which rows are laid out.
            rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, rows.getItemIdAtPosition(position));
        }
        // After the first download has finished, the player must still hold chant 2. The later tap
        // wins.
        Phone.settle();
        assertEquals(DataSource.toDataSource(second.getPath()), shadowOf(playing(main)).getDataSource());
    }
}
