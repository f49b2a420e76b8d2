/*
 * Shows one timeline item in a home row. bind copies its title, description, date, type label and
 * optional thumbnail into the views. It also keeps the item so a tap can pass it to the listener
 * given to the constructor.
 */
package com.zalmelix.ui.home;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.zalmelix.data.model.HomePageItem;
import com.zalmelix.team501.R;
import com.zalmelix.util.DateUtils;
import com.squareup.picasso.Picasso;

public class HomeItemContentViewHolder extends HomeItemViewHolder {
    @Bind(R.id.homeitemName)
    public TextView tvName;
    @Bind(R.id.homeitemDescription)
    public TextView tvDescription;
    @Bind(R.id.homeitemType)
    public TextView tvType;
    @Bind(R.id.homeitemReleaseTime)
    public TextView tvReleaseTime;
    @Bind(R.id.homeitemThumb)
    public ImageView ivThumb;

    private HomeItemAdapter.OnHomeItemClickListener listener;
    /**
     * The last item bound; the click handler reads it at tap time, so a recycled row reports what
     * it shows now, or null before any bind.
     */
    private HomePageItem item;


    public HomeItemContentViewHolder(Activity activity, View itemView, HomeItemAdapter.OnHomeItemClickListener listener) {
        super(activity, itemView);
        this.listener = listener;
        // The click handler is set once per holder, not on each bind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onclick(item);
            }
        });
    }

    public void bind(HomePageItem item) {
        // The adapter passes null for ad positions and for an empty list; the row then keeps its
        // earlier content and item.
        if (item == null)
            return;
        this.item = item;
        tvName.setText(item.getTitle());
        tvDescription.setText(item.getDescription());
        // Seconds times 1000L, computed as a long, gives the milliseconds that formatDate
        // receives.
        tvReleaseTime.setText(DateUtils.formatDate(item.getTimelineSortDate() * 1000L));
        tvType.setText(item.getType().getResId());
        // A null or empty path hides the thumbnail; otherwise it is shown, and the placeholder is
        // drawn until the image arrives.
        if (TextUtils.isEmpty(item.getThumbnailPath())) {
            ivThumb.setVisibility(View.GONE);
        } else {
            ivThumb.setVisibility(View.VISIBLE);
            // The dimension is resolved to pixels and truncated, and the thumbnail is decoded as
            // a thumbSize by thumbSize square.
            int thumbSize = (int) activity.getResources().getDimension(R.dimen.homeitemThumbSIze);
            Picasso.with(activity).load(item.getThumbnailPath()).resize(thumbSize, thumbSize).placeholder(R.drawable.image_placeholder).into(ivThumb);
        }
    }
}
