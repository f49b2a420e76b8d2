package com.zalmelix.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.Toast;

/**
 * A Toast whose text is larger than usual.
 */
public class BigToast {

    private static final float TEXT_SCALE = 1.4f;

    public static Toast makeText(Context context, String text, int duration) {
        // A size span instead of a custom view, so it also works where only text toasts are shown.
        SpannableString bigText = new SpannableString(text);
        bigText.setSpan(new RelativeSizeSpan(TEXT_SCALE), 0, bigText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return Toast.makeText(context, bigText, duration);
    }
}
