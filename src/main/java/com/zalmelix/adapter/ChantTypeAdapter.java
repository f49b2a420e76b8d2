package com.zalmelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.zalmelix.data.model.ChantType;
import com.zalmelix.team501.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A chant type spinner with a prompt at position 0. ALL_CATEGORIES is not offered. The item id is
 * the type's server id, and 0 for the prompt.
 */
public class ChantTypeAdapter extends BaseAdapter implements SpinnerAdapter {

    private final Context mContext;
    private final List<ChantType> mTypes = new ArrayList<>();

    public ChantTypeAdapter(Context context) {
        this.mContext = context;
        for (ChantType type : ChantType.values()) {
            if (type != ChantType.ALL_CATEGORIES) {
                mTypes.add(type);
            }
        }
    }

    @Override
    public int getCount() {
        // One extra slot holds the prompt.
        return mTypes.size() + 1;
    }

    @Override
    public ChantType getItem(int position) {
        return position > 0 ? mTypes.get(position - 1) : null;
    }

    @Override
    public long getItemId(int position) {
        return position > 0 ? getItem(position).getServerId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(R.layout.spinner_item, parent, false);

        String name = position == 0 ? mContext.getString(R.string.chant_type_adapter_select_type) : mContext.getString(getItem(position).getResId());

        TextView labelTextView = (TextView) v.findViewById(R.id.label_textview);
        labelTextView.setText(name);

        return v;
    }
}
