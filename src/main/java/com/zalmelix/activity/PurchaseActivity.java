/*
 * Screen offering paid options for a chant, plus two free routes to one ringtone: a rewarded video
 * and a credit earned by sharing. onCreate reads the intent extras, fills each row of vSkuGroup
 * from PURCHASE_OPTIONS by child index, and registers ad callbacks. onResume refreshes the share
 * panel and the video button, and onBillingInitialized adds prices and enables the buy buttons. A
 * store purchase, a finished video or a used share credit each end in finishSuccesfulPurchase,
 * which returns the product id with RESULT_OK. Back returns RESULT_CANCELED, and layout row order
 * must follow PURCHASE_OPTIONS order.
 */
package com.zalmelix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.zalmelix.ZalmeLixApp;
import com.zalmelix.billing.ZalmeLixBilling;
import com.zalmelix.data.model.Browsable;
import com.zalmelix.data.model.Chant;
import com.zalmelix.team501.R;
import com.zalmelix.util.BigToast;
import com.zalmelix.util.GoogleTagContainerHolderSingleton;

import timber.log.Timber;

public class PurchaseActivity extends ZalmelixActivityBase implements View.OnClickListener {

    /**
     * Created anew on each Facebook share and stays null until the first one; onActivityResult
     * feeds it the share dialog's result.
     */
    private CallbackManager callbackManager;

    @Bind(R.id.fb_share_description)
    TextView tvSharePromoDescription;
    @Bind(R.id.sku_play_video)
    View vPlayvideo;
    @Bind(R.id.sku_use_credits)
    View vUseCredits;
    @Bind(R.id.sku_details_wrapper)
    ViewGroup vSkuGroup;
    @Bind(R.id.free_ringtone_share_promo_wrapper)
    ViewGroup vSharePromoWrapper;
    /**
     * Looked up inside the bound row views in onCreate rather than bound by id.
     */
    Button btnPlayRewardVideo, btnUseCredits;
    /**
     * Holds the Chant read from the CHANT extra; while null, the share panel stays hidden.
     */
    private Browsable chant = null;

    public static void start(Activity activity, Browsable chant, boolean p_showSelectRingtoneOption) {
        // Starts without a result, so the product id from a successful purchase goes nowhere.
        activity.startActivity(getIntent(activity, chant, p_showSelectRingtoneOption));
    }

