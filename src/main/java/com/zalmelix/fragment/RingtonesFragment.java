/*
 * Lists the chants whose IDs are stored as ringtones in cloud storage. After a yes/no
 * confirmation, it downloads the tapped chant and sets it as the ringtone through the chant
 * download service helper. The helper is created in onAttach, bound in onStart and unbound in
 * onStop.
 */
package com.zalmelix.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.zalmelix.ZalmeLixApp;
import com.zalmelix.adapter.ChantsAdapterBase;
import com.zalmelix.adapter.RingtonesAdapter;
import com.zalmelix.data.model.Browsable;
import com.zalmelix.data.model.Chant;
import com.zalmelix.interf.ChantList;
import com.zalmelix.service.ChantDownloaderServiceHelper;
import com.zalmelix.team501.R;

import java.util.List;

public class RingtonesFragment extends BrowseFragmentBase implements ChantList {

    private ChantDownloaderServiceHelper chantDownloaderServiceHelper;

    @Override
    public List<Chant> getChantList() {
        // Looked up by ID, so the list follows whichever ringtone IDs cloud storage holds at the
        // time of the call.
        return query.findChantsByIds(ZalmeLixApp.getCloudStorage().getRingtoneIds());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Must run before onStart, which binds this helper.
        chantDownloaderServiceHelper = new ChantDownloaderServiceHelper(context, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        chantDownloaderServiceHelper.bind();
    }

    @Override
    public void onStop() {
        super.onStop();
        chantDownloaderServiceHelper.unbind();
    }

    @Override
    public String getPlaylistTitle() {
        return getString(R.string.title_ringtones);
    }

    @Override
    protected String getMessageEmptyText() {
        return getString(R.string.message_no_ringtones);
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, View v, final int position, long id) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Only the yes button acts; both buttons dismiss the dialog.
                if (id == DialogInterface.BUTTON_POSITIVE) {
                    RingtonesAdapter adapter = (RingtonesAdapter) adapterView.getAdapter();
                    // The chant is read from the list's own adapter at the tapped position.
                    Chant ringtone = (Chant) adapter.getItem(position);
                    ringtone.downloadAndSetPurchasedRingtone(getActivity(), chantDownloaderServiceHelper, false);
                }
                dialog.dismiss();
            }
        };

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.setringtone_title)
                .setMessage(R.string.setringtone_message)
                .setPositiveButton(android.R.string.yes, listener)
                .setNegativeButton(android.R.string.no, listener)
                .create();
        dialog.show();
    }

    @Override
    public boolean isWholeListFreePlay() {
        return true;
    }

    @Override
    protected ChantsAdapterBase getChantsAdapter(List<Browsable> chantList) {
        // The passed list is not used; the adapter gets a fresh getChantList() result.
        return new RingtonesAdapter(getActivity(), getChantList());
    }
}
