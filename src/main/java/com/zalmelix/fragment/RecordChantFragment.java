/*
 * Records audio to a timestamped file in the app's external files directory and hands the finished
 * file to the review-and-submit screen. Pressing the button starts a recording, or stops it once
 * the file holds at least 10 KB. A five-minute CountDownTimer drives the elapsed-time text and the
 * progress circle, and it stops the recording when it runs out. startRecording picks the format,
 * channels and sample rate, then calls prepare and start. stopRecording frees any recorder, which
 * also cleans up after a failed start. Pausing the fragment mid-recording ends the recording and
 * opens the submit screen.
 */
package com.zalmelix.fragment;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.zalmelix.ZalmeLixApp;
import com.zalmelix.team501.R;
import com.zalmelix.ui.submit.ReviewAndSubmitActivity;
import com.zalmelix.view.RecordTimerview;

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

public class RecordChantFragment extends FragmentBase implements View.OnClickListener {
    private ImageButton record_button;
    private TextView time_elapsed;

    private RecordTimerview record_circle;
    private TextView record_button_text;
    private CountDownTimer countDownTimer;

    /**
     * Absolute path of the newest recording; it is replaced on each startRecording and read by the
     * size check and the submit screen.
     */
    String mOutputFilePath;
    MediaRecorder mRecorder;
    /**
     * True only between a successful mRecorder.start() and the next stopRecording.
     */
    private boolean mIsRecording;

