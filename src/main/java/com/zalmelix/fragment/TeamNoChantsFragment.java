/*
 * Shows a placeholder page when a team has no chants. Three buttons ask the host, through
 * callBack, to switch to screens 1, 3 and 4. While the local team chant sync has never completed,
 * it shows a progress view instead of the info block. vNoChantsInfo and vLoadingProgress are
 * filled through the generated ViewBinder and must be bound before onViewCreated toggles them.
 */
package com.zalmelix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.zalmelix.ZalmeLixApp;
import com.zalmelix.team501.R;

public class TeamNoChantsFragment extends FragmentBase {

    @Bind(R.id.no_chants_info_wrapper) View vNoChantsInfo;
    @Bind(R.id.no_chants_progress) View vLoadingProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_no_chants, null);
        // One listener serves all three buttons and picks the target screen by the clicked view's
        // id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.button_record:
                        // If no callback is attached, the click does nothing.
                        if (callBack != null)
                            callBack.onSelectFragment(1);
                        break;
                    case R.id.button_cod:
                        if (callBack != null)
                            callBack.onSelectFragment(3);
                        break;
                    case R.id.button_new_chants:
                        if (callBack != null)
                            callBack.onSelectFragment(4);
                        break;
                    default:
                        // Only the three ids below are wired to this listener, so any other id
                        // here throws.
                        throw new IllegalArgumentException("Unknown button " + v.getId() + " " + v.toString());
                }
            }
        };

        v.findViewById(R.id.button_record).setOnClickListener(listener);
        v.findViewById(R.id.button_cod).setOnClickListener(listener);
        v.findViewById(R.id.button_new_chants).setOnClickListener(listener);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A synced time of 0 is taken to mean the team chants have never been synced.
        boolean databaseNotUpdated = ZalmeLixApp.getLocalStorage().getTeamChantsSyncedTime() == 0;

        // These two settings are complementary, so exactly one of the two views is visible at a
        // time.
        vLoadingProgress.setVisibility(databaseNotUpdated ? View.VISIBLE : View.GONE);
        vNoChantsInfo.setVisibility(!databaseNotUpdated ? View.VISIBLE : View.GONE);
    }
}
