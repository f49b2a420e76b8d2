package com.zalmelix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalmelix.AppTestBase;
import com.zalmelix.activity.MainActivity;
import com.zalmelix.team501.R;
import com.zalmelix.ui.submit.ReviewAndSubmitActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;

public class RecordTest extends AppTestBase {

    private void clockRuns(long millis) {
        shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private File recording() {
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
        assertEquals("00:01", time.getText().toString());
        long size = recording().length();
        assertTrue(size >= 10 * 1024);

        record.performClick();
        Intent review = shadowOf(app).getNextStartedActivity();
        assertEquals(ReviewAndSubmitActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(recording().getPath(), review.getStringExtra("output_file_path"));
        clockRuns(1000);
        assertEquals(size, recording().length()); // the microphone has stopped
    }
}
