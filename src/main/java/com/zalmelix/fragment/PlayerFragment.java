/*
 * Plays one chant from a list inside a small player panel. setChant stores the list, position and
 * playlist title and shows the chant's name and blurb. The play button asks the download service
 * for a local copy, and its callback feeds the file path to the MediaPlayer, whose prepared,
 * completion and error callbacks swap the button icon and the buffering bar. The MediaPlayer
 * exists only between onResume and onPause, so code that touches it must handle it being null.
 */
package com.zalmelix.fragment;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zalmelix.ZalmeLixApp;
import com.zalmelix.activity.ChantDetailsActivity;
import com.zalmelix.activity.ChantDetailsActivityBase;
import com.zalmelix.activity.ChantOfTheDayDetailsActivity;
import com.zalmelix.data.chant_cache.ChantLocal;
import com.zalmelix.data.model.Browsable;
import com.zalmelix.data.model.Chant;
import com.zalmelix.data.model.Cod;
import com.zalmelix.service.ChantDownloaderService;
import com.zalmelix.team501.R;

import java.io.File;
import java.util.List;

import timber.log.Timber;

public class PlayerFragment extends FragmentBase implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    @Bind(R.id.play_pause_button)
    ImageButton play_pause_button;

    @Bind(R.id.chant_title)
    TextView chant_title;

    @Bind(R.id.chant_subtitle)
    TextView chant_subtitle;

    @Bind(R.id.buffering_progress_bar)
    ProgressBar mBufferingBar;

    /**
     * Created in onResume and released and nulled in onPause, so it is null while the fragment is
     * paused.
     */
    private MediaPlayer mMediaPlayer;
    private int chantPosition;
    /**
     * Static, so one list is shared by every instance of this class; only the title and position
     * go into the arguments Bundle.
     */
    private static List<Browsable> chants;
    private String playlistTitle;
    /**
     * When true, playChant plays a chant regardless of its own free-play flag; it is also
     * forwarded to the details screen.
     */
    private boolean allFreePlay;

    /**
     * Attaches an empty arguments Bundle so setChant can write into getArguments() without a null
     * check.
     */
    public static PlayerFragment newInstance() {
        PlayerFragment fragment = new PlayerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs the views already bound, since displayChantData writes straight into the title and
     * subtitle; chantPosition must be a valid index into chants.
     */
    public void setChant(List<Browsable> chants, int chantPosition, String playlistTitle) {
        this.playlistTitle = playlistTitle;
        PlayerFragment.chants = chants;
        this.chantPosition = chantPosition;
        Bundle args = getArguments();
        args.putString("playlist_title", playlistTitle);
        args.putInt("chantPosition", chantPosition);
        displayChantData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the title and position that setChant wrote into the arguments; the list itself
        // comes from the static field.
        if (getArguments() != null) {
            playlistTitle = getArguments().getString("playlist_title");
            chantPosition = getArguments().getInt("chantPosition");
        }
        // Makes the hardware volume keys adjust the music stream, which is the stream the player
        // uses.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setLooping(true);
        mMediaPlayer.setScreenOnWhilePlaying(true);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnCompletionListener(this);
    }

    public void onPause() {
        super.onPause();
        stopChant();
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    @OnClick(R.id.up)
    void onUpclick() {
        startChantDetailsActivity();
    }

    @OnClick(R.id.play_pause_button)
    public void onPlayPauseClick() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                stopChant();
            } else {
                playChant();
            }
        }
    }

    private void displayChantData() {
        chant_title.setText(chants.get(chantPosition).getChant().getName());
        chant_subtitle.setText(chants.get(chantPosition).getChant().getBlurb());
    }

    public void playChant() {
        Timber.v("start playing chant");
        // A chant already playing is stopped before the new request, so the old track does not
        // keep playing while the new one loads.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        final Chant chant = chants.get(chantPosition).getChant();
        // A chant that is neither free-play itself nor covered by allFreePlay is skipped: nothing
        // is requested and the button stays as it is.
        if (chant.getAppFreePlay() || allFreePlay) {
            ZalmeLixApp.getAnalytics().trackEvent(null, "Quick play a chant", null);
            final ChantDownloaderService downloader = helper.getService();
            // The button stays hidden and the buffering bar shown until onPrepared or one of the
            // failure paths below restores them.
            play_pause_button.setVisibility(View.INVISIBLE);
            mBufferingBar.setVisibility(View.VISIBLE);
            // A chant whose ID is in the cloud favourites is requested as a favorite, anything
            // else as a stream; both use the chant's ID and slug.
            final ChantLocal requestedChant = ChantLocal.create(ZalmeLixApp.getCloudStorage().getFavourites().contains(Long.valueOf(chant.getId())) ? ChantLocal.Type.favorite : ChantLocal.Type.stream, getActivity(), chant.getId(), chant.getSlug());
            downloader.playAsync(requestedChant, new ChantDownloaderService.Callback() {
                @Override
                public void downloadComplete(ChantLocal chantLocal) {
                    // A callback for a chant other than the one selected now is only logged and
                    // dropped.
                    if (chantLocal.getChantId() != chants.get(chantPosition).getChant().getId()) {
                        Timber.w("Chant downloaded, but the user has selected another chant. Downloaded chant id: " + chantLocal.getChantId() + ", selected chant id:" + chants.get(chantPosition).getChant().getId());
                        return;
                    }
                    // The download can finish after onPause has released and nulled the player.
                    if (mMediaPlayer == null) {
                        Timber.w("Chant downloaded, but media player not ready. Chant ID:" + chantLocal);
                        return;
                    }
                    // reset returns the player to its idle state so setDataSource is accepted even
                    // if it held an earlier track; prepareAsync then ends in onPrepared or
                    // onError.
                    mMediaPlayer.reset();
                    try {
                        mMediaPlayer.setDataSource(chantLocal.getLocalPath());
                        mMediaPlayer.prepareAsync();
                    } catch (final Exception e) {
                        Timber.w("Failed to play chant: " + e.toString());
                        // The file at that path is deleted, so it is not played again as it is,
                        // and the play button comes back so the user can retry.
                        File f = new File(chantLocal.getLocalPath());
                        if (f.exists()) {
                            f.delete();
                        }
                        play_pause_button.setVisibility(View.VISIBLE);
                        mBufferingBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void downloadError(ChantLocal chantLocal, Exception e) {
                    // The local file is removed, the icon is reset to play and the buffering bar
                    // is hidden so the user can try again.
                    new File(chantLocal.getLocalPath()).delete();
                    play_pause_button.setImageResource(R.drawable.btn_playbtn_player);
                    play_pause_button.setVisibility(View.VISIBLE);
                    mBufferingBar.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts only here, once preparation finishes, and the button switches to the
        // pause icon.
        mp.start();
        play_pause_button.setImageResource(R.drawable.btn_pausebtn_player);
        play_pause_button.setVisibility(View.VISIBLE);
        mBufferingBar.setVisibility(View.GONE);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        play_pause_button.setImageResource(R.drawable.btn_playbtn_player);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Builds one log line from the error code; an unlisted code 7 with extra 3 gives "Media
        // Player Error: [Unknown] (7) 3".
        final StringBuilder sb = new StringBuilder();
        sb.append("Media Player Error: ");
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                sb.append("MEDIA_ERROR_UNKNOWN");
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                sb.append("MEDIA_ERROR_SERVER_DIED");
                break;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                sb.append("MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                break;
            case MediaPlayer.MEDIA_ERROR_IO:
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                sb.append("MEDIA_ERROR_IO or MEDIA_ERROR_TIMED_OUT");
                break;
            default:
                sb.append("[Unknown]");
                break;
        }
        sb.append(" (").append(what).append(") ").append(extra);
        Timber.e(sb.toString());
        stopChant();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    public void stopChant() {
        // Does nothing until the views are bound, and leaves the buffering bar as it is.
        if (play_pause_button != null) {
            Timber.v("stop playing chant");
            play_pause_button.setVisibility(View.VISIBLE);
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            play_pause_button.setImageResource(R.drawable.btn_playbtn_player);
        }
    }

    public void startChantDetailsActivity() {
        Class classToStart;
        // A chant-of-the-day item opens its own details screen; every other item opens the general
        // chant details screen.
        if (chants.get(chantPosition) instanceof Cod) {
            classToStart = ChantOfTheDayDetailsActivity.class;
        } else {
            classToStart = ChantDetailsActivity.class;
        }
        // The list and position are passed unchanged, so the details screen opens on the chant
        // shown here.
        ChantDetailsActivityBase.start(getActivity(), classToStart, playlistTitle, chants, chantPosition, 101, false, allFreePlay);
    }

    public void setAllFreePlay(boolean allFreePlay) {
        this.allFreePlay = allFreePlay;
    }
}
