/*
 * Checks what each purchased product id unlocks in LocalStorage and whether a thank-you toast
 * appears. Every row of the table gives a product and its expected flags and coin count. Unknown
 * ids must change nothing.
 */
package com.zalmelix.billing;

import static org.junit.Assert.assertEquals;

import com.zalmelix.AppTestBase;
import com.zalmelix.ZalmeLixApp;
import com.zalmelix.activity.MainActivity;
import com.zalmelix.data.local_storage.LocalStorage;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BillingTest extends AppTestBase {

    @Test
    public void eachPurchasedProductRecordsWhatItUnlocks() {
        MainActivity main = startApp();
        LocalStorage storage = ZalmeLixApp.getLocalStorage();
        // product, then: ad free, free play, unlimited favourites, coins (2 before), thank-you toast
        for (String expected : new String[]{
                "ad_free true false false 2 thanks",
                "all_ringtones_ad_free true true true 100000 thanks",
                "single_ringtone false false false 3",
                "all_ringtones false false false 100000",
                "unlock_songs false true false 2",
                "unlimited_faves false false true 2",
                "no_such_product false false false 2"}) {
            // All flags and coins are reset before each purchase so that every row is judged on
            // its own, starting from two coins.
            storage.setAdFree(false);
            storage.setFreePlay(false);
            storage.setUnlimitedFavs(false);
            storage.setCoinsLeft(2);
            // The toast count before the purchase is saved, so only a toast shown by this purchase
            // adds " thanks".
            int toasts = ShadowToast.shownToastCount();
            String product = expected.split(" ")[0];
            main.onProductPurchased(product, null);
            // The actual state is built in the same format as the expected row, so a failure shows
            // the whole row. For example, single_ringtone raises 2 coins to 3, and all_ringtones
            // sets 100000 with no toast.
            assertEquals(expected, product + " " + storage.isAdFree() + " " + storage.isFreePlay() + " "
                    + storage.isUnlimitedFavs() + " " + storage.getCoinsLeft() + (ShadowToast.shownToastCount() > toasts ? " thanks" : ""));
        }
    }
}
