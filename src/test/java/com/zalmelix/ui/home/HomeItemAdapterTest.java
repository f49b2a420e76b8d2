/*
 * Checks how HomeItemAdapter mixes native ads into the timeline: after every six items it inserts
 * one ad, for as long as it has ads left. Items are plain fakes made by item, and rows binds every
 * position the way RecyclerView would, naming each row by its title or by the index of the ad its
 * holder shows.
 */
package com.zalmelix.ui.home;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.appodeal.ads.NativeAd;
import com.zalmelix.AppTestBase;
import com.zalmelix.activity.MainActivity;
import com.zalmelix.data.model.HomePageItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class HomeItemAdapterTest extends AppTestBase {

    private static HomePageItem item(String title) {
        // A minimal item where only the title varies, so rows can be told apart by it.
        return new HomePageItem() {
            public Type getType() { return Type.latestchant; }
            public String getTitle() { return title; }
            public String getDescription() { return ""; }
            public String getThumbnailPath() { return null; }
            public long getTimelineSortDate() { return 0; }
        };
    }

    /** Each row as bound: the item's title, or "ad" and the index of the ad it shows. */
    private static List<String> rows(HomeItemAdapter adapter, RecyclerView parent, List<NativeAd> ads) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            HomeItemViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // The ad's index is read by reflection from the holder's nativeAd field; -1 would mean
            // an ad not in the list.
            rows.add(holder instanceof HomeAdViewHolder
                    ? "ad" + ads.indexOf(ReflectionHelpers.getField(((HomeAdViewHolder) holder).ad, "nativeAd"))
                    : ((HomeItemContentViewHolder) holder).tvName.getText().toString());
        }
        return rows;
    }

    @Test
    public void everySeventhRowIsAnAdWhileAdsLast() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<HomePageItem> items = new ArrayList<>();
        for (int i = 0; i < 14; i++) {
            items.add(item("i" + i));
        }
        // Starts with no ads, so the first check sees items only.
        HomeItemAdapter adapter = new HomeItemAdapter(activity, new ArrayList<>(), null);
        adapter.updateData(items);
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        List<NativeAd> ads = Arrays.asList(new NativeAd() {}, new NativeAd() {});

        assertEquals(Arrays.asList("i0", "i1", "i2", "i3", "i4", "i5", "i6", "i7", "i8", "i9", "i10", "i11", "i12", "i13"),
                rows(adapter, parent, ads));
        adapter.updateAds(ads.subList(0, 1));
        assertEquals(Arrays.asList("i0", "i1", "i2", "i3", "i4", "i5", "ad0", "i6", "i7", "i8", "i9", "i10", "i11", "i12", "i13"),
                rows(adapter, parent, ads));
        // The second ad is added to the first, not swapped for it: both ad0 and ad1 show next.
        adapter.updateAds(ads.subList(1, 2));
        // Worked layout for 14 items and 2 ads: rows 0–5 are items, row 6 is ad0, rows 7–12 are
        // i6–i11, row 13 is ad1, then i12 and i13, 16 rows in all.
        assertEquals(Arrays.asList("i0", "i1", "i2", "i3", "i4", "i5", "ad0", "i6", "i7", "i8", "i9", "i10", "i11", "ad1", "i12", "i13"),
                rows(adapter, parent, ads));

        // Five rows never reach position 6, so both ads go unused.
        adapter.updateData(items.subList(0, 5)); // too few items for an ad
        assertEquals(Arrays.asList("i0", "i1", "i2", "i3", "i4"), rows(adapter, parent, ads));
    }
}
