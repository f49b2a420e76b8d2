/*
 * Shows plain chant rows with a title and subtitle, using row_chant_item for every position, the
 * first included. Text colour switches between the normal and disabled colours by isChantFreePlay.
 * That check is true for every row when allFreePlay is passed as true.
 */
package com.zalmelix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.zalmelix.data.model.Browsable;
import com.zalmelix.team501.R;

import java.util.List;

public class ChantsAdapter<T extends Browsable> extends ChantsAdapterBase {

    @Bind(R.id.chant_title)
    TextView labelTextView;

    @Bind(R.id.chant_subtitle)
    TextView blurbTextView;

    public ChantsAdapter(Context context, List objects, boolean allFreePlay) {
        super(context, objects, R.layout.row_chant_item, R.layout.row_chant_item, 0, allFreePlay);
    }

    @Override
    protected void bindView(View view, Browsable chant, int position) {
        super.bindView(view, chant, position);

        labelTextView.setText(chant.getChantListTitle());
        blurbTextView.setText(chant.getChantListSubTitle());

        // Resources.getColor resolves the colour resource id to an ARGB value for setTextColor.
        labelTextView.setTextColor(context.getResources().getColor(isChantFreePlay(chant.getChant()) ? R.color.text_chant_item : R.color.text_chant_item_disabled));
        blurbTextView.setTextColor(context.getResources().getColor(isChantFreePlay(chant.getChant()) ? R.color.text_chant_item : R.color.text_chant_item_disabled));

        // Stored as the view's untagged tag; the view-type marker sits under its own key, so the
        // two don't clash.
        view.setTag(chant);
    }
}
