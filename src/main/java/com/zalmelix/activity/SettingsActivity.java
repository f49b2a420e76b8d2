/*
 * Shows the settings_activity layout on the shared activity base; nothing else is set up here.
 */
package com.zalmelix.activity;

import android.os.Bundle;

import com.zalmelix.team501.R;

public class SettingsActivity extends ZalmelixActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
    }
}
