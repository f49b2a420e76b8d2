/*
 * Checks that choosing the ad-free drawer row asks billing for the "ad_free" product, and that
 * with no purchase completed the user keeps ads and the app stays on Home.
 */
package com.zalmelix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.zalmelix.AppTestBase;
import com.zalmelix.ZalmeLixApp;
import com.zalmelix.team501.R;
import com.zalmelix.ui.home.HomeFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AdFreeTest extends AppTestBase {

    @Test
    public void adFreeAsksBillingAndAnUnpaidUserStaysWithAds() {
        MainActivity activity = startApp();
        List<String> asked = new ArrayList<>();
        // Swapped in after startApp, so only purchase calls made by the drawer tap are recorded;
        // each call still goes on to the real processor.
        activity.billingProcessor = new BillingProcessor(activity, activity.getString(R.string.in_app_licence_key), activity) {
            @Override
            public boolean purchase(Activity caller, String productId) {
                asked.add(productId);
                return super.purchase(caller, productId);
            }
        };

        // The tap leaves Home in the content frame, and the title becomes the Home menu row's
        // text, not the home_title shown at launch.
        assertTrue(openSection(activity, R.string.menu_ad_free) instanceof HomeFragment);
        assertEquals(List.of("ad_free"), asked);
        assertFalse(ZalmeLixApp.getLocalStorage().isAdFree());
        assertEquals(activity.getString(R.string.menu_home), activity.getTitle().toString());
    }
}