    @Override
    public void onStart() {
        super.onStart();
        getActivity().setTitle(R.string.menu_record);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_record, null);
        record_button = (ImageButton) v.findViewById(R.id.record_button);
        time_elapsed = (TextView) v.findViewById(R.id.time_elapsed);
        // The elapsed-time text stays hidden until startTimer shows it.
        time_elapsed.setVisibility(View.GONE);
        record_button_text = (TextView) v.findViewById(R.id.record_button_text);
        record_circle = (RecordTimerview) v.findViewById(R.id.record_circle);
        record_circle.setValue(0);
        record_button.setOnClickListener(this);
        return v;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_button:
                try {
                    // While recording, a press is ignored if the file is under 10 KB, and the
                    // recording keeps going.
                    if (mIsRecording) {
                        if (isRecordedFileValid()) {
                            stopRecordingAndStartSubmit();
                        }
                    } else {
                        startRecording();
                    }
                } catch (IOException e) {
                    Crashlytics.logException(e);
                }
        }
    }

    private void stopRecordingAndStartSubmit() {
        stopRecording();
        // Runs after stopRecording so the recorder has finished the file before the submit screen
        // gets its path.
        ReviewAndSubmitActivity.start(getActivity(), mOutputFilePath);
    }

    private boolean isRecordedFileValid() {
        if (mOutputFilePath != null) {
            File saved = new File(mOutputFilePath);
            // Sizes are floored to whole kilobytes: 10239 bytes gives 9 and fails, while 10240
            // bytes gives 10 and passes.
            if (saved.exists() && saved.length() / 1024 >= 10) { // at least 10kb
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mIsRecording) {
            // A recording in progress when the screen is left is finished and sent to the submit
            // screen rather than dropped.
            stopRecordingAndStartSubmit();
         }
    }

    private void stopRecording() {
        // The timer and the keep-screen-on flag are cleared first, even when no recording is
        // running.
        stopTimer();
        if (mIsRecording) {
            try {
                // Stop and reset failures are logged rather than thrown, so the recorder below is
                // still released.
                mRecorder.stop();

            } catch (Exception ex) {
                Timber.i(ex.toString());
            }
            try {
                mRecorder.reset();
            } catch (Exception ex) {
                Toast.makeText(getActivity(), "Problem recording : " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                Timber.i(ex.toString());
            }
            if (!isRecordedFileValid()) {
                Toast.makeText(getActivity(), "Problem recording (recorded file too short).", Toast.LENGTH_SHORT).show();
            }
            mIsRecording = false;
        }
        // Runs whether or not recording had started, so a recorder left over from a failed prepare
        // or start is released here too.
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        record_button_text.setText(getString(R.string.record_press_to_record));
        time_elapsed.setText("0:00");
        record_circle.setValue(0);

        // Runs on each resume, so a fragment created with autostart begins a new recording every
        // time it comes back to the foreground.
        autostartIfSet();
    }

    private void autostartIfSet() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            boolean autostart = arguments.getBoolean("autostart", false);
            if (autostart) {
                try {
                    startRecording();
                } catch (IOException e) {
                    Crashlytics.logException(e);
                }
            }
        }
    }

    private void startRecording() throws IOException {
        ZalmeLixApp.getAnalytics().trackEvent(null, "Start recording", null);

        // An earlier recording is stopped without opening the submit screen.
        if (mIsRecording && mRecorder != null) {
            stopRecording();
        }
        // The millisecond timestamp gives each recording its own file name.
        String fileName = "recording" + System.currentTimeMillis() + ".mp4";
        File dir = getActivity().getExternalFilesDir(null);
        if (dir == null) {
            throw new IOException("externalFilesDir not accessable");
        }
        mOutputFilePath = dir.getAbsolutePath() + File.separator + fileName;
        mRecorder = new MediaRecorder();
        // Devices above API level 10 record AAC in MPEG-4 at 96000 bps from the camcorder source;
        // older ones use AMR narrowband in 3GPP at 12200 bps.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mRecorder.setAudioEncodingBitRate(96000);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        } else {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            mRecorder.setAudioEncodingBitRate(12200);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        }
        mRecorder.setOutputFile(mOutputFilePath);
        mRecorder.setAudioChannels(2);
        // that's the highest quality
        int samplingRate = getHighestValidSampleRate(AudioFormat.CHANNEL_IN_STEREO);
        if (samplingRate != -1) {
            // stereo recording
            mRecorder.setAudioSamplingRate(samplingRate);
        } else {
            Timber.e("stereo failed, trying mono recording");
            // fallback to mono
            mRecorder.setAudioChannels(1);
            samplingRate = getHighestValidSampleRate(AudioFormat.CHANNEL_IN_MONO);
            // With neither stereo nor mono supported, the recorder is released and the method
            // returns without starting, and mIsRecording stays false.
            if (samplingRate == -1) {
                Toast.makeText(getActivity(), "Recording not supported on this device.", Toast.LENGTH_SHORT).show();
                stopRecording();
                return;
            }
            mRecorder.setAudioSamplingRate(samplingRate);
        }
        // 300000 ms is five minutes, the same span as the countdown in startTimer.
        mRecorder.setMaxDuration(300000);
        // isOK carries the outcome of prepare and start, so the single cleanup below handles both
        // failures.
        boolean isOK = true;
        try {
            mRecorder.prepare();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), getString(R.string.recording_failed), Toast.LENGTH_SHORT).show();
            Timber.e("prepare() failed: " + ex.toString());
            isOK = false;
            Crashlytics.logException(ex);
        }
        if (isOK) {
            try {
                mRecorder.start();
            } catch (Exception ex) {
                Toast.makeText(getActivity(), getString(R.string.recording_failed), Toast.LENGTH_SHORT).show();
                Timber.e("start() failed: " + ex.toString());
                isOK = false;

                Crashlytics.logException(ex);
            }
            if (isOK) {
                // mIsRecording is set only after start succeeds, so a failed start is not treated
                // as a running recording.
                startTimer();
                mIsRecording = true;
            }
        }
        // A recorder that failed to prepare or start is released.
        if (!isOK) {
            stopRecording();
        }
    }

    private int getHighestValidSampleRate(int channelConfig) {
        // Rates are tried highest first. The first rate for which AudioRecord reports a positive
        // minimum buffer size for 16-bit PCM is returned, or -1 if none qualifies. The > 0 test
        // also rejects the other negative error codes.
        int[] rates = new int[]{48000, 44100, 22050};
        int minBufferSize = 0;
        for (int rate : rates) {
            minBufferSize = AudioRecord.getMinBufferSize(rate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
            if (minBufferSize != AudioRecord.ERROR_BAD_VALUE && minBufferSize > 0) {
                return rate;
            }
        }
        return -1;
    }

    private void startTimer() {
        // Keeps the screen on for the whole recording; stopTimer clears the flag.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The timer runs 300000 ms, the recorder's 5-minute cap, with 1-second ticks. The first
        // tick shows 00:00 and sets the circle to 1. At elapsed 75 the text reads "01:15".
        countDownTimer = new CountDownTimer(300000L, 1000) {
            int elapsed = 0;

            public void onTick(long millisUntilFinished) {
                int sec = elapsed % 60;
                int min = elapsed / 60;
                time_elapsed.setText(String.format("%02d:%02d", min, sec));
                record_circle.setValue(elapsed + 1);
                elapsed++;
            }

            public void onFinish() {
                // When the full five minutes run out, the recording is finished and submitted as
                // if the user had stopped it.
                Timber.w("Recording would exceed %d seconds, aborting", 300);
                stopRecordingAndStartSubmit();
            }
        };
        countDownTimer.start();
        // One circle unit per tick, so 300 units match the 300-second timer.
        record_circle.setMaxValue(300);
        record_circle.setValue(0);
        record_button_text.setText(getString(R.string.record_press_to_stop));
        time_elapsed.setVisibility(View.VISIBLE);
    }

    private void stopTimer() {
        // Also runs when no timer was ever started, so the cancel is guarded against a null timer.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
