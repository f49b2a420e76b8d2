package com.zalmelix.billing;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.zalmelix.ZalmeLixApp;
import com.zalmelix.data.local_storage.LocalStorage;

import timber.log.Timber;

/**
 * The in-app products and what buying each one unlocks.
 */
public class ZalmeLixBilling {

    /**
     * Ringtones are paid for with coins; buying all ringtones gives this many, more than anyone
     * will spend.
     */
    private static final int ALL_RINGTONES_COINS = 100000;

    /**
     * The constant names are the product ids.
     */
    public enum InAppProducts {
        ad_free,
        all_ringtones_ad_free,
        single_ringtone,
        all_ringtones,
        unlock_songs,
        unlimited_faves
    }

    /**
     * Records in local storage what the bought product unlocks. A single ringtone adds one coin
     * and is consumed, so it can be bought again.
     */
    public static void recordPurchase(BillingProcessor bp, String productId) {
        InAppProducts product;
        try {
            product = InAppProducts.valueOf(productId);
        } catch (IllegalArgumentException | NullPointerException e) {
            Timber.w("Unknown product purchased: %s", productId);
            return;
        }

        LocalStorage localStorage = ZalmeLixApp.getLocalStorage();
        switch (product) {
            case ad_free:
                localStorage.setAdFree(true);
                break;
            case unlock_songs:
                localStorage.setFreePlay(true);
                break;
            case unlimited_faves:
                localStorage.setUnlimitedFavs(true);
                break;
            case single_ringtone:
                localStorage.setCoinsLeft(localStorage.getCoinsLeft() + 1);
                bp.consumePurchase(productId);
                break;
            case all_ringtones:
                localStorage.setCoinsLeft(ALL_RINGTONES_COINS);
                break;
            case all_ringtones_ad_free:
                localStorage.setAdFree(true);
                localStorage.setFreePlay(true);
                localStorage.setUnlimitedFavs(true);
                localStorage.setCoinsLeft(ALL_RINGTONES_COINS);
                break;
        }
        Timber.i("Purchase of %s recorded", productId);
    }
}
