/*
 * Shows one chant from a playlist, plays it through a MediaPlayer, and offers share, favourite,
 * ringtone and lyrics actions; subclasses supply the layout id and fill in the chant's own views.
 * The playlist travels through a static list set by start, while the position, title and flags
 * travel in the intent, and the list is saved into the instance state for recreation. To play, the
 * downloader service fetches the chant and the player is prepared asynchronously; onPrepared then
 * starts a one-second tick that reaches the UI thread through a Handler and updates the seek bar.
 * The player exists only between onResume and onPause, the favourite subscriber is registered only
 * between onStart and onStop, and a lyrics card inflated from a stub zooms out of the lyrics
 * button.
 */
package com.zalmelix.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.zalmelix.ZalmeLixApp;
import com.zalmelix.data.chant_cache.ChantLocal;
import com.zalmelix.data.model.Browsable;
import com.zalmelix.data.model.Chant;
import com.zalmelix.events.FavoriteStateChangedEvent;
import com.zalmelix.service.ChantDownloaderService;
import com.zalmelix.team501.R;
import com.zalmelix.ui.ShowAdOnFinish;
import com.zalmelix.util.BigToast;
import com.zalmelix.util.ChantManager;
import com.zalmelix.util.ShareContextMenu;
import com.zalmelix.view.SilhouetteBitmap;
import com.zalmelix.view.TeamIconView;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

/**
 * The activity is the prepared, error and completion listener of every MediaPlayer it creates in
 * onResume.
 */
