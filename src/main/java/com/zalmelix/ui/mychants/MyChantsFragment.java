/*
 * Lists the user's own chant submissions from the local Realm database and shows an empty-state
 * message when there are none. reload is the single refresh path: it pulls all submissions through
 * query into the adapter and toggles the message. It runs on resume, on the base class's
 * database-updated callback, and on a ChantSubmittedEvent from the event bus, which the fragment
 * receives only between onStart and onStop. onStart also starts the chant upload service. Row taps
 * are routed by which view was hit: the delete button removes the submission and its file, the
 * undo button cancels a pending swipe dismiss, and any other tap opens review for chants not yet
 * submitted.
 */
package com.zalmelix.ui.mychants;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.zalmelix.ZalmeLixApp;
import com.zalmelix.data.model.DataSubmission;
import com.zalmelix.events.ChantSubmittedEvent;
import com.zalmelix.fragment.DataDependentFragmentBase;
import com.zalmelix.service.ChantUploaderIntentService;
import com.zalmelix.team501.R;
import com.zalmelix.ui.submit.ReviewAndSubmitActivity;
import com.hudomju.swipe.OnItemClickListener;
import com.hudomju.swipe.SwipeToDismissTouchListener;
import com.hudomju.swipe.SwipeableItemClickListener;
import com.hudomju.swipe.adapter.RecyclerViewAdapter;
import com.squareup.otto.Subscribe;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;

public class MyChantsFragment extends DataDependentFragmentBase
        implements MyChantsAdapter.OnMyChantClickListener {

    @Bind(R.id.rvMychants)
    RecyclerView rvMyChants;

    @Bind(R.id.fmychants_message_empty)
    TextView tvMessageEmpty;

    private MyChantsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means no layout parameters from a container are applied to
        // the root view.
        return inflater.inflate(R.layout.fragment_mychants, null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is created here, and onResume later calls reload, which depends on it.
        setupRecyclerView();
    }

    //region Data Dependent Implementation

    @Override
    protected void onCannotWriteToDisk() {

    }

    @Override
    protected void onDataDownloadFailed() {

    }

    @Override
    protected void onDatabaseUpdated() {
        reload();
    }

    @Override
    protected void onFavoritesUpdated() {

    }

    //endregion

    //region otto events
    @Subscribe
    public void onChantSubmitted(ChantSubmittedEvent event) {

        reload();
    }
    //endregion

    //region fragment lifecycle
    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the unregister in onStop, so bus events reach this fragment only while it is
        // started.
        ZalmeLixApp.getBus().register(this);
        ChantUploaderIntentService.startChantUploadService(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        ZalmeLixApp.getBus().unregister(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        reload();
    }
    //endregion


    //region DataDependentFragmentBase
    @Override
    protected void reload() {
        adapter.updateData(query.getAllSubmissions());
        // The empty message is visible only when the refreshed adapter has zero rows.
        tvMessageEmpty.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }
    //endregion


    private void setupRecyclerView() {
        // Starts empty; the adapter keeps this list and reload fills it.
        ArrayList<DataSubmission> items = new ArrayList<>();

        RecyclerView.LayoutManager layoutmanager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        rvMyChants.setLayoutManager(layoutmanager);
        rvMyChants.setAdapter(adapter = new MyChantsAdapter(getActivity(), items, this));

        // canDismiss accepts every position and onDismiss does nothing, so a swipe changes no data
        // by itself. Removal happens only through the delete button below.
        SwipeToDismissTouchListener<RecyclerViewAdapter> touchListener =
                new SwipeToDismissTouchListener<>(
                        new RecyclerViewAdapter(rvMyChants),
                        new SwipeToDismissTouchListener.DismissCallbacks<RecyclerViewAdapter>() {
                            @Override
                            public boolean canDismiss(int position) {
                                return true;
                            }

                            @Override
                            public void onDismiss(RecyclerViewAdapter view, int position) {
                            }
                        });


        rvMyChants.setOnTouchListener(touchListener);
        rvMyChants.setOnScrollListener((RecyclerView.OnScrollListener) touchListener.makeScrollListener());
        rvMyChants.addOnItemTouchListener(new SwipeableItemClickListener(getActivity(),
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Fetched before branching, because the delete path removes this entry
                        // from the adapter's list.
                        final DataSubmission item = adapter.getItem(position);
                        if (view.getId() == R.id.mychant_btn_delete) {
                            deleteSubmittedChant(item);
                            // Announcing the removal makes the adapter's observer drop the entry
                            // from its list. That is why the Realm object is deleted first and the
                            // list entry afterwards.
                            adapter.notifyItemRemoved(position);
                            touchListener.processPendingDismisses();
                            Toast.makeText(getActivity(), R.string.submitted_chant_deleted, Toast.LENGTH_SHORT).show();
                        } else {
                            if (view.getId() == R.id.mychant_btn_undo) {
                                touchListener.undoPendingDismiss();
                            } else {
                                onclick(item);
                            }
                        }
                    }
                }) {
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    /**
     * Opens its own Realm instance and closes it after the transaction. The file path is captured
     * before deleteFromRealm, because a deleted Realm object can no longer be read. The file is
     * then deleted inside the same transaction.
     */
    private void deleteSubmittedChant(final DataSubmission item) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                File fileToDelete = new File(item.getFile_path());
                DataSubmission.deleteFromRealm(item);
                fileToDelete.delete();
            }
        });
        realm.close();
    }

    public void onclick(DataSubmission item) {

        // Only submissions not yet submitted open in review; already submitted ones just get a
        // short toast.
        if (item.isSubmitted()) {
            Toast.makeText(this.getActivity(), R.string.chant_already_submitted, Toast.LENGTH_SHORT).show();
        } else {
            ReviewAndSubmitActivity.start(getActivity(), item);
        }
    }
}
