/*
 * Lays out the home list as content rows with a native ad after every six of them, as far as
 * loaded ads go. isAd, getItem and getNativeAd map positions: a row is an ad when its 1-based
 * number is a multiple of 7, and content rows shift back by the ads before them. updateData
 * replaces the items and updateAds appends ads, and both redraw the whole list.
 */
package com.zalmelix.ui.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.appodeal.ads.NativeAd;
import com.zalmelix.data.model.HomePageItem;
import com.zalmelix.team501.R;

import java.util.ArrayList;
import java.util.List;

public class HomeItemAdapter extends RecyclerView.Adapter<HomeItemViewHolder> {
    private final LayoutInflater inflater;
    List<HomePageItem> items;
    List<NativeAd> nativeAds;
    private Activity activity;
    private OnHomeItemClickListener listener;

    public HomeItemAdapter(Activity activity, List<HomePageItem> items, OnHomeItemClickListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public HomeItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 is a content row; any other type, which is 1 from getItemViewType, gets an ad
        // row.
        return viewType == 2 ? new HomeItemContentViewHolder(activity, inflater.inflate(R.layout.homeitem, parent, false), listener) : new HomeAdViewHolder(activity, inflater.inflate(R.layout.homeitem_ad, parent, false));
    }

    public void onBindViewHolder(HomeItemViewHolder holder, int position) {
        if (holder instanceof HomeItemContentViewHolder) {
            ((HomeItemContentViewHolder) holder).bind(getItem(position));
        } else {
            ((HomeAdViewHolder) holder).bind(getNativeAd(position));
        }
    }

    /**
     * With 13 items and 5 ads the count is 13 + min(5, 13 / 6 = 2) = 15 rows.
     */
    @Override
    public int getItemCount() {
        // Row count is all items plus the loaded ads that have six items before them.
        return items.size() + Math.min(getNativeAdsCount(), items.size() / 6);
    }

    public int getNativeAdsCount() {
        return nativeAds == null ? 0 : nativeAds.size();
    }

    public void updateData(List<HomePageItem> items) {
        // Clears and refills the list the adapter was built with, instead of keeping the caller's
        // list object.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void updateAds(List<NativeAd> ads) {
        if (nativeAds == null) {
            // Ads are only ever appended here, so the count grows with each load; HomeFragment
            // compares it with 4 to decide how many more to cache.
            nativeAds = new ArrayList<>();
        }
        nativeAds.addAll(ads);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return isAd(position) ? 1 : 2;
    }

    private int getAdItemsCount(int position) {
        // Callers pass a 1-based row number; 14 gives 2 ads before it, capped at the number of
        // loaded ads.
        int numberOfAds = position / 7;
        if (numberOfAds > getNativeAdsCount()) {
            numberOfAds = getNativeAdsCount();
        }
        return numberOfAds;
    }

    private HomePageItem getItem(int position) {
        // Position 7 is not an ad, and getAdItemsCount(8) is 1, so it shows items.get(6); ad rows
        // and an empty list give null, which bind ignores.
        return isAd(position) || items.size() == 0 ? null : items.get(position - getAdItemsCount(position + 1));
    }

    private NativeAd getNativeAd(int position) {
        // position / 7 counts the ads before this row: position 6 uses ad 0 and position 13 uses
        // ad 1.
        return isAd(position) ? nativeAds.get(position / 7) : null;
    }

    // every 7th row is an ad, as long as loaded ads remain
    private boolean isAd(int position) {
        int p = position + 1;
        // With 1 ad loaded, p = 7 gives 1 <= 1 and is an ad, while p = 14 gives 2 <= 1 and stays a
        // content row.
        return p / 7 <= getNativeAdsCount() && p % 7 == 0;
    }

    public interface OnHomeItemClickListener {
        void onclick(HomePageItem item);
    }
}
