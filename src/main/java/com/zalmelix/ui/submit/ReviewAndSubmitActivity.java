/*
 * Screen for reviewing an audio recording and saving its details as a DataSubmission in Realm. It
 * is started with a file path for a new recording or with a saved submission to edit; onCreate
 * reads whichever extra is present, sets up the form, shows the file's length, defaults the team
 * and then fills the form from the submission. One MediaPlayer field serves both the length probe
 * and playback, and mIsPlayingRecording links onPlay, stopPlayingRecording and the player
 * callbacks, while a scheduled task refreshes the elapsed time each second. Save writes the form
 * to Realm and closes the screen; cancel closes it without writing.
 */
package com.zalmelix.ui.submit;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.zalmelix.activity.ZalmelixActivityBase;
import com.zalmelix.adapter.ChantTypeAdapter;
import com.zalmelix.adapter.LanguagesAdapter;
import com.zalmelix.data.model.DataSubmission;
import com.zalmelix.data.model.Team;
import com.zalmelix.team501.R;

import io.realm.Realm;

import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ReviewAndSubmitActivity extends ZalmelixActivityBase implements AdapterView.OnItemSelectedListener {
    /**
     * Set by playRecording once prepareAsync was called and cleared by stop or completion; onPlay
     * toggles on it and onPrepared only starts playback while it is set.
     */
    private boolean mIsPlayingRecording;
    /**
     * Audio file to play and to store with the submission, taken from the output_file_path extra
     * or from the edited submission.
     */
    private String mOutputFilePath;
    private ScheduledExecutorService mScheduledExecutorService;
    /**
     * Per-second time update of the current playback, cancelled on stop and on completion.
     */
    private ScheduledFuture<?> mTimeUpdateFuture;
    @Bind(R.id.play_button) ImageButton mPlayButton;
    @Bind(R.id.time_elapsed) TextView timeElapsed;
    @Bind(R.id.cancel) Button cancelButton;
    @Bind(R.id.title) EditText mTitle;
    @Bind(R.id.description) EditText mDescription;
    @Bind(R.id.lyrics) EditText mLyrics;
    @Bind(R.id.tr_title) EditText mTrTitle;
    @Bind(R.id.tr_description) EditText mTrDescription;
    @Bind(R.id.tr_lyrics) EditText mTrLyrics;
    @Bind(R.id.translations) View mTranslations;
    @Bind(R.id.chant_type) Spinner mTypeSpinner;
    @Bind(R.id.team) AutoCompleteTextView mTeam;
    @Bind(R.id.language) Spinner mLanguagesSpinner;

    /**
     * Non-null only when editing a saved submission; saveSubmission then writes into this same
     * object instead of a new one.
     */
    private DataSubmission mDataSubmission;
    /**
     * Rebuilt on every save as a staging copy of the form values before they are put on the
     * submission.
     */
    private RecordingMetadata mRecording;

    /**
     * Created in showMediaLength, reused after reset by playRecording and released in onDestroy.
     */
    private MediaPlayer player;
    /**
     * Opens the screen for a new recording; only the file path is passed and the form keeps its
     * defaults.
     */
    public static void start(Context context, String outputFile) {
        Intent starter = new Intent(context, ReviewAndSubmitActivity.class);
        starter.putExtra("output_file_path", outputFile);
        context.startActivity(starter);
    }

    /**
     * Opens the screen to edit a saved submission, passed as a parcelable extra that also supplies
     * the file path.
     */
    public static void start(Context context, DataSubmission dataSubmission) {
        Intent starter = new Intent(context, ReviewAndSubmitActivity.class);
        starter.putExtra("submitted_data", dataSubmission);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.review_and_submit_activity);
        // If both extras are present the submission's path wins, since it overwrites this value
        // just below.
        mOutputFilePath = getIntent().hasExtra("output_file_path") ? getIntent().getExtras().getString("output_file_path") : null;
        mDataSubmission = getIntent().hasExtra("submitted_data") ? getIntent().getExtras().getParcelable("submitted_data") : null;
        if (mDataSubmission != null) {
            mOutputFilePath = mDataSubmission.getFile_path();
        }
        // Adapters are set before fillForm runs, because fillForm searches and selects positions
        // in both spinners.
        mLanguagesSpinner.setAdapter(new LanguagesAdapter(this));
        mLanguagesSpinner.setOnItemSelectedListener(this);
        mTypeSpinner.setAdapter(new ChantTypeAdapter(this));
        mTypeSpinner.setOnItemSelectedListener(this);
        mTitle.requestFocus();
        // Must come after the path is read, because the player takes mOutputFilePath as its data
        // source.
        showMediaLength();
        setupTeamSpinner();
        if (mDataSubmission != null) {
            // Filled once here, after the team default, so coming back to the screen keeps
            // unsaved edits.
            fillForm(mDataSubmission);
        }
    }

    /**
     * The team is only replaced when the stored id resolves to a team; otherwise the 501 default
     * from setupTeamSpinner stays.
     */
    private void fillForm(DataSubmission data) {
        if (data.getTeamId() != null) {
            Team team = query.findTeamById(data.getTeamId().intValue());
            if (team != null) {
                mTeam.setText(team.getName());
                mTeam.setTag(team.getId());
            }
        }
        // The reverse of saveSubmission: the main fields went to the tr_ values, a translation to the
        // plain ones (which hold the main text when there was none), and lyric lines got a comma.
        mDescription.setText(data.getTr_description());
        mTrDescription.setText(TextUtils.equals(data.getDescription(), data.getTr_description()) ? "" : data.getDescription());
        mTitle.setText(data.getTr_title());
        mTrTitle.setText(TextUtils.equals(data.getTitle(), data.getTr_title()) ? "" : data.getTitle());
        mLyrics.setText(lines(data.getTr_lyrics()));
        mTrLyrics.setText(TextUtils.equals(data.getLyrics(), data.getTr_lyrics()) ? "" : lines(data.getLyrics()));
        int i;
        // Both searches start at position 1, so position 0 is never chosen by them; with no match
        // the spinner keeps its current selection.
        for (i = 1; i < mLanguagesSpinner.getAdapter().getCount(); i++)
        {
            if (((LanguagesAdapter) mLanguagesSpinner.getAdapter()).getSelectedLanguageCode(i).equalsIgnoreCase(data.getTr_language())) {
                mLanguagesSpinner.setSelection(i);
                break;
            }
        }
        for (i = 1; i < mTypeSpinner.getAdapter().getCount(); i++)
        {
            // Chant types are matched on the adapter's item id, the same value saveSubmission
            // stores, not on the position.
            if (mTypeSpinner.getAdapter().getItemId(i) == data.getChantType()) {
                mTypeSpinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Undoes the comma saveSubmission puts before each line break: lines stored as "ole," and
     * "ole" come back as "ole" and "ole"; only a comma directly before a line break is removed.
     */
    private static String lines(String lyrics) {
        return lyrics == null ? null : lyrics.replace(",\n", "\n");
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the removal in onPause so the watcher is attached once per visible period.
        mLyrics.addTextChangedListener(mLyricsTextWatcher);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPlayingRecording();
        mLyrics.removeTextChangedListener(mLyricsTextWatcher);
    }

    @OnClick(R.id.save)
    public void onSubmitLater() {
        // The Realm write completes before finish; empty fields are saved as empty strings.
        saveSubmission();
        finish();
    }

    @OnClick(R.id.cancel)
    public void onCancel() {
        finish();
    }

    @OnClick(R.id.play_button)
    public void onPlay() {
        if (mIsPlayingRecording) {
            stopPlayingRecording();
        } else {
            playRecording();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the language spinner is handled; the chant type spinner shares this listener, but
        // its selection is simply read later in saveSubmission.
        switch (parent.getId())
        {
            case R.id.language:
                String languageCode = ((LanguagesAdapter)parent.getAdapter()).getSelectedLanguageCode(position);
                updateTranslationVisibility(languageCode);
                break;
        }
    }

    private void updateTranslationVisibility(String languageCode) {
        // The match ignores case, so "en" and "EN" both hide the translation fields and any other
        // code shows them.
        mTranslations.setVisibility(languageCode.equalsIgnoreCase("en") ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Defaults the team to id 501, held in the tag as a Long; saveSubmission saves the tag, not
     * the text.
     */
    private void setupTeamSpinner() {
        mTeam.setAdapter(new TeamAdapter(this, query.findAllTeams()));
        mTeam.setTag(501l);
        mTeam.setText(query.findTeamById(501).getName().toUpperCase());
        mTeam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Team team = (Team)mTeam.getAdapter().getItem(position);
                // The adapter's row id becomes the tag, so that id is what saveSubmission stores.
                mTeam.setTag(id);
                mTeam.setText(team.getName().toUpperCase());
            }
        });
        // Text is valid when findTeamsByName returns at least one team; typing alone never changes
        // the tag.
        mTeam.setValidator(new AutoCompleteTextView.Validator() {
            @Override
            public boolean isValid(CharSequence text) {
                return query.findTeamsByName(text.toString()).size() > 0;
            }

            @Override
            public CharSequence fixText(CharSequence invalidText) {
                return null;
            }
        });
    }

    /**
     * Prepares the file only to read its length; playRecording replaces this listener, so playback
     * never starts from this setup.
     */
    private void showMediaLength() {
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // getDuration is in milliseconds and the division drops the rest, e.g. 125400 ms
                // shows as 2:05.
                setTimeElapsed(mp.getDuration() / 1000);
            }
        });
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(mOutputFilePath);
            player.prepareAsync();
        } catch (IOException e) {
            // On failure the error is only printed and the time label is not set.
            e.printStackTrace();
        }
    }


    /**
     * reset returns the shared player to idle so a new data source can be set, whether it last
     * probed the length, played or stopped.
     */
    private void playRecording() {
        if (player != null) {
            player.reset();
        } else {
            player = new MediaPlayer();
        }
        // One listener object handles preparation, errors and completion for this play.
        MediaPlayerListener listener = new MediaPlayerListener();
        player.setOnPreparedListener(listener);
        player.setOnErrorListener(listener);
        player.setOnCompletionListener(listener);

        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(mOutputFilePath);
            player.prepareAsync();
        } catch (Exception e) {
            Toast.makeText(this, "Problem playing recording: " + e.toString(), Toast.LENGTH_SHORT).show();
            Log.w("FAN_", "Failed to play recording: " + e.toString());
            return;
        }
        // Set before preparation ends, so onPrepared finds it true and starts playback.
        mIsPlayingRecording = true;
        mPlayButton.setImageResource(R.drawable.btn_pausebtn_playing);
        // A Handler built with no looper uses this thread's, the main thread, so handleMessage
        // reads the player and updates the label there instead of on the scheduler thread.
        final Handler monitorHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                setTimeElapsed(player.getCurrentPosition() / 1000);
            }
        };
        // The first play creates the single-thread scheduler that later plays reuse. The first
        // tick comes one second after start, then one every second.
        if (mScheduledExecutorService == null) {
            mScheduledExecutorService = Executors.newScheduledThreadPool(1);
        }
        // Each play stores a new task here; stopPlayingRecording and onCompletion cancel the one
        // this field holds.
        mTimeUpdateFuture =
                mScheduledExecutorService.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        monitorHandler.sendMessage(monitorHandler.obtainMessage());
                    }
                }, 1, 1, TimeUnit.SECONDS);
    }

    /**
     * Formats whole seconds as minutes:seconds with two-digit seconds, e.g. 605 gives 10:05 and 59
     * gives 0:59; minutes are not split into hours.
     */
    private void setTimeElapsed(long totalSeconds) {
        int seconds = (int)(totalSeconds % 60);
        int minutes = (int)(totalSeconds / 60);
        timeElapsed.setText(String.format("%d:%02d", minutes, seconds));
    }

    @Override
    protected void onDestroy() {
        // The scheduler exists only after a first play; shutdownNow ends any pending time updates.
        if (mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdownNow();
        }
        // showMediaLength in onCreate always assigns player, so it is released here without a
        // check.
        player.release();
        super.onDestroy();
    }

    private void stopPlayingRecording() {
        if (mTimeUpdateFuture != null) {
            // Cancelling ends the per-second ticks so the label resets to 0:00 below.
            mTimeUpdateFuture.cancel(true);
        }
        setTimeElapsed(0);
        // The isPlaying() check means a player that is still preparing or has already finished is
        // not stopped. One still preparing sees the cleared flag in onPrepared and does not start.
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        mIsPlayingRecording = false;
        mPlayButton.setImageResource(R.drawable.btn_playbtn_playing);
    }

    /**
     * Reads every form field into a RecordingMetadata, copies it onto the submission and stores it
     * in one Realm transaction.
     */
    private void saveSubmission() {
        mRecording = new RecordingMetadata();
        // The tag holds the team id from setupTeamSpinner, fillForm or a list pick.
        mRecording.teamId = (long)mTeam.getTag();
        mRecording.tr_description = mDescription.getText().toString();
        mRecording.tr_title = mTitle.getText().toString();
        // A comma is added before each line break, e.g. the lines "ole" and "ole" are stored as
        // "ole," and "ole"; lines() strips it when the form is refilled.
        mRecording.tr_lyrics = mLyrics.getText().toString().replace("\n",",\n");
        // With no selection tr_language becomes an empty string; otherwise the code is saved in
        // lower case, e.g. "DE" becomes "de".
        mRecording.tr_language = mLanguagesSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION ? null : ((LanguagesAdapter)mLanguagesSpinner.getAdapter()).getSelectedLanguageCode(mLanguagesSpinner.getSelectedItemPosition());
        if (mRecording.tr_language != null) {
            mRecording.tr_language = mRecording.tr_language.toLowerCase();
        } else {
            mRecording.tr_language = "";
        }
        // The item id of the chosen chant type, which fillForm matches against the adapter ids.
        mRecording.chantType = mTypeSpinner.getSelectedItemId();
        if (mTrDescription.length() > 0) {
            mRecording.description = mTrDescription.getText().toString();
        } else {
            mRecording.description = mRecording.tr_description;
        }
        // An empty translation makes the plain field repeat the main text: title "Ole" with no
        // translation saves title and tr_title as "Ole", with translation "Hey" title becomes
        // "Hey".
        if (mTrTitle.length() > 0) {
            mRecording.title = mTrTitle.getText().toString();
        } else {
            mRecording.title = mRecording.tr_title;
        }
        if (mTrLyrics.length() > 0) {
            mRecording.lyrics = mTrLyrics.getText().toString().replace("\n",",\n");
        } else {
            mRecording.lyrics = mRecording.tr_lyrics;
        }
        // Writing into the edited object keeps it the same submission, so copyToRealmOrUpdate
        // updates the stored entry when editing.
        final DataSubmission submission = mDataSubmission == null ? new DataSubmission() : mDataSubmission;
        submission.setTeamId(mRecording.teamId);
        submission.setTitle(mRecording.title);
        submission.setLyrics(mRecording.lyrics);
        submission.setDescription(mRecording.description);
        submission.setTr_title(mRecording.tr_title);
        submission.setTr_lyrics(mRecording.tr_lyrics);
        submission.setTr_description(mRecording.tr_description);
        submission.setTr_language(mRecording.tr_language);
        submission.setFile_path(mOutputFilePath);
        submission.setChantType(mRecording.chantType);
        // The submit time is cleared on every save, edits included.
        submission.setTimeSubmitted(null);
        // executeTransaction runs synchronously on this thread, so the data is committed before
        // onSubmitLater calls finish.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(submission);
            }
        });
    }

    private TextWatcher mLyricsTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Ends a play on completion and starts the player after preparation only while playback is
     * still wanted.
     */
    private class MediaPlayerListener
            implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.i("FAN_", "MediaPlayer onCompletion.");
            mPlayButton.setImageResource(R.drawable.btn_playbtn_playing);
            // Resets the play state and stops the time updates when the file ends, so the next
            // tap plays again from the start.
            mTimeUpdateFuture.cancel(true);
            mIsPlayingRecording = false;
            setTimeElapsed(0);
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            Log.i("FAN_", "MediaPlayer onPrepared.");
            // A stop, or leaving the screen, while preparing cancels the start.
            if (mIsPlayingRecording) {
                player.start();
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.e("FAN_", "MediaPlayer onError: what, extra" + what + " , " + extra);
            Toast.makeText(ReviewAndSubmitActivity.this,
                    "Problem playing back recording (recording may be invalid).",
                    Toast.LENGTH_SHORT).show();
            // Returning false makes MediaPlayer call onCompletion next, which resets the button,
            // the flag and the time updates.
            return false;
        }

    }

    /**
     * Holder for the values saveSubmission collects; the tr_ fields carry the main-language inputs
     * and the plain fields the translation or a copy of the tr_ values.
     */
    public static class RecordingMetadata implements Serializable {
        public long teamId;
        public String title;
        public String lyrics;
        public String description;

        public long chantType;

        public String tr_title;
        public String tr_lyrics;
        public String tr_language;
        public String tr_description;
    }
}