    public static void startForRes(Activity activity, Browsable chant, boolean p_showSelectRingtoneOption, int requestCode) {
        // The caller gets RESULT_OK with a "product_id" extra on success, or RESULT_CANCELED on
        // back.
        Intent intent = getIntent(activity, chant, p_showSelectRingtoneOption);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * chant must be non-null. Its getChant() value is stored and read back in onCreate as a Chant
     * parcelable.
     */
    private static Intent getIntent(Activity activity, Browsable chant, boolean p_showSelectRingtoneOption) {
        Intent intent = new Intent(activity, PurchaseActivity.class);
        intent.putExtra("SINGLE_RINGTONE_ENABLED", p_showSelectRingtoneOption);
        intent.putExtra("CHANT", chant.getChant());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_activity);
        setTitle(getString(R.string.purchase_title));
        // The bound row views must already be set here, since both buttons are searched inside
        // them.
        btnPlayRewardVideo = (Button) vPlayvideo.findViewById(R.id.play_reward_play);
        // Stays disabled until a rewarded video is loaded, either seen in onResume or reported by
        // onRewardedVideoLoaded.
        btnPlayRewardVideo.setEnabled(false);
        btnPlayRewardVideo.setOnClickListener(this);
        btnUseCredits = (Button) vUseCredits.findViewById(R.id.use_credits_use);
        btnUseCredits.setOnClickListener(this);
        // Expects the extras put by getIntent, so the screen must be opened through start or
        // startForRes.
        boolean singleRingtoneEnabled = getIntent().getExtras().getBoolean("SINGLE_RINGTONE_ENABLED");
        chant = (Chant) getIntent().getExtras().getParcelable("CHANT");
        if (!singleRingtoneEnabled) {
            // Row index single_ringtone.ordinal(), which is 0, hides the single ringtone row. The
            // video and credit rows go too, since both award only a single ringtone.
            vSkuGroup.getChildAt(PURCHASE_OPTIONS.single_ringtone.ordinal()).setVisibility(View.GONE);
            vPlayvideo.setVisibility(View.GONE);
            vUseCredits.setVisibility(View.GONE);
        }

        // Runs before the auto-click below so the clicked row already shows its copy.
        setupCopies();

        // auto-click the last option on initial load
        vSkuGroup.getChildAt(vSkuGroup.getChildCount() - 1).performClick();

        // These callbacks are set on the static Appodeal object. A loaded video enables the play
        // button, and a finished one grants a ringtone and closes the screen.
        Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks() {
            @Override
            public void onRewardedVideoLoaded() {
                Timber.v("onRewardedVideoLoaded");
                btnPlayRewardVideo.setEnabled(true);
                ZalmeLixApp.getAnalytics().trackEvent("Appodeal", "Ad loaded", "Rewarded video");
            }

            @Override
            public void onRewardedVideoFailedToLoad() {
                Timber.w("onRewardedVideoFailedToLoad");
                ZalmeLixApp.getAnalytics().trackEvent("Appodeal", "Ad failed to load", "Rewarded video");
            }

            @Override
            public void onRewardedVideoShown() {
                ZalmeLixApp.getAnalytics().trackEvent("Appodeal", "Ad shown", "Rewarded video");
            }

            @Override
            public void onRewardedVideoFinished(int amount, String name) {
                rewardFreeRingtone("Rewarded video");
            }

            @Override
            public void onRewardedVideoClosed(boolean isFinished) {
            }
        });
    }

    /**
     * The callbacks hold this screen, so they are dropped with it.
     */
    @Override
    protected void onDestroy() {
        Appodeal.setRewardedVideoCallbacks(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the share count from local storage each time the screen comes to the front.
        setupShareFreeVideo();
        // With a video already cached the button is enabled at once; otherwise a load is requested
        // and onRewardedVideoLoaded enables it later.
        if (Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)) {
            btnPlayRewardVideo.setEnabled(true);
        } else {
            cacheRewardVideo();
        }
    }

    private void cacheRewardVideo() {
        // Ad-free users get no video request, so their play button stays disabled.
        if (!ZalmeLixApp.getLocalStorage().isAdFree()) {
            // Auto-cache is turned off so only this explicit request loads a video.
            Appodeal.setAutoCache(Appodeal.REWARDED_VIDEO, false);
            Appodeal.cache(this, Appodeal.REWARDED_VIDEO);
        }
    }

    private void setupShareFreeVideo() {
        boolean alreadyDownloaded = ZalmeLixApp.getLocalStorage().isFreeRingtoneForSharingCreditUsed();
        if (!alreadyDownloaded && chant != null) {
            // Each call refreshes the tag container and falls back to 11 shares if that fails.
            int total_required = getFacebookSharesRequired();
            int already_shared = ZalmeLixApp.getLocalStorage().getChantFacebookTwitterShareCount();
            int to_go = total_required - already_shared;

            // Example: 11 required and 4 shared leave to_go 7, so the promo shows "11, 7" and the
            // credit row is hidden. With 13 shared, -2 clamps to 0, which hides the promo and
            // shows the credit row.
            if (to_go < 0) {
                to_go = 0;
            }
            vSharePromoWrapper.setVisibility(to_go > 0 ? View.VISIBLE : View.GONE);
            vUseCredits.setVisibility(to_go > 0 ? View.GONE : View.VISIBLE);
            ((TextView) vUseCredits.findViewById(R.id.use_credits_description))
                    .setText(getString(R.string.facebook_you_have_shared, already_shared));
            tvSharePromoDescription.setText(getString(R.string.free_ringtone_share_description, total_required, to_go));
        } else {
            // Reached when the credit is already spent or no chant is set; both share-related rows
            // are hidden.
            vUseCredits.setVisibility(View.GONE);
            vSharePromoWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Row i takes the heading and description of PURCHASE_OPTIONS[i], with team_name substituted
     * into the description. Rows beyond the enum's four entries are logged and keep the layout's
     * text.
     */
    private void setupCopies() {
        for (int i = 0; i < vSkuGroup.getChildCount(); i++) {
            View row = vSkuGroup.getChildAt(i);
            TextView headline = (TextView) row.findViewById(R.id.sku_headline);
            TextView description = (TextView) row.findViewById(R.id.sku_description);
            if (i < PURCHASE_OPTIONS.values().length) {
                String text1 = getString(PURCHASE_OPTIONS.values()[i].getPromoHeadingRes());
                String text2 = getString(PURCHASE_OPTIONS.values()[i].getPromoDescRes(), getString(R.string.team_name));
                headline.setText(text1);
                description.setText(text2);
            } else {
                Timber.w("purchase layout contains more purchase options than allowed");
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both inner buttons share this listener, so the view id picks the action.
        if (view.getId() == btnUseCredits.getId()) {
            useFreeChantCredit();
        } else if (view.getId() == btnPlayRewardVideo.getId()) {
            playRewardVideo();
        }
    }

    @OnClick({R.id.share_facebook, R.id.share_twitter})
    public void onShareClick(View v) {
        // Reached through the view binder's debounced listeners on the two share buttons.
        if (v.getId() == R.id.share_facebook) {
            shareFacebook();
        } else if (v.getId() == R.id.share_twitter) {
            shareTwitter();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook results are forwarded only after a share has created the manager.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void shareTwitter() {
        chant.getChant().shareTwitter(this);
    }

    private void shareFacebook() {
        // A fresh manager per share replaces any earlier one, so only the latest dialog's result
        // is handled.
        callbackManager = CallbackManager.Factory.create();
        chant.getChant().shareFacebook(this, callbackManager);
    }

    private void useFreeChantCredit() {
        // The flag allows the share credit to be spent once. It is written after the reward, and
        // because finish() only schedules closing, this line still runs.
        if (!ZalmeLixApp.getLocalStorage().isFreeRingtoneForSharingCreditUsed()) {
            rewardFreeRingtone("Shares");
            ZalmeLixApp.getLocalStorage().setFreeRingtoneCreditUsed(true);
        }
    }

    /**
     * gaLabel tags the analytics event as "Rewarded video" or "Shares".
     */
    private void rewardFreeRingtone(String gaLabel) {
        // Adds one coin, for example 2 becomes 3, then returns the single_ringtone id as if it had
        // been bought.
        int coinsLeft = ZalmeLixApp.getLocalStorage().getCoinsLeft();
        ZalmeLixApp.getLocalStorage().setCoinsLeft(++coinsLeft);
        Timber.v("Free ringtone rewarded");
        ZalmeLixApp.getAnalytics().trackEvent(null, "Reward free ringtone", gaLabel);
        finishSuccesfulPurchase(ZalmeLixBilling.InAppProducts.single_ringtone.toString());
    }

    @Override
    public void onBillingInitialized() {
        super.onBillingInitialized();

        // The product id reaches this listener through the button tag set in the loop below.
        View.OnClickListener onBuyButtonClicked = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                billingProcessor.purchase(PurchaseActivity.this, String.valueOf(view.getTag()));
            }
        };

        // Row i is priced from PURCHASE_OPTIONS[i], so the layout must not hold more rows than the
        // enum has entries.
        for (int i = 0; i < vSkuGroup.getChildCount(); i++) {
            SkuDetails skuDetails = billingProcessor.getPurchaseListingDetails(PURCHASE_OPTIONS.values()[i].getInAppProducts().toString());
            // A row with no listing gets no price, and its buy button is left as the layout set
            // it.
            if (skuDetails != null) {
                ((TextView) vSkuGroup.getChildAt(i).findViewById(R.id.sku_price)).setText(skuDetails.priceText);
                Button buttonbuy = (Button) vSkuGroup.getChildAt(i).findViewById(R.id.button_buy);
                buttonbuy.setEnabled(true);
                buttonbuy.setTag(skuDetails.productId);
                buttonbuy.setOnClickListener(onBuyButtonClicked);
            }
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails transactionDetails) {
        super.onProductPurchased(productId, transactionDetails);

        SkuDetails skuDetails = billingProcessor.getPurchaseListingDetails(productId);
        // Each purchase is reported to analytics as a single unit.
        int quantity = 1;
        ZalmeLixApp.getAnalytics().trackEcommerceAction(transactionDetails.orderId, quantity, skuDetails);
        finishSuccesfulPurchase(productId);
    }

    private void finishSuccesfulPurchase(String productId) {
        // "product_id" is the key a startForRes caller reads to learn what was obtained.
        Intent data = new Intent();
        data.putExtra("product_id", productId);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Set before the superclass handles back so the caller receives a cancel rather than a
        // missing result.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private int getFacebookSharesRequired() {
        // Any exception from refreshing the container or reading the key keeps this default and
        // reports the exception to Crashlytics. The read long is cast to int.
        int facebook_shares_for_free_ringone = 11; // default value, in case the container call fails
        try {
            GoogleTagContainerHolderSingleton.getContainerHolder().refresh();
            facebook_shares_for_free_ringone = (int) GoogleTagContainerHolderSingleton.getContainerHolder().getContainer().getLong("facebook_shares_for_free_ringone");
            Timber.v("facebook_shares_for_free_ringone: %d", facebook_shares_for_free_ringone);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        return facebook_shares_for_free_ringone;
    }

    private void playRewardVideo() {
        // Shows the video only when one is cached; otherwise the user is told none is available.
        if (Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)) {
            Appodeal.show(PurchaseActivity.this, Appodeal.REWARDED_VIDEO);
        } else {
            BigToast.makeText(this, getString(R.string.no_rewarded_video_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each ordinal matches the child index of a row in vSkuGroup and ties that row to a billing
     * product and its two copy strings.
     */
    private enum PURCHASE_OPTIONS {
        single_ringtone(ZalmeLixBilling.InAppProducts.single_ringtone, R.string.promoHeadingSingleRingtone, R.string.promoDescSingleRingtone),
        unlock_songs(ZalmeLixBilling.InAppProducts.unlock_songs, R.string.promoHeadingUnlockAllsongs, R.string.promoDescUnlockAllsongs),
        unlimited_faves(ZalmeLixBilling.InAppProducts.unlimited_faves, R.string.promoHeadingUnlimitedFaves, R.string.promoDescUnlimitedFaves),
        all_ringtones_ad_free(ZalmeLixBilling.InAppProducts.all_ringtones_ad_free, R.string.promoHeadingAll, R.string.promoDescAll);

        private final ZalmeLixBilling.InAppProducts inAppProducts;
        private final int promoHeadingRes, promoDescRes;

        PURCHASE_OPTIONS(ZalmeLixBilling.InAppProducts inAppProducts, int promoHeadingRes, int promoDescRes) {
            this.inAppProducts = inAppProducts;
            this.promoHeadingRes = promoHeadingRes;
            this.promoDescRes = promoDescRes;
        }

        public ZalmeLixBilling.InAppProducts getInAppProducts() {
            return inAppProducts;
        }

        public int getPromoHeadingRes() {
            return promoHeadingRes;
        }

        public int getPromoDescRes() {
            return promoDescRes;
        }
    }
}
