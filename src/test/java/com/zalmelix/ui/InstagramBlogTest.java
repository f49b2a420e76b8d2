/*
 * Opens the Instagram and blog detail screens the way the app does and checks what they show. open
 * takes the intent the app last started, checks its target and builds that activity from it, so
 * each test first triggers the launch and then calls open. image polls the main looper until an
 * asynchronously loaded picture lands in the view. The data comes from what startApp loads.
 */
package com.zalmelix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelix.AppTestBase;
import com.zalmelix.data.model.Instagram;
import com.zalmelix.stubs.device.Phone;
import com.zalmelix.team501.R;
import com.zalmelix.ui.blog.BlogActivity;
import com.zalmelix.ui.home.HomeItemContentViewHolder;
import com.zalmelix.ui.home.HomeTest;
import com.zalmelix.ui.instagram.InstagramActivity;
import com.zalmelix.util.DateUtils;

import io.realm.Realm;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InstagramBlogTest extends AppTestBase {

    /** Opens the screen the app started last, as the system does. */
    private <T extends Activity> T open(Class<T> type) {
        // Consumes the queued launch; calling open with nothing queued fails on the null intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the app's own intent, so the screen reads the same extras a real launch
        // carries.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        Phone.settle();
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The picture the image view shows once the download is done (Picasso batches results 200 ms). */
    private Drawable image(Activity screen, int id) throws InterruptedException {
        ImageView view = screen.findViewById(id);
        // At most 50 rounds: each waits 50 ms of real time for the download and advances the
        // looper 250 ms, past the batching delay; after about 2.5 s it gives up and returns null.
        for (int i = 0; i < 50 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        return view.getDrawable();
    }

    @Test
    public void instagramPostShowsImageCaptionDateAndOpensTheAccount() throws Exception {
        startApp();
        Instagram post = Realm.getDefaultInstance().where(Instagram.class).equalTo("id", 2L).findFirst();
        // Launches the screen through its own start method, so the app builds the intent extras.
        InstagramActivity.start(app, post);
        InstagramActivity screen = open(InstagramActivity.class);

        assertEquals("The squad back in training after the winter break.", text(screen, R.id.instagramCaption));
        // The stored publish time is in seconds; multiplying by 1000 gives the milliseconds
        // formatDate expects.
        assertEquals(DateUtils.formatDate(1775300400L * 1000), text(screen, R.id.instagramPublish));
        assertNotNull(image(screen, R.id.instagramImage));

        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_instagram, 0);
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://photos.example/appaccount/", link.getDataString());
    }

    @Test
    public void blogRowOnHomeShowsItsTextAndOpensThePost() throws Exception {
        RecyclerView list = startApp().findViewById(R.id.rvHome);
        HomeItemContentViewHolder row = null;
        // Scans rows from the top until the blog title is found; the row must exist for the loop
        // to stop.
        for (int i = 0; row == null || !"How the East Stand got its roar".contentEquals(row.tvName.getText()); i++) {
            row = HomeTest.row(list, i);
        }
        assertEquals("Blog", row.tvType.getText().toString());
        assertTrue(row.tvDescription.getText().toString().startsWith("Long before the stand had a roof"));
        row.itemView.performClick();
        BlogActivity screen = open(BlogActivity.class);

        assertEquals("How the East Stand got its roar", text(screen, R.id.blogTitle));
        assertEquals(DateUtils.formatDate(1774864800L * 1000), text(screen, R.id.blogDate));
        CharSequence body = ((TextView) screen.findViewById(R.id.blogContent)).getText();
        assertTrue(body.toString().contains("the fans on the east side were already the loudest."));
        // No angle brackets left means the HTML body was rendered rather than shown as markup.
        assertFalse(body.toString().contains("<"));
        assertEquals(1, ((Spanned) body).getSpans(0, body.length(), StyleSpan.class).length); // the bold words
        assertNotNull(image(screen, R.id.blogImage));
    }
}
