/*
 * Drives the chant details screens through play, pause and stepping, the chant-of-the-day variant,
 * the lyrics card, favourites and failed downloads. Screens come from ScreenTestBase.details,
 * which lists the team's chants with ids 1 to 9, so a list index of n is chant n+1. The media
 * player is read from the activity's private mMediaPlayer field, and button states are checked
 * through the drawable resource each ImageView was last given.
 */
package com.zalmelix.activity;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalmelix.ScreenTestBase;
import com.zalmelix.ZalmeLixApp;
import com.zalmelix.data.model.Query;
import com.zalmelix.service.ChantDownloaderService;
import com.zalmelix.stubs.device.Phone;
import com.zalmelix.team501.R;
import com.zalmelix.util.DateUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class ChantDetailsTest extends ScreenTestBase {

    /**
     * Goes by the field name mMediaPlayer, so renaming that field in the activity breaks every
     * test here.
     */
    private static ShadowMediaPlayer player(Activity details) {
        return shadowOf((MediaPlayer) ReflectionHelpers.getField(details, "mMediaPlayer"));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Answers the resource id the shown drawable was created from, so a button set from a bitmap
     * or built drawable cannot be checked this way.
     */
    private static int image(Activity details, int id) {
        return shadowOf(((ImageView) details.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsAndPausesWithTimeAndSeekBarAndStepsThroughTheList() throws Exception {
        // Index 7 is chant 8, one of the locked ones (4, 6 and 8), so play only shows the locked
        // message and the player never leaves IDLE.
        ChantDetailsActivity details = details(7); // chant 8, locked
        View decor = details.getWindow().getDecorView();
        tap(details.findViewById(R.id.play_pause_button));
        assertEquals(app.getString(R.string.msg_cannotplay_songlocked), ShadowToast.getTextOfLatestToast());
        assertEquals(State.IDLE, player(details).getState());

        tap(details.findViewById(R.id.next_button)); // chant 9, the last
        // Chant 9 is streamed first, so the loop waits on the download thread until the player
        // reaches STARTED.
        await(() -> player(details).getState() == State.STARTED);
        assertEquals("Sing for the Captain", text(decor, R.id.chant_title));
        // A streamed chant is cached under the cache directory as chants/stream_ plus its slug
        // plus .mp3.
        assertEquals(DataSource.toDataSource(new File(app.getCacheDir(), "chants/stream_sing-for-the-captain.mp3").getPath()),
                player(details).getDataSource());
        assertEquals("0:10", text(decor, R.id.time_total));
        SeekBar seekBar = details.findViewById(R.id.seekBar);
        // The seek bar's range is the player's duration in milliseconds, so progress and elapsed
        // time share one scale.
        assertEquals(((MediaPlayer) ReflectionHelpers.getField(details, "mMediaPlayer")).getDuration(), seekBar.getMax());
        assertEquals(R.drawable.btn_pausebtn_playing, image(details, R.id.play_pause_button));
        // Advancing the main looper's clock by 3 s moves playback on, after which progress must
        // reach 3000 and the elapsed label reads 0:03.
        shadowOf(details.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> seekBar.getProgress() >= 3000);
        assertEquals("0:03", text(decor, R.id.time_elapsed));

        tap(details.findViewById(R.id.play_pause_button));
        // Pausing leaves the player STOPPED rather than PAUSED, and the button swaps back to the
        // play drawable.
        assertEquals(State.STOPPED, player(details).getState());
        assertEquals(R.drawable.btn_playbtn_playing, image(details, R.id.play_pause_button));

        // Chant 9 is the last, so next keeps it and does not start playback; prev then goes back
        // to chant 8.
        tap(details.findViewById(R.id.next_button));
        assertEquals("Sing for the Captain", text(decor, R.id.chant_title));
        assertEquals(State.STOPPED, player(details).getState());
        tap(details.findViewById(R.id.prev_button));
        assertEquals("Nineteen Oh Four", text(decor, R.id.chant_title));
    }

    @Test
    public void aChantOfTheDayOpensItsOwnDetailsFromThePlayerBar() throws Exception {
        MainActivity main = startApp();
        // Row 0 of the chant-of-the-day list is loaded in the player bar, and the bar's up control
        // launches the chant-of-the-day details screen.
        tapRow(openSection(main, R.string.menu_chant_of_the_day), 0);
        tap(main.findViewById(R.id.up));
        ChantOfTheDayDetailsActivity cod = open(ChantOfTheDayDetailsActivity.class);
        View decor = cod.getWindow().getDecorView();
        assertEquals("Kowal in the Goal", text(decor, R.id.chant_title));
        assertEquals("Four seasons without missing a home game: one for the keeper.", text(decor, R.id.cod_description));
        // The expected date goes through the app's own DateUtils.formatDate, so the check follows
        // its format and locale.
        assertEquals(DateUtils.formatDate(1775894400000L), text(decor, R.id.cod_date));

        // Prev on the first entry leaves the same chant, its title unchanged.
        tap(cod.findViewById(R.id.prev_button)); // the first: stays
        assertEquals("Kowal in the Goal", text(decor, R.id.chant_title));
        tap(cod.findViewById(R.id.next_button));
        assertEquals("We Are Zalmelix", text(decor, R.id.chant_title));
        assertEquals("Start the weekend with the East Stand's opening roar.", text(decor, R.id.cod_description));
        // Moving to the next entry also starts it playing, once its download lets the player reach
        // STARTED.
        await(() -> player(cod).getState() == State.STARTED);
    }

    @Test
    public void theLyricsCardOpensWithTheChantsLyricsAndCloses() {
        // Index 4 is chant 5; its lyrics are compared with the text held in the store for that id.
        ChantDetailsActivity details = details(4);
        tap(details.findViewById(R.id.lyrics_button));
        View card = details.findViewById(R.id.lyrics_card);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("Marsh Lane Anthem", text(card, R.id.chant_title));
        assertEquals(new Query().findChantById(5).getLyrics(), text(card, R.id.lyrics));

        tap(card.findViewById(R.id.close_button));
        // The card only becomes GONE after the main looper's clock runs on, so the test advances
        // it a second before checking.
        shadowOf(details.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void favouriteOnThenOffUpdatesTheStoreTheCopyAndTheButton() throws Exception {
        ChantDetailsActivity details = details(0);
        tap(details.findViewById(R.id.favorite_button));
        // Favourites hold chant ids, so favouriting index 0 stores 1.
        assertEquals(Collections.singletonList(1L), ZalmeLixApp.getCloudStorage().getFavourites());
        assertEquals(R.drawable.btn_favebtnon_playing, image(details, R.id.favorite_button));
        File copy = new File(app.getFilesDir(), "favorite_we-are-zalmelix.mp3");
        // The copy is written from the download on its own thread; bytes times 8 over 128 must
        // pass 39900, so 640000 bytes gives exactly 40000.
        await(() -> copy.length() * 8 / 128 > 39900);
        assertEquals(40000, copy.length() * 8 / 128, 100); // the whole chant, from the download URL

        tap(details.findViewById(R.id.favorite_button));
        assertEquals(Collections.emptyList(), ZalmeLixApp.getCloudStorage().getFavourites());
        assertEquals(R.drawable.btn_favebtn_playing, image(details, R.id.favorite_button));
        // Unfavouriting deletes the copy as well as the id.
        assertFalse(copy.exists());
    }

    @Test
    public void aFreeUsersFourthFavouriteOffersUpgradeOrVideoUnlessUnlimitedOrAdFree() {
        // Three favourites already held make chant 1 the fourth, which a free user may not add.
        ZalmeLixApp.getCloudStorage().setFavourites(Arrays.asList(2L, 3L, 5L));
        ChantDetailsActivity details = details(0);
        View favourite = details.findViewById(R.id.favorite_button);
        tap(favourite);
        AlertDialog dialog = dialog();
        assertEquals(app.getString(R.string.dialog_add_faves_title), shadowOf(dialog).getTitle());
        // The video button is present but disabled, so a free user can only upgrade or cancel.
        assertEquals(Arrays.asList("Upgrade", "Watch a video", "Cancel", false), Arrays.asList(
                dialog.getButton(BUTTON_POSITIVE).getText().toString(), dialog.getButton(BUTTON_NEUTRAL).getText().toString(),
                dialog.getButton(BUTTON_NEGATIVE).getText().toString(), dialog.getButton(BUTTON_NEUTRAL).isEnabled()));
        // Until the user chooses, the dialog leaves the stored favourites and the button drawable
        // as they were.
        assertEquals(Arrays.asList(2L, 3L, 5L), ZalmeLixApp.getCloudStorage().getFavourites());
        assertEquals(R.drawable.btn_favebtn_playing, image(details, R.id.favorite_button));
        tap(dialog.getButton(BUTTON_POSITIVE));
        Intent upgrade = shadowOf(app).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), upgrade.getComponent().getClassName());
        // The default passed is true, so only an explicit false extra passes this check.
        assertFalse(upgrade.getBooleanExtra("SINGLE_RINGTONE_ENABLED", true));

        ZalmeLixApp.getLocalStorage().setUnlimitedFavs(true);
        tap(favourite);
        // With unlimited favourites the fourth is added and goes to the end of the list.
        assertEquals(Arrays.asList(2L, 3L, 5L, 1L), ZalmeLixApp.getCloudStorage().getFavourites());
        // A second tap removes chant 1 again, so the ad-free check starts from three favourites
        // and no unlimited flag.
        tap(favourite);
        ZalmeLixApp.getLocalStorage().setUnlimitedFavs(false);
        ZalmeLixApp.getLocalStorage().setAdFree(true);
        tap(favourite);
        assertTrue(ZalmeLixApp.getCloudStorage().isFavourite(1));
    }

    @Test
    public void aDownloadThatEndsAfterTheUserMovedOnIsNotPlayed() throws Exception {
        ChantDetailsActivity details = details(0);
        // Chant 2's stream file is written ahead as 32000 zero bytes, so moving to it plays from
        // the cache with no download.
        File second = new File(app.getCacheDir(), "chants/stream_the-red-and-white-wall.mp3");
        second.getParentFile().mkdirs();
        Files.write(second.toPath(), new byte[32000]);
        // Clicked without idling the looper, so chant 1's download is still running when the user
        // moves on.
        details.findViewById(R.id.play_pause_button).performClick(); // chant 1 downloads
        details.onNextChant(); // chant 2 is cached and plays at once
        Phone.settle();
        assertEquals("The Red and White Wall", text(details.getWindow().getDecorView(), R.id.chant_title));
        // The player must hold chant 2's cached file, showing that chant 1's download, ending
        // later, did not replace it.
        assertEquals(DataSource.toDataSource(second.getPath()), player(details).getDataSource());
    }

    @Test
    public void aChantTheServerNoLongerHasNeitherPlaysNorBecomesARingtone() throws Exception {
        ChantDetailsActivity details = details(0);
        // Changing the slug changes the chant's download path, which the server does not have.
        new Query().findChantById(1).realmSet$slug("gone"); // the server answers 404
        tap(details.findViewById(R.id.play_pause_button));
        ChantDownloaderService downloader = details.chantDownloaderServiceHelper.getService();
        ((AsyncTask<?, ?, ?>) ReflectionHelpers.getField(downloader, "mDownloadTask")).get(); // the download has ended
        // A failed download leaves no stream file in the cache.
        assertFalse(new File(app.getCacheDir(), "chants/stream_gone.mp3").exists());
        Phone.settle();
        // The player never got a source, and the screen goes back to a visible play button with
        // the buffering bar hidden.
        assertEquals(State.IDLE, player(details).getState());
        assertEquals(View.VISIBLE, details.findViewById(R.id.play_pause_button).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.buffering_progress_bar).getVisibility());

        // One coin would let a ringtone be set, so an unchanged count shows none was spent on the
        // failed download.
        ZalmeLixApp.getLocalStorage().setCoinsLeft(1);
        tap(details.findViewById(R.id.set_ringtone));
        Phone.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.unable_to_download_ringtone_at_this_time), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ZalmeLixApp.getLocalStorage().getCoinsLeft());
    }
}
