/*
 * Feeds a RecyclerView with DataSubmission rows. It creates one MyChantsViewHolder per row from
 * the mychantitem layout and binds it to the submission at that position. The list passed to the
 * constructor is kept by reference and serves as the backing store. updateData empties and refills
 * it in place, and an observer registered in the constructor removes entries whenever a range
 * removal is announced. Announcing a removal therefore also changes the data.
 */
package com.zalmelix.ui.mychants;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zalmelix.data.model.DataSubmission;
import com.zalmelix.team501.R;

import java.util.List;

public class MyChantsAdapter extends RecyclerView.Adapter<MyChantsViewHolder> {

    private Activity activity;

    public interface OnMyChantClickListener {
    }

    private final LayoutInflater inflater;
    List<DataSubmission> items;
    private OnMyChantClickListener listener;

    public MyChantsAdapter(Activity activity, List<DataSubmission> items, OnMyChantClickListener listener) {
        super();
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        inflater = LayoutInflater.from(activity);

        // Because removal happens here, callers announce a removal instead of editing the list
        // first. For example, positionStart 2 with itemCount 3 removes index 2 three times, taking
        // out the old items 2, 3 and 4 as later items shift down.
        super.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);

                for(int i=0;i<itemCount;i++) {
                    items.remove(positionStart);
                }
            }
        });
    }

    @Override
    public MyChantsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyChantsViewHolder(activity, inflater.inflate(R.layout.mychantitem, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(MyChantsViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies into the existing list rather than replacing the reference, so the removal observer
     * keeps working on the same list the rows come from.
     */
    public void updateData(List<DataSubmission> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public DataSubmission getItem(int position) {
        return items.get(position);
    }
}
