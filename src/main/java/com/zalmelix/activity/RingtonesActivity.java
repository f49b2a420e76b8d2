/*
 * Shows the ringtones_activity layout on the shared activity base; nothing else is set up here.
 */
package com.zalmelix.activity;

import android.os.Bundle;

import com.zalmelix.team501.R;

public class RingtonesActivity extends ZalmelixActivityBase {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ringtones_activity);
    }
}
