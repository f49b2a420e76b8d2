/*
 * Checks the record section. Recording starts on the first tap and shows a timer. A stop tap is
 * ignored while the file is under 10 KiB. A later tap stops the microphone and opens the review
 * screen with the file path. The clock is advanced by idling the main looper. A shadow microphone
 * that accepts one channel only checks the mono fallback and the five-minute cap.
 */
package com.zalmelix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.TextView;

import com.zalmelix.AppTestBase;
import com.zalmelix.activity.MainActivity;
import com.zalmelix.team501.R;
import com.zalmelix.ui.submit.ReviewAndSubmitActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

public class RecordTest extends AppTestBase {

    /**
     * Moves the main looper's clock forward and runs every task posted up to that time, including
     * the timer updates.
     */
    private void clockRuns(long millis) {
        shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private File recording() {
        // Requires exactly one file named recording…, so leftover or duplicate recordings fail the
        // test.
        File[] files = app.getExternalFilesDir(null).listFiles((dir, name) -> name.startsWith("recording"));
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    public void recordsWithTheTimerAndOpensReviewOnceTheFileHoldsTenKilobytes() {
        MainActivity main = startApp();
        assertTrue(openSection(main, R.string.menu_record) instanceof RecordChantFragment);
        View record = main.findViewById(R.id.record_button);
        TextView time = main.findViewById(R.id.time_elapsed);

        record.performClick();
        clockRuns(500); // 6,000 bytes so far
        assertEquals(View.VISIBLE, time.getVisibility());
        assertEquals("00:00", time.getText().toString());
        assertTrue(recording().length() < 10 * 1024);

        record.performClick(); // too short: recording goes on
        assertNull(shadowOf(app).getNextStartedActivity());
        clockRuns(1000);
        // After 1500 ms the timer reads one second, and the file is about 18000 bytes, above the
        // 10240-byte minimum.
        assertEquals("00:01", time.getText().toString());
        long size = recording().length();
        assertTrue(size >= 10 * 1024);

        record.performClick();
        Intent review = shadowOf(app).getNextStartedActivity();
        assertEquals(ReviewAndSubmitActivity.class.getName(), review.getComponent().getClassName());
        // The review screen receives the path of the same file that was being recorded.
        assertEquals(recording().getPath(), review.getStringExtra("output_file_path"));
        clockRuns(1000);
        assertEquals(size, recording().length()); // the microphone has stopped
    }

    /** A microphone that takes one channel only. */
    @Implements(AudioRecord.class)
    public static class MonoMicrophone {
        @Implementation
        protected static int native_get_min_buff_size(int rate, int channels, int format) {
            // Reports a usable buffer size (a tenth of the rate) only for one channel, and 0 for
            // any other channel count.
            return channels == 1 ? rate / 10 : 0;
        }
    }

    @Test
    @Config(shadows = MonoMicrophone.class)
    public void aMonoMicrophoneRecordsOneChannelAndFiveMinutesEndTheRecording() {
        MainActivity main = startApp();
        openSection(main, R.string.menu_record);
        main.findViewById(R.id.record_button).performClick();
        // Reads the fragment's private recorder through reflection to check how many channels it
        // was set up with.
        MediaRecorder recorder = ReflectionHelpers.getField(main.getSupportFragmentManager().findFragmentById(R.id.content_frame), "mRecorder");
        assertEquals(1, ((ShadowMediaRecorder) shadowOf(recorder)).getAudioChannels());
        assertEquals(View.VISIBLE, main.findViewById(R.id.time_elapsed).getVisibility()); // recording

        // At 299 seconds recording is still running and no review screen has opened.
        clockRuns(299_000);
        assertNull(shadowOf(app).getNextStartedActivity());
        clockRuns(2000); // the recorder's five-minute cap
        assertEquals(ReviewAndSubmitActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
