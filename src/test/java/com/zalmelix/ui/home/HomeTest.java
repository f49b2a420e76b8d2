/*
 * Checks the home timeline built from the synced data: its row order, and that tapping a row
 * starts the matching detail screen with its data. row creates and binds a holder for one position
 * directly through the adapter, so rows can be read without scrolling the list; InstagramBlogTest
 * uses it too.
 */
package com.zalmelix.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zalmelix.AppTestBase;
import com.zalmelix.activity.ChantDetailsActivity;
import com.zalmelix.activity.MainActivity;
import com.zalmelix.data.model.Instagram;
import com.zalmelix.team501.R;
import com.zalmelix.ui.instagram.InstagramActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTestBase {

    /** The row at that position, as the list creates and binds it. */
    @SuppressWarnings("unchecked")
    public static HomeItemContentViewHolder row(RecyclerView list, int position) {
        // Unchecked because getAdapter returns a wildcard adapter; the cast only lets
        // createViewHolder and bindViewHolder be called.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        // The position must hold a content row; an ad row's holder would fail this cast.
        return (HomeItemContentViewHolder) holder;
    }

    @Test
    public void timelineIsNewestFirstAndRowsOpenTheirScreens() {
        MainActivity activity = startApp();
        RecyclerView list = activity.findViewById(R.id.rvHome);

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            HomeItemContentViewHolder row = row(list, i);
            rows.add(row.tvType.getText() + ": " + row.tvName.getText());
        }
        // Fourteen rows mixing chants of the day, staff picks, new chants, Instagram posts and
        // blog posts, in the adapter's order.
        assertEquals(Arrays.asList("Chant of the day: Kowal in the Goal", "Staff pick: Sing for the Captain",
                "Instagram: The squad back in training after the winter break.", "Chant of the day: We Are Zalmelix",
                "Blog: How the East Stand got its roar", "Staff pick: The Red and White Wall",
                "New chant: Sing for the Captain", "New chant: Nineteen Oh Four",
                "Instagram: Scarves up on Marsh Lane before the home game.", "Staff pick: The Old Ferry Song",
                "New chant: The Old Ferry Song", "Blog: A new season on Marsh Lane", "New chant: United Forever",
                "Chant of the day: Marsh Lane Anthem"), rows);

        // Row 1 is a staff pick, so its click opens chant details for that chant.
        row(list, 1).itemView.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChantDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Builds the details screen from the launched intent to prove that the intent carries the
        // right chant.
        ChantDetailsActivity screen = Robolectric.buildActivity(ChantDetailsActivity.class, details).setup().get();
        assertEquals("Sing for the Captain", ((TextView) screen.findViewById(R.id.chant_title)).getText().toString());

        row(list, 2).itemView.performClick();
        Intent instagram = shadowOf(activity).getNextStartedActivity();
        assertEquals(InstagramActivity.class.getName(), instagram.getComponent().getClassName());
        // The Instagram post travels as a parcelable extra under the key "instagram".
        assertEquals("The squad back in training after the winter break.",
                ((Instagram) instagram.getParcelableExtra("instagram")).getTitle());
    }
}