public abstract class ChantDetailsActivityBase extends ZalmelixActivityWithDownloaderBase
        implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, ShowAdOnFinish {

    /**
     * These fields are set by the binder's bind and cleared by its unbind; onCreate reads btnPrev
     * and btnNext right after setContentView, so binding must be done by then.
     */
    @Bind(R.id.share_facebook)
    ImageButton btnShareFacebook;

    @Bind(R.id.share_twitter)
    ImageButton btnShareTwitter;

    @Bind(R.id.lyrics_button)
    ImageButton btnLyrics;

    @Bind(R.id.share_button)
    ImageButton btnShare;

    @Bind(R.id.favorite_button)
    ImageButton btnSetAsFavorite;

    @Bind(R.id.play_pause_button)
    ImageButton btnPlayPause;

    @Bind(R.id.buffering_progress_bar)
    ProgressBar pbProgressBar;

    @Bind(R.id.set_ringtone)
    ImageButton btnSetAsRingtone;

    @Bind(R.id.seekBar)
    SeekBar sbSeekBar;

    @Bind(R.id.time_elapsed)
    TextView tvTimeElapsed;

    @Bind(R.id.time_total)
    TextView tvTimeTotal;

    @Bind(R.id.prev_button)
    ImageButton btnPrev;

    @Bind(R.id.next_button)
    ImageButton btnNext;

    /**
     * When true any chant may be played; when false playChant refuses chants not flagged as free
     * to play.
     */
    private boolean allFreePlay;
    /**
     * Position of the shown chant in chants; prev and next only move it within 0 to size minus
     * one.
     */
    private int mChantIndex;
    /**
     * Created in onResume and released and nulled in onPause, so it is null while the activity is
     * paused.
     */
    private MediaPlayer mMediaPlayer;
    private ScheduledExecutorService mScheduledExecutorService;
    /**
     * Set true in onPrepared and false in stopChant; prev and next save it before stopChant and
     * put it back afterwards.
     */
    private boolean mWasPlaying;
    private Handler handler;
    /**
     * The repeating one-second tick from onPrepared; null until the first prepare, cancelled by
     * stopChant.
     */
    private ScheduledFuture<?> mTimeUpdateFuture;
    /**
     * Read and cleared in one step in onServiceConnected, so auto-play on open runs at most once
     * per handled intent.
     */
    private AtomicBoolean playAutomatically;
    private View lyricsInflated;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * Anonymous bus subscriber built in onCreate; kept in a field so the same object can be
     * registered in onStart and unregistered in onStop.
     */
    private Object favoriteStateSubscriber;
    /**
     * The running zoom-in or zoom-out of the lyrics card, cancelled before a new one starts.
     */
    private AnimatorSet mCurrentAnimator;
    private ShareContextMenu shareContextMenu;
    /**
     * Static so start can hand the playlist to the new activity without putting it in the intent;
     * it is shared by all instances and replaced by start, by a restore in onCreate and by a
     * chant_id intent.
     */
    private static List<Browsable> chants;
    /**
     * Request code passed to the ringtone flow; its result comes back through onActivityResult to
     * shareContextMenu.
     */
    private final int REQ_PURCHASE_AND_SET_RINGTONE = 1;


    /**
     * Opens the screen for a single chant at index 0 and always asks it to play on open.
     */
    public static void start(Activity callerActivity,
                             Class<? extends ChantDetailsActivityBase> chantDetailsActivity,
                             String title, Browsable chant, int requestCode, boolean allFreePlay) {

        start(callerActivity, chantDetailsActivity, title, Arrays.asList(chant), 0, requestCode, true, allFreePlay);
    }

    /**
     * The playlist goes into the static field before the intent is sent, because only the index,
     * title and flags are put in the extras. With CLEAR_TOP, activities above an existing instance
     * in the task are closed, and onNewIntent runs handleIntent again when the intent reaches that
     * instance.
     */
    public static void start(Activity callerActivity, Class<? extends ChantDetailsActivityBase> chantDetailsActivity, String title,
                             List<Browsable> playlist, int activeChantIndex, int requestCode, boolean playOnOpen,
                             boolean allFreePlay) {

        chants = playlist;
        Intent intent = new Intent(callerActivity, chantDetailsActivity);
        intent.putExtra("chant_index", activeChantIndex);
        intent.putExtra("playlist", title);
        intent.putExtra("playonopen", playOnOpen);
        intent.putExtra("allfreeplay", allFreePlay);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        callerActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState); //should be first statement

        // The layout comes from the subclass and must contain every id the binder looks up, since
        // a missing one throws during binding.
        setContentView(getContentViewId());

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // After the process is recreated the static list can be gone, so the list saved by
        // onSaveInstanceState is rebuilt here before handleIntent indexes into it.
        if (savedInstanceState != null && savedInstanceState.containsKey("chants")) {
            ArrayList<Parcelable> parcelables = savedInstanceState.getParcelableArrayList("chants");
            chants = new ArrayList<>();
            for (Parcelable parcelable : parcelables)
                chants.add((Browsable) parcelable);
        }

        // With no playlist or only one chant, prev and next are hidden but keep their space in the
        // layout.
        btnPrev.setVisibility(isPrevNextvisible() ? View.VISIBLE : View.INVISIBLE);
        btnNext.setVisibility(isPrevNextvisible() ? View.VISIBLE : View.INVISIBLE);
        // Lyrics stay disabled until populateUI in onStart has shown the chant.
        btnLyrics.setEnabled(false);
        // Returning true consumes every touch, so the seek bar only shows progress and cannot be
        // dragged to seek.
        sbSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        setupScheduledExecutorService();
        handleIntent(getIntent());
        // The handler compares the event's chant id with the shown chant and updates the icon and
        // toast through runOnUiThread, so it works whichever thread posts the event.
        favoriteStateSubscriber = new Object() {
            @Subscribe public void onFavoriteStateChanged(final FavoriteStateChangedEvent event) {
                if (event.getChant().getId() == chants.get(mChantIndex).getChant().getId()) {
// only react when the changed chant is the one currently displayed
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (event.isAdded()) {
                                addToFavsChangeState(true);
                                BigToast.makeText(ChantDetailsActivityBase.this, getString(R.string.chant_added_to_favorites), Toast.LENGTH_SHORT).show();
                            } else {
                                addToFavsChangeState(false);
                                BigToast.makeText(ChantDetailsActivityBase.this, getString(R.string.chant_removed_from_favorites), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        };
    }

    /**
     * True only for a playlist of two or more chants.
     */
    private boolean isPrevNextvisible() {
        return chants != null && chants.size() > 1;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering here pairs with the register in onStart, so events are not handled while
        // the screen is stopped.
        ZalmeLixApp.getBus().unregister(favoriteStateSubscriber);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // A null or empty playlist saves nothing, and onCreate then keeps the static list. Each
        // element is cast to Parcelable, so an element that is not Parcelable throws
        // ClassCastException here.
        if (chants != null && !chants.isEmpty()) {
            ArrayList<Parcelable> parcelables = new ArrayList<>();
            for (Browsable chant : chants)
                parcelables.add((Parcelable) chant);
            outState.putParcelableArrayList("chants", parcelables);
        }
    }

    @Override
    protected void onStart() {

        super.onStart();
        // Registered before populateUI so that a change made from this screen updates the icon.
        ZalmeLixApp.getBus().register(favoriteStateSubscriber);
        populateUI();

        // show_lyrics is not set by start. When it is present in the intent, the card opens after
        // the next layout pass, when view bounds are measured, and the listener removes itself
        // after one call. This check runs on every onStart.
        boolean showLyrics = false;
        if (getIntent().getExtras() != null) {
            showLyrics = getIntent().getExtras().getBoolean("show_lyrics", false);
        }
        if (showLyrics) { // show when loaded
            globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    displayLyricsDialog();
                    findViewById(android.R.id.content).getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
                }
            };
            findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads index, title and flags from the new intent; onStart then redraws the chant.
        handleIntent(intent);
    }

    /**
     * Requires extras on the intent. A chant_index of zero or more selects from the current
     * playlist. Otherwise the chant is looked up by chant_id through query, and the playlist
     * becomes that single chant at index 0.
     */
    private void handleIntent(Intent intent) {

        Bundle b = intent.getExtras();

        if (b.getInt("chant_index", -1) > -1) {
            mChantIndex = b.getInt("chant_index");
        } else {
            // chant_id is read as an int and widened to long, and a missing key gives 0. An id
            // that query cannot find throws.
            long chantId = b.getInt("chant_id");

            Chant chant = query.findChantById(chantId);

            if (chant == null)
                throw new NullPointerException("Chant not found for id: " + chantId);

            chants = Collections.singletonList(chant);
            mChantIndex = 0;
        }

        // Without a playlist title, the team name string followed by ZalmeLix is used.
        setTitle(b.getString("playlist", getString(R.string.team_name) + " ZalmeLix"));
        playAutomatically = new AtomicBoolean(b.getBoolean("playonopen"));
        allFreePlay = b.getBoolean("allfreeplay");
        // A new ShareContextMenu per intent; populateUI later gives it the current chant.
        shareContextMenu = new ShareContextMenu(this, chantDownloaderServiceHelper);
        Timber.i("Displaying chant " + getBrowsableChant().getChant().getName() + " id: " + getBrowsableChant().getChant().getId());
    }

    /**
     * Throws if mChantIndex is outside the playlist, so callers rely on handleIntent and prev/next
     * keeping it in range.
     */
    private Browsable getBrowsableChant() {
        return chants.get(mChantIndex);
    }


    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.abc_slide_in_bottom, 0);
        // A fresh looping player per resume, kept on the music stream with the screen on, with
        // this activity as its listener.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setLooping(true);
        mMediaPlayer.setScreenOnWhilePlaying(true);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnCompletionListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // stopChant runs before release because it still calls isPlaying on the player. Nulling
        // the field afterwards lets a late download callback see that no player exists.
        stopChant();
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts a running tick and stops further ones, so the executor cannot be
        // reused after this.
        mScheduledExecutorService.shutdownNow();
        super.onDestroy();
    }


    private void populateUI() {
        // Refreshes the shared controls for the chant at mChantIndex, then lets the subclass fill
        // in its own views; called from onStart and after prev or next.
        addToFavsChangeState(ZalmeLixApp.getCloudStorage().isFavourite(getBrowsableChant().getChant().getId()));
        btnPlayPause.setImageResource(R.drawable.btn_playbtn_playing);
        setAsRingtoneEnabled(true);
        populateUI(getBrowsableChant().getChant());
        btnLyrics.setEnabled(true);
        // now also setup the ContextMenu
        shareContextMenu.setChant(chants.get(mChantIndex));
    }

    /**
     * Subclass hook that fills in the chant-specific views; runs after the shared controls are
     * reset.
     */
    protected abstract void populateUI(final Chant chant);

    private void setAsRingtoneEnabled(boolean enable) {
        btnSetAsRingtone.setEnabled(enable);
    }

    /**
     * Only swaps the icon; the stored favourite state is changed elsewhere.
     */
    private void addToFavsChangeState(boolean state) {
        btnSetAsFavorite.setImageResource(state ? R.drawable.btn_favebtnon_playing
                : R.drawable.btn_favebtn_playing);
    }

    /**
     * share_button opens the context menu built in onCreateContextMenu, while the other two share
     * through a ChantManager for the current chant.
     */
    @OnClick(value = {R.id.share_button, R.id.share_twitter, R.id.share_facebook})
    void onshare(View v) {

        if (v.getId() == R.id.share_button) {
            shareContextMenu.openContextMenu(v);
        } else if (v.getId() == R.id.share_facebook) {
            // A new CallbackManager is stored in the inherited callbackManager field for each
            // Facebook share, replacing any earlier one.
            callbackManager = CallbackManager.Factory.create();
            new ChantManager(getBrowsableChant()).shareFacebook(this, callbackManager);
        } else if (v.getId() == R.id.share_twitter) {
            new ChantManager(getBrowsableChant()).shareTwitter(this);
        }
    }

    /**
     * Toggles playback by the player's isPlaying state. With no player it shows the lyrics-only
     * alert instead.
     */
    @OnClick(R.id.play_pause_button)
    void onPlayPause(View button) {

        if (button.getId() == R.id.play_pause_button) {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    stopChant();
                } else {
                    playChant();
                }

            } else {
                showLyricsOnlyAlert();
            }
        }
    }

    /**
     * Only requests the change. The icon and toast follow from the FavoriteStateChangedEvent
     * handled by the bus subscriber.
     */
    @OnClick(R.id.favorite_button)
    void onFavorite() {
        // Removal goes through a ChantManager, while adding goes through a new ShareContextMenu
        // set to the current chant.
        if (ZalmeLixApp.getCloudStorage().isFavourite(getBrowsableChant().getChant().getId())) { //already in favourites
            {
                new ChantManager(getBrowsableChant()).removeFromFavs(this);
            }
        } else {
            ShareContextMenu shareCM = new ShareContextMenu(this, chantDownloaderServiceHelper);
            shareCM.setChant(getBrowsableChant());
            shareCM.addToFavs();
        }

    }

    /**
     * Does nothing while the card is already visible, so repeated taps do not restart the zoom.
     */
    @OnClick(R.id.lyrics_button)
    public void onShowLyrics() {
        if (!isLyricDisplayed())
            displayLyricsDialog();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Only the share button gets items, built without the favourite entries because of the two
        // false flags.
        if (v.getId() == R.id.share_button && shareContextMenu != null) {
            shareContextMenu.createContextMenu(menu, false, false);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Before handleIntent has built the menu, the selection falls through to the default
        // handling.
        if (shareContextMenu == null)
            return super.onContextItemSelected(item);

        if (item.getItemId() == R.id.action_share) {
            shareContextMenu.share();
        } else if (item.getItemId() == R.id.action_share_facebook) {
            callbackManager = CallbackManager.Factory.create();
            shareContextMenu.shareFacebook(callbackManager);
        } else if (item.getItemId() == R.id.action_share_twitter) {
            shareContextMenu.shareTwitter();
        } else if (item.getItemId() == R.id.action_add_favorites) {
            shareContextMenu.addToFavs();
        } else if (item.getItemId() == R.id.action_remove_favorites) {
            shareContextMenu.removeFromFavs();
        }
        // The base result is returned even after an item was handled here.
        return super.onContextItemSelected(item);
    }

    private void showLyricsOnlyAlert() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.lyrics_only_alert_message)
                .setPositiveButton(getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * The Handler is created on the calling thread, which is the UI thread in onCreate, so seek
     * bar updates run there. The single-thread executor only posts ticks. A tick that arrives
     * after the future is cancelled or the player has stopped is dropped.
     */
    void setupScheduledExecutorService() {
        handler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                // mTimeUpdateFuture is non-null here because messages only come from that future.
                if (mMediaPlayer != null
                        && !mTimeUpdateFuture.isCancelled()
                        && mMediaPlayer.isPlaying()) {
                    updateSeekBar(mMediaPlayer.getCurrentPosition(), mMediaPlayer.getDuration());
                }
            }
        };
        mScheduledExecutorService = Executors.newScheduledThreadPool(1);
    }

    /**
     * Checks the lock, shows the progress bar, and asks the downloader for the chant. When the
     * file is ready, the player is reset and prepared asynchronously, and onPrepared finishes the
     * start.
     */
    protected void playChant() {

        final Chant chant = chants.get(mChantIndex).getChant();

        // Locked chants are refused with a toast unless allFreePlay is set.
        if (!allFreePlay && !chant.getAppFreePlay()) {
            Toast.makeText(this, getString(R.string.msg_cannotplay_songlocked), Toast.LENGTH_SHORT).show();
            return;
        }

        Timber.v("start playing chant");
        ZalmeLixApp.getAnalytics().trackEvent(null, "Play a chant", null);
        // Uses the bound downloader service; auto-play on open is started from onServiceConnected.
        ChantDownloaderService downloader = chantDownloaderServiceHelper.getService();

        // The play button is hidden behind the progress bar until onPrepared, a failed open or a
        // download error brings it back.
        btnPlayPause.setVisibility(View.INVISIBLE);
        pbProgressBar.setVisibility(View.VISIBLE);

        // Favourite chants are requested as the favorite type and all others as stream.
        final ChantLocal chantToPlay = ChantLocal.create(
                ZalmeLixApp.getCloudStorage().isFavourite(chant.getId()) ? ChantLocal.Type.favorite : ChantLocal.Type.stream
                , this, chant.getId(), chant.getSlug());

        downloader.playAsync(chantToPlay, new ChantDownloaderService.Callback() {
            @Override
            public void downloadComplete(ChantLocal chantLocal) {
                // The callback can arrive after prev, next or onPause. A file for a different
                // chant, or one that arrives while there is no player, is only logged.
                if (chantLocal.getChantId() != getBrowsableChant().getChant().getId()) {
                    Timber.w("Chant downloaded, but the user has selected another chant. Downloaded chant id: "
                            + chantLocal.getChantId() + ", selected chant id:" + getBrowsableChant().getChant().getId());
                } else if (mMediaPlayer == null) {
                    Timber.w("Chant downloaded, but media player not ready. Chant ID:" + chantLocal);
                } else {
                    // reset returns the player to the idle state, so setDataSource is allowed even
                    // if it played something before.
                    mMediaPlayer.reset();
                    try {
                        mMediaPlayer.setDataSource(chantLocal.getLocalPath());
                        mMediaPlayer.prepareAsync();
                    } catch (Exception e) {
                        Timber.w("Failed to play chant: " + e.toString());
                        // The file that failed to open is removed instead of being kept on disk,
                        // and the play button comes back so the user can retry.
                        File f = new File(chantLocal.getLocalPath());
                        if (f.exists())
                            f.delete();
                        btnPlayPause.setVisibility(View.VISIBLE);
                        pbProgressBar.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void downloadError(ChantLocal chantLocal, Exception exception) {

                // The file at the local path is deleted and the play icon restored, and no message
                // is shown to the user.
                new File(chantLocal.getLocalPath()).delete();
                btnPlayPause.setImageResource(R.drawable.btn_playbtn_playing);
                btnPlayPause.setVisibility(View.VISIBLE);
                pbProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Starts playback, shows the pause icon, sets the total time, and schedules a tick at once and
     * then every second; each tick posts a message that the Handler turns into a seek bar update.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        player.start();
        btnPlayPause.setImageResource(R.drawable.btn_pausebtn_playing);
        btnPlayPause.setVisibility(View.VISIBLE);
        pbProgressBar.setVisibility(View.GONE);
        mWasPlaying = true;
        updateSeekBar(0, player.getDuration());

        // Replaces any earlier future. stopChant cancels the current one, and it runs on every
        // stop, prev and next.
        mTimeUpdateFuture = mScheduledExecutorService.scheduleAtFixedRate(
                new Runnable() {
                    @Override
                    public void run() {
                        handler.sendMessage(handler.obtainMessage());
                    }
                }, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * Only restores the play icon; the seek bar and tick are left as they are.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        btnPlayPause.setImageResource(R.drawable.btn_playbtn_playing);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        // Builds a line such as "Media Player Error: MEDIA_ERROR_UNKNOWN (what) extra", with IO
        // and timeout sharing one label and any other code shown as [Unknown].
        StringBuilder sb = new StringBuilder();
        sb.append("Media Player Error: ");
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                sb.append("MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                sb.append("MEDIA_ERROR_SERVER_DIED");
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                sb.append("MEDIA_ERROR_UNKNOWN");
                break;
            case MediaPlayer.MEDIA_ERROR_IO:
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                sb.append("MEDIA_ERROR_IO or MEDIA_ERROR_TIMED_OUT");
                break;
            default:
                sb.append("[Unknown]");
        }
        sb.append(" (");
        sb.append(what);
        sb.append(") ");
        sb.append(extra);

        Timber.e(sb.toString());
        Timber.e("while playing " + new ChantManager(getBrowsableChant()).getStreamUrl());

        // Returning true tells MediaPlayer the error was handled, so the completion listener is
        // not called as well.
        stopChant();
        return true;
    }

    /**
     * Needs a non-null player, since isPlaying is called before the null check below. Resets the
     * time display, cancels the tick with interruption, stops the player and shows the play icon.
     */
    private void stopChant() {
        Timber.v("stop playing chant");

        // While playing, the seek bar goes to zero with the full duration shown; otherwise both
        // times read 0:00.
        if (mMediaPlayer.isPlaying())
            updateSeekBar(0, mMediaPlayer.getDuration());
        else
            updateSeekBar(0, 0);

        btnPlayPause.setVisibility(View.VISIBLE);
        pbProgressBar.setVisibility(View.GONE);

        if (mTimeUpdateFuture != null)
            mTimeUpdateFuture.cancel(true);

        if (mMediaPlayer != null && mMediaPlayer.isPlaying())
            mMediaPlayer.stop();

        btnPlayPause.setImageResource(R.drawable.btn_playbtn_playing);
        mWasPlaying = false;
    }

    /**
     * Both values are in milliseconds. For example, duration 185000 gives 185 seconds and 3:05,
     * and progress 65000 gives 1:05. The seek bar max is the raw duration, so its progress is in
     * milliseconds too.
     */
    private void updateSeekBar(final int progress, final int duration) {
        int seconds = (duration / 1000) % 60;
        int minutes = (duration / 1000) / 60;
        tvTimeTotal.setText(String.format("%d:%02d", minutes, seconds));

        seconds = (progress / 1000) % 60;
        minutes = (progress / 1000) / 60;
        tvTimeElapsed.setText(String.format("%d:%02d", minutes, seconds));

        sbSeekBar.setMax(duration);
        sbSeekBar.setProgress(progress);
    }

    /**
     * stopChant clears mWasPlaying, so the earlier value is put back. At the last chant playback
     * stops and the index stays; otherwise the next chant is shown and playChant runs whether or
     * not one was playing.
     */
    @OnClick(R.id.next_button)
    void onNextChant() {

        final boolean wasPlaying = mWasPlaying;

        stopChant();

        mWasPlaying = wasPlaying;

        if (mChantIndex < chants.size() - 1) {
            mChantIndex += 1;
            populateUI();
            playChant();
        }
    }

    /**
     * Mirrors next: at index 0 playback only stops, and for example index 2 moves to 1, is redrawn
     * and starts playing.
     */
    @OnClick(R.id.prev_button)
    void onPrevChant() {
        final boolean wasPlaying = mWasPlaying;

        stopChant();

        mWasPlaying = wasPlaying;

        if (mChantIndex > 0) {
            mChantIndex -= 1;
            populateUI();
            playChant();
        }
    }

    @OnClick(R.id.set_ringtone)
    void onSetAsRingtone() {
        // Passes the request code so the purchase and ringtone result can be matched in
        // onActivityResult.
        shareContextMenu.setAsRingtone(REQ_PURCHASE_AND_SET_RINGTONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The ringtone button is re-enabled only when shareContextMenu reports that it handled
        // this result.
        if (shareContextMenu != null && shareContextMenu.onActivityResult(requestCode, resultCode, data)) {
            setAsRingtoneEnabled(true);
        }
    }

    //****************************************
    // show lyrics as card
    //****************************************
// This solution reuses the view for all instances.


    @SuppressLint("NewApi")
    private void displayLyricsDialog() {

        // A ViewStub can be inflated only once, so the inflated card is kept and refilled on every
        // later display.
        if (lyricsInflated == null) {
            ViewStub lyrics = (ViewStub) findViewById(R.id.lyrics);
            lyricsInflated = lyrics.inflate();
            // The no-op listener makes the card clickable, so taps on it are consumed and do not
            // reach the views underneath.
            lyricsInflated.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // noop
                }
            });
        }

        ((TextView) lyricsInflated.findViewById(R.id.lyrics)).setText(String.valueOf(getBrowsableChant().getChant().getLyrics()));
        ((TextView) lyricsInflated.findViewById(R.id.chant_title)).setText(String.valueOf(getBrowsableChant().getChant().getName()));
        ((TextView) lyricsInflated.findViewById(R.id.chant_subtitle)).setText(String.valueOf(getBrowsableChant().getChant().getBlurb()));

        ImageView silhouetteView = (ImageView) lyricsInflated.findViewById(R.id.silhouette);
        TeamIconView teamIcon = (TeamIconView) lyricsInflated.findViewById(R.id.team_icon);
        teamIcon.setColors(getBrowsableChant().getChant().getTeam().getTeamcolour());

        // Without silhouette colors, Picasso loads the team silhouette image at the big icon size;
        // with colors, SilhouetteBitmap draws it in those colors.
        final  int[] colors = getBrowsableChant().getChant().getTeam().getTeamcolour().getSilhouetteColors();
        int silhouetteSize = (int) getResources().getDimension(R.dimen.team_icon_size_big);

        if(colors==null)
            Picasso.with(this)
                    .load(getBrowsableChant().getChant().getTeam().getSilhouettePath(1))
                    .placeholder(R.drawable.image_placeholder)
                    .resize(silhouetteSize, silhouetteSize)
                    .into(silhouetteView);
        else
            new SilhouetteBitmap(silhouetteView).loadBitmap(silhouetteView, silhouetteSize, silhouetteSize,0, colors);

        lyricsInflated.setVisibility(View.VISIBLE);

        // Below Honeycomb the card just appears without animation, and no close listener is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (mCurrentAnimator != null)
                mCurrentAnimator.cancel();

            final Rect startBounds = new Rect();
            final Rect finalBounds = new Rect();
            final Point globalOffset = new Point();

            btnLyrics.getGlobalVisibleRect(startBounds);
            lyricsInflated.getGlobalVisibleRect(finalBounds);
            btnLyrics.getGlobalVisibleRect(startBounds);
            // The content view's offset turns both screen rectangles into coordinates relative to
            // the content view, matching the View.X and View.Y values being animated.
            findViewById(android.R.id.content)
                    .getGlobalVisibleRect(finalBounds, globalOffset);
            startBounds.offset(-globalOffset.x, -globalOffset.y);
            finalBounds.offset(-globalOffset.x, -globalOffset.y);


            // Widens the start rectangle around the button to the card's aspect ratio so scaling
            // does not stretch. For example, with a 100 by 100 button and a 1000 by 500 card, the
            // card's ratio of 2 is greater than 1, so startScale is 100/500 = 0.2, startWidth is
            // 200, deltaWidth is 50, and the start rectangle becomes 200 by 100.
            float startScale;
            if ((float) finalBounds.width() / finalBounds.height()
                    > (float) startBounds.width() / startBounds.height()) {
                startScale = (float) startBounds.height() / finalBounds.height();
                float startWidth = startScale * finalBounds.width();
                float deltaWidth = (startWidth - startBounds.width()) / 2;
                startBounds.left -= deltaWidth;
                startBounds.right += deltaWidth;
            } else {
                startScale = (float) startBounds.width() / finalBounds.width();
                float startHeight = startScale * finalBounds.height();
                float deltaHeight = (startHeight - startBounds.height()) / 2;
                startBounds.top -= deltaHeight;
                startBounds.bottom += deltaHeight;
            }


            // A top-left pivot makes the X and Y values place the scaled card's corner at the
            // start rectangle's corner.
            lyricsInflated.setPivotX(0f);
            lyricsInflated.setPivotY(0f);

            AnimatorSet set = new AnimatorSet();
            set
                    .play(ObjectAnimator.ofFloat(lyricsInflated, View.X,
                            startBounds.left, finalBounds.left))
                    .with(ObjectAnimator.ofFloat(lyricsInflated, View.Y,
                            startBounds.top, finalBounds.top))
                    .with(ObjectAnimator.ofFloat(lyricsInflated, View.SCALE_X, startScale, 1f))
                    .with(ObjectAnimator.ofFloat(lyricsInflated, View.SCALE_Y, startScale, 1f));
            set.setDuration(250);
            set.setInterpolator(new DecelerateInterpolator());
            // The background stays transparent while zooming and turns semitransparent once the
            // zoom ends or is cancelled.
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    lyricsInflated.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    lyricsInflated.setBackgroundColor(getResources().getColor(R.color.semitransparent));
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    lyricsInflated.setBackgroundColor(getResources().getColor(R.color.semitransparent));
                }
            });
            set.start();
            mCurrentAnimator = set;
            final float startScaleFinal = startScale;

            // Close reverses the zoom to the start bounds and scale captured above, then hides the
            // card and clears mCurrentAnimator when that animation ends or is cancelled.
            lyricsInflated.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // go to back
                    if (mCurrentAnimator != null) {
                        // Cancelling a running zoom-in also fires its onAnimationCancel, which
                        // sets the semitransparent background.
                        mCurrentAnimator.cancel();
                    }

                    // Animate the four positioning/sizing properties in parallel,
                    // back to their original values.
                    AnimatorSet set = new AnimatorSet();
                    set.play(ObjectAnimator.ofFloat(lyricsInflated, View.X, startBounds.left))
                            .with(ObjectAnimator.ofFloat(lyricsInflated, View.Y, startBounds.top))
                            .with(ObjectAnimator.ofFloat(lyricsInflated, View.SCALE_X, startScaleFinal))
                            .with(ObjectAnimator.ofFloat(lyricsInflated, View.SCALE_Y, startScaleFinal));
                    set.setDuration(250);
                    set.setInterpolator(new DecelerateInterpolator());
                    set.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            lyricsInflated.setVisibility(View.GONE);
                            mCurrentAnimator = null;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            lyricsInflated.setVisibility(View.GONE);
                            mCurrentAnimator = null;
                        }
                    });
                    set.start();
                    mCurrentAnimator = set;


                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // While the card is shown, touches whose coordinates fall outside its global visible
        // rectangle are consumed here and reach no view.
        if (isLyricDisplayed()) {
            // prevent clicks from beyond lyricsInflated are handled
            Rect r = new Rect();
            lyricsInflated.getGlobalVisibleRect(r);

            if (!r.contains((int) ev.getX(), (int) ev.getY())) {
                return true; // stop propagation
            }
        }

        return super.dispatchTouchEvent(ev);
    }


    /**
     * False before the stub is first inflated and after close hides the card.
     */
    private boolean isLyricDisplayed() {
        return lyricsInflated != null && lyricsInflated.getVisibility() == View.VISIBLE;
    }

    /**
     * Layout resource the subclass supplies to setContentView in onCreate.
     */
    protected abstract int getContentViewId();

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        super.onServiceConnected(className, service);

        // Plays only when the intent asked to play on open; getAndSet clears the flag, so a later
        // reconnect does not start playback again.
        if (playAutomatically.getAndSet(false))
            playChant();
    }
}
