/*
 * Checks the purchase screen for ringtones and upgrades: the four options, the share promo and the
 * share-credit path. In the first test the details screen asks for the purchase screen for a
 * result; that result is fed back by hand, and the ringtone is then set on another thread and
 * awaited. Billing gives no product details here, so every option shows no price and a disabled
 * buy button.
 */
package com.zalmelix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmelix.ScreenTestBase;
import com.zalmelix.ZalmeLixApp;
import com.zalmelix.data.local_storage.LocalStorage;
import com.zalmelix.data.model.Query;
import com.zalmelix.team501.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class PurchaseTest extends ScreenTestBase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Each option row as "headline | description | price | buy enabled". */
    private static List<String> options(Activity purchase) {
        // Each option is a child row of sku_details_wrapper, read in child order.
        ViewGroup rows = purchase.findViewById(R.id.sku_details_wrapper);
        List<String> options = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            options.add(text(row, R.id.sku_headline) + " | " + text(row, R.id.sku_description) + " | "
                    + text(row, R.id.sku_price) + " | " + row.findViewById(R.id.button_buy).isEnabled());
        }
        return options;
    }

    private static int shown(Activity purchase, int id) {
        return purchase.findViewById(id).getVisibility();
    }

    /**
     * With 11 shares recorded and no coins, setting a ringtone opens the options and offers the
     * share credit.
     */
    @Test
    public void withNoCoinTheOptionsOpenAndTheShareCreditSetsTheRingtone() throws Exception {
        LocalStorage storage = ZalmeLixApp.getLocalStorage();
        storage.setChantFacebookTwitterShareCount(11);
        ChantDetailsActivity details = details(0);
        tap(details.findViewById(R.id.set_ringtone));
        // Opened for a result with request code 1; the same request is later answered to the
        // details screen.
        IntentForResult request = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        PurchaseActivity purchase = open(PurchaseActivity.class, request.intent);

        assertEquals(Arrays.asList(
                "One ringtone | Set one Zalmelix United chant as your ringtone. | — | false",
                "Unlock all chants | Play every Zalmelix United chant in the app. | — | false",
                "Unlimited favourites | Keep as many Zalmelix United chants as you like in your favourites. | — | false",
                "Everything, ad free | Every Zalmelix United chant, any chant as a ringtone and no ads. | — | false"), options(purchase));
        assertFalse(purchase.findViewById(R.id.play_reward_play).isEnabled());
        assertEquals(View.GONE, shown(purchase, R.id.free_ringtone_share_promo_wrapper));
        // 11 shares meets the target, so the promo is hidden and the use-credits row is shown in
        // its place.
        assertEquals(View.VISIBLE, shown(purchase, R.id.sku_use_credits));
        assertEquals("You have shared 11 chants. Use your credits for one free ringtone.",
                text(purchase.getWindow().getDecorView(), R.id.use_credits_description));

        tap(purchase.findViewById(R.id.use_credits_use));
        assertTrue(purchase.isFinishing());
        // Using the credit ends the screen with RESULT_OK and product id single_ringtone, grants
        // one coin and marks the credit used, so it cannot be used twice.
        assertEquals(Activity.RESULT_OK, shadowOf(purchase).getResultCode());
        assertEquals("single_ringtone", shadowOf(purchase).getResultIntent().getStringExtra("product_id"));
        assertEquals(1, storage.getCoinsLeft());
        assertTrue(storage.isFreeRingtoneForSharingCreditUsed());

        // Robolectric does not route the result by itself, so it is handed to the details screen
        // with the same request intent.
        shadowOf(details).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(purchase).getResultIntent());
        // Setting the ringtone runs off the main thread, so the loop waits until chant 1 appears
        // in the ringtones list.
        await(() -> !ZalmeLixApp.getCloudStorage().getRingtones().isEmpty());
        assertEquals(Collections.singletonList(1L), ZalmeLixApp.getCloudStorage().getRingtones());
        // The coin granted by the credit is spent on the ringtone, leaving 0, and the copy is
        // stored under the external Ringtones directory.
        assertEquals(0, storage.getCoinsLeft());
        assertTrue(new File(app.getExternalFilesDir("Ringtones"), "ringtone_we-are-zalmelix.mp3").exists());
    }

    @Test
    public void theSharePromoCountsDownAndBuyingStaysUnpaid() {
        LocalStorage storage = ZalmeLixApp.getLocalStorage();
        // With 4 of the 11 shares needed, the promo is shown and counts 11 - 4 = 7 to go.
        storage.setChantFacebookTwitterShareCount(4);
        MainActivity main = startApp();
        PurchaseActivity.start(main, new Query().findChantById(1), true);
        PurchaseActivity purchase = open(PurchaseActivity.class);
        assertEquals(View.VISIBLE, shown(purchase, R.id.free_ringtone_share_promo_wrapper));
        assertEquals("Share 11 chants on Facebook or Twitter and get one ringtone free. 7 shares to go.",
                text(purchase.getWindow().getDecorView(), R.id.fb_share_description));
        // Below the target there is no credit to use, so that row stays hidden.
        assertEquals(View.GONE, shown(purchase, R.id.sku_use_credits));
        // billing answers unpaid: no prices, no buy button, nothing recorded
        for (String option : options(purchase)) {
            assertTrue(option, option.endsWith(" | — | false"));
        }
        // Nothing was bought, so the screen stays open and every stored unlock remains off with
        // zero coins.
        assertFalse(purchase.isFinishing());
        assertEquals(Arrays.asList(false, false, false, 0), Arrays.asList(storage.isAdFree(), storage.isFreePlay(),
                storage.isUnlimitedFavs(), storage.getCoinsLeft()));

        // At the target but with the credit already used, neither the promo nor the use-credits
        // row appears.
        storage.setChantFacebookTwitterShareCount(11);
        storage.setFreeRingtoneCreditUsed(true);
        PurchaseActivity.start(main, new Query().findChantById(1), true);
        purchase = open(PurchaseActivity.class);
        assertEquals(View.GONE, shown(purchase, R.id.free_ringtone_share_promo_wrapper));
        assertEquals(View.GONE, shown(purchase, R.id.sku_use_credits));
    }
}
