// The phone stand-in's microphone: a Robolectric shadow for android.media.MediaRecorder (replaces the
// phone's recorder hardware). While recording it appends sound bytes to the output file, 12,000 bytes per
// second of the main looper's clock (96 kbps), in 100 ms steps; stop, reset and release end the writing.
package com.zalmelix.stubs.device;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

@Implements(MediaRecorder.class)
public class MicrophoneShadow extends ShadowMediaRecorder {
    static final int BYTES_PER_SECOND = 12000;
    private static final int TICK_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private long written;

    @Implementation
    @Override
    protected void start() {
        super.start();
        written = 0;
        write(0, false); // the recorder creates (or empties) its file when it starts
        handler.postDelayed(tick, TICK_MS);
    }

    @Implementation
    @Override
    protected void stop() {
        handler.removeCallbacks(tick);
        super.stop();
    }

    @Implementation
    @Override
    protected void reset() {
        handler.removeCallbacks(tick);
        super.reset();
    }

    @Implementation
    @Override
    protected void release() {
        handler.removeCallbacks(tick);
        super.release();
    }

    private void tick() {
        if (write(BYTES_PER_SECOND * TICK_MS / 1000, true)) {
            handler.postDelayed(tick, TICK_MS);
        }
    }

    /** Appends count bytes of a sine-like wave to the output file; false when it cannot be written. */
    private boolean write(int count, boolean append) {
        byte[] bytes = new byte[count];
        for (int i = 0; i < count; i++) {
            bytes[i] = (byte) (100 * Math.sin((written + i) * 2 * Math.PI / 27.0));
        }
        try (FileOutputStream out = new FileOutputStream(getOutputPath(), append)) {
            out.write(bytes);
            written += count;
            return true;
        } catch (IOException | NullPointerException e) {
            return false;
        }
    }
}
