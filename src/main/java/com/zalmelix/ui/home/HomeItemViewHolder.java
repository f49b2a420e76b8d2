package com.zalmelix.ui.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

/**
 * A row of the home timeline. Binds the subclass's ButterKnife fields to the row's views.
 */
public abstract class HomeItemViewHolder extends RecyclerView.ViewHolder {

    protected Activity activity;

    public HomeItemViewHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        ButterKnife.bind(this, itemView);
    }
}
