/*
 * Wraps one Google Analytics tracker, configured at construction, and sends events, e-commerce
 * transactions and screen views through it. Event and screen hits all carry the same three custom
 * dimensions, read from local storage when the hit is built. Events with certain action names also
 * attach a custom metric read from cloud or local storage at send time, so callers must save their
 * change before tracking for it to be counted.
 */
package com.zalmelix.util;

import android.content.Context;
import android.text.TextUtils;

import com.anjlab.android.iab.v3.SkuDetails;
import com.zalmelix.ZalmeLixApp;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

public class ZalmelixAnalytics {
    private final Tracker tracker;

    /**
     * Hits are sent live (dry run off), SDK logging is kept at warning level, advertising id
     * collection is on, and automatic activity and exception tracking are off, so screens are
     * reported only through trackScreen.
     */
    public ZalmelixAnalytics(Context context) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        analytics.setDryRun(false);
        analytics.getLogger().setLogLevel(Logger.LogLevel.WARNING);
        tracker = analytics.newTracker("UA-XXXXXXXX-X");
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(false);
        tracker.enableExceptionReporting(false);
    }


    public void trackEvent(String category, String action, String label) {
        trackEvent(category, action, label, null);
    }

    public void trackEvent(String category, String action, String label, Long value) {
        HitBuilders.EventBuilder builder;
        // Dimensions 3, 4 and 2 are set on every event as text; dimension 3 is always the constant
        // 501 as text, and the other two are "true" or "false".
        builder = new HitBuilders.EventBuilder().
                setCustomDimension(3, String.valueOf(501)).
                setCustomDimension(4, String.valueOf(ZalmeLixApp.getLocalStorage().isFreeRingtoneForSharingCreditUsed())).
                setCustomDimension(2, String.valueOf(ZalmeLixApp.getLocalStorage().isAdFree()));

        // A null or empty category is sent as "default", while an empty action or label is simply
        // left unset.
        if (!TextUtils.isEmpty(category))
            builder.setCategory(category);
        else
            builder.setCategory("default");

        if (!TextUtils.isEmpty(action)) {
            builder.setAction(action);
        }
        if (!TextUtils.isEmpty(label)) {
            builder.setLabel(label);
        }
        if (value != null) {
            builder.setValue(value);
        }
        // Metrics are chosen by action name, ignoring case, and hold the current stored value;
        // e.g. addToFavs saves the list first, so metric 2 shows the new count.
        if ("Set as favorite".equalsIgnoreCase(action)
                || "Remove a favorite".equalsIgnoreCase(action)) {
            builder.setCustomMetric(2, ZalmeLixApp.getCloudStorage().getFavourites().size());
        }
        if ("Set as ringtone".equalsIgnoreCase(action)) {
            builder.setCustomMetric(1, ZalmeLixApp.getCloudStorage().getRingtones().size());
        }
        if ("Share a chant".equalsIgnoreCase(action)) {
            builder.setCustomMetric(3, ZalmeLixApp.getLocalStorage().getChantShareCount());
        }
        // The submission metric is attached only when the label is "success", in any case.
        if ("Chant submission".equalsIgnoreCase(action)
                && "success".equalsIgnoreCase(label)) {
            builder.setCustomMetric(4, ZalmeLixApp.getLocalStorage().getChantSubmittedCount());
        }

        tracker.send(builder.build());
    }

    public void trackEcommerceAction(String orderId, int quantity, SkuDetails skuDetails) {

        // Revenue is unit price times quantity, e.g. 0.99 × 2 = 1.98 in the SKU's currency; the
        // transaction hit also starts a new session.
        HitBuilders.TransactionBuilder transactionBuilder = new HitBuilders.TransactionBuilder()
                .setTransactionId(orderId)
                .setCurrencyCode(skuDetails.currency)
                .setRevenue(skuDetails.priceValue * quantity)
                .setNewSession();

        HitBuilders.ItemBuilder itemBuilder = new HitBuilders.ItemBuilder()
                .setTransactionId(orderId)
                .setCurrencyCode(skuDetails.currency)
                .setQuantity(quantity)
                .setPrice(skuDetails.priceValue)
                .setSku(skuDetails.productId)
                .setName(skuDetails.title);
        // The transaction hit is sent before its item hit, and both carry the same orderId.
        tracker.send(transactionBuilder.build());
        tracker.send(itemBuilder.build());
    }

    public void trackScreen(String screenName) {
        // The screen name is set on the tracker itself, so later hits from this tracker carry it
        // as well.
        tracker.setScreenName(screenName);

        HitBuilders.ScreenViewBuilder hitbuilder = new HitBuilders.ScreenViewBuilder().
                setCustomDimension(3, String.valueOf(501)).
                setCustomDimension(4, String.valueOf(ZalmeLixApp.getLocalStorage().isFreeRingtoneForSharingCreditUsed())).
                setCustomDimension(2, String.valueOf(ZalmeLixApp.getLocalStorage().isAdFree()));

        tracker.send(hitbuilder.build());
    }
}
