/*
 * Checks the chant share actions of a chant details screen against the link shortener: the plain
 * share menu entry, the Twitter and Facebook buttons, and a shortener at its rate limit. Each
 * expected link comes from asking the shortener again through shortLink, which relies on the same
 * long URL giving the same short link. The shares start only after the tap returns, so the tests
 * poll with await before reading the started intent. They also check the two share counters in
 * local storage.
 */
package com.zalmelix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalmelix.ScreenTestBase;
import com.zalmelix.ZalmeLixApp;
import com.zalmelix.activity.ChantDetailsActivity;
import com.zalmelix.api.bitly.RestClient;
import com.zalmelix.config.Config;
import com.zalmelix.stubs.device.Phone;
import com.zalmelix.team501.R;

import java.io.IOException;

import org.junit.Test;

public class ShareTest extends ScreenTestBase {
    /**
     * Campaign parameters appended to every shortened URL; %s is the medium, so Twitter gives
     * utm_source=android_team_app&utm_medium=Twitter&utm_campaign=share_chant.
     */
    private static final String UTM = "utm_source=android_team_app&utm_medium=%s&utm_campaign=share_chant";

    /** The shortener's link for longUrl (the same long URL always gives the same link). */
    private static String shortLink(String longUrl, String medium) throws IOException {
        // Callers end the long URL with & or ?, depending on whether it already has a query, so
        // the parameters join it correctly; on failure the link itself is the assertion message.
        String link = new RestClient().shorten(longUrl + String.format(UTM, medium)).getData().getUrl();
        assertTrue(link, link.startsWith("http://bit.ly/"));
        return link;
    }

    @Test
    public void sharingOpensAChooserWithThreeShortCampaignLinks() throws Exception {
        ChantDetailsActivity details = details(0);
        tap(details.findViewById(R.id.share_button));
        assertEquals("[Share, Share on Facebook, Share on Twitter]", menuTitles().toString());
        choose("Share");
        await(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent, whose text carries three short links, each
        // tagged with the medium Other.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Listen to \"We Are Zalmelix\", a chant of Zalmelix United fans.\n\n"
                + "Get the app: " + shortLink(Config.PLAY_STORE_APP + "&", "Other") + "\n"
                + "Apps for every club: " + shortLink(Config.PLAY_STORE_ALL_APPS + "&", "Other") + "\n"
                + "Hear the chant: " + shortLink("http://m.songsite.example/football-songs/zalmelix-united-chants/we-are-zalmelix/?", "Other"),
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(1, ZalmeLixApp.getLocalStorage().getChantShareCount());
        assertEquals(0, ZalmeLixApp.getLocalStorage().getChantFacebookTwitterShareCount());
    }

    @Test
    public void twitterAndFacebookShareTheShortAppLink() throws Exception {
        ChantDetailsActivity details = details(0);
        tap(details.findViewById(R.id.share_twitter));
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent tweet = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        assertEquals("Singing along with the fans on ZalmeLix " + shortLink(Config.PLAY_STORE_APP + "&", "Twitter"),
                tweet.getStringExtra(Intent.EXTRA_TEXT));
        // Twitter and Facebook shares go to their own counter, not the plain share count.
        assertEquals(1, ZalmeLixApp.getLocalStorage().getChantFacebookTwitterShareCount());

        tap(details.findViewById(R.id.share_facebook));
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent facebook = shadowOf(app).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        String link = shortLink(Config.PLAY_STORE_APP + "&", "Facebook");
        // The link sits somewhere inside the Facebook intent's extras, so the Bundle's printed
        // form is searched for it.
        assertTrue(facebook.getExtras().toString(), facebook.getExtras().toString().contains(link));
    }

    @Test
    public void aShortenerAtItsRateLimitSharesNothing() throws Exception {
        ChantDetailsActivity details = details(0);
        // Puts the shortener's server into its rate-limited state before either tap.
        server("POST", "/_stub/switches?limitShorten=true");
        tap(details.findViewById(R.id.share_twitter));
        tap(details.findViewById(R.id.share_facebook));
        Phone.settle();
        // With no short links, neither share starts and the counter stays at zero, so a share is
        // counted only when it goes out.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, ZalmeLixApp.getLocalStorage().getChantFacebookTwitterShareCount());
    }
}
