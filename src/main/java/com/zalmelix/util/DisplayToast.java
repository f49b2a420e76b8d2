package com.zalmelix.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a Toast when run; post it to a main-thread Handler to show a toast from a worker thread.
 */
public class DisplayToast implements Runnable {

    private final Context context;
    private final String text;
    private final int duration;

    public DisplayToast(Context context, String text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    @Override
    public void run() {
        Toast.makeText(context, text, duration).show();
    }
}
