/*
 * Shows four switches tied to the notification preferences in the app's LocalStorage. Each switch
 * starts from the stored value and writes back on every change, so there is no separate save step.
 * The stored values are read once each time the view is created.
 */
package com.zalmelix.fragment;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.zalmelix.ZalmeLixApp;
import com.zalmelix.data.local_storage.LocalStorage;
import com.zalmelix.team501.R;

/**
 * Which notifications the user wants: news, blog posts, staff picks and the team's new chants.
 * Each switch is stored as soon as it changes.
 */
public class SettingsFragment extends FragmentBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The super call binds ButterKnife, but the switches here are looked up with findViewById
        // instead.
        super.onViewCreated(view, savedInstanceState);
        // A single LocalStorage is shared by all four listeners; it is final so that the anonymous
        // classes can capture it.
        final LocalStorage localStorage = ZalmeLixApp.getLocalStorage();

        SwitchCompat switchNews = (SwitchCompat) view.findViewById(R.id.switch_alert_news);
        // The value is set before the listener is attached, so showing the stored value is not
        // written back as a change.
        switchNews.setChecked(localStorage.isAlertNews());
        switchNews.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes on every toggle. Toggling twice writes twice, and the last state is what
                // stays stored.
                localStorage.setAlertNews(isChecked);
            }
        });

        SwitchCompat switchBlog = (SwitchCompat) view.findViewById(R.id.switch_alert_blog);
        // Uses the same order as the news switch: the stored value first, then the listener.
        switchBlog.setChecked(localStorage.isAlertBlog());
        switchBlog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                localStorage.setAlertBlog(isChecked);
            }
        });

        SwitchCompat switchStaffPicks = (SwitchCompat) view.findViewById(R.id.switch_alert_staff_picks);
        switchStaffPicks.setChecked(localStorage.isAlertStaffPicks());
        switchStaffPicks.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                localStorage.setAlertStaffPicks(isChecked);
            }
        });

        SwitchCompat switchMyTeamNewChants = (SwitchCompat) view.findViewById(R.id.switch_alert_my_team_new_chants);
        // Same pattern as the other switches. Each switch reads and writes only its own
        // preference, so the switches never affect one another.
        switchMyTeamNewChants.setChecked(localStorage.isAlertMyTeamNewChants());
        switchMyTeamNewChants.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                localStorage.setAlertMyTeamNewChants(isChecked);
            }
        });
    }
}
