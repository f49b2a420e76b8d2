/*
 * Base activity that gives each screen a Realm instance with a Query, an in-app billing processor,
 * font wrapping, a toolbar, view binding and ads, plus event-bus registration and analytics
 * tracking. onCreate opens Realm and billing, setContentView then wires the toolbar and ads,
 * onStart and onStop pair bus registration with analytics reporting, and onDestroy releases
 * billing and closes Realm. Billing callbacks record purchases, hide the banner after an
 * ad-removing product, and consume an owned single-ringtone item when history is restored.
 * finish() may show an interstitial, throttled by a stored last-shown time that the interstitial
 * callback updates.
 */
package com.zalmelix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerCallbacks;
import com.appodeal.ads.InterstitialCallbacks;
import com.zalmelix.ZalmeLixApp;
import com.zalmelix.billing.ZalmeLixBilling;
import com.zalmelix.data.model.Query;
import com.zalmelix.gcm.RegistrationIntentService;
import com.zalmelix.service.DataService;
import com.zalmelix.team501.R;
import com.zalmelix.ui.ShowAdOnFinish;
import com.zalmelix.util.BigToast;
import com.google.android.gms.analytics.GoogleAnalytics;

import io.realm.Realm;

import java.util.List;

import timber.log.Timber;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ZalmelixActivityBase extends AppCompatActivity implements BillingProcessor.IBillingHandler {

	// Ad types passed to Appodeal.initialize
	private static final int APPODEAL_AD_TYPES = 641;
	protected BillingProcessor billingProcessor;
	protected Toolbar toolbar;
	protected Realm realm;
	protected Query query;

	void errorAlert(Exception ex) {
		ex.printStackTrace();
		Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context lets Calligraphy apply its fonts to views this activity
		// inflates.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Realm opened here belongs to this activity and is closed in onDestroy; query reads
		// through it.
		realm = Realm.getDefaultInstance();
		query = new Query(realm);
		billingProcessor = new BillingProcessor(this, getString(R.string.in_app_licence_key), this);
		// The registration service starts only while no registration id is stored, so once one is
		// saved later creates skip it.
		if (TextUtils.isEmpty(ZalmeLixApp.getLocalStorage().getGcmRegistrationId())) {
			RegistrationIntentService.start(this);
		}
	}

	private void initializeAds() {
		// Ad-free users get no Appodeal initialization and no callbacks, so no ad events are
		// tracked for them.
		if (ZalmeLixApp.getLocalStorage().isAdFree()) // if app is ad free
			return;
		// Initialise Appodeal
		Appodeal.initialize(this, getString(R.string.appodeal_key), APPODEAL_AD_TYPES);
		// Set Notifier Options
		Appodeal.setBannerCallbacks(new BannerCallbacks() {
			@Override
			public void onBannerLoaded(int i, boolean b) {

			}

			@Override
			public void onBannerFailedToLoad() {
				ZalmeLixApp.getAnalytics().trackEvent("Appodeal", "Ad failed to load", "Banner");
			}

			@Override
			public void onBannerShown() {
				ZalmeLixApp.getAnalytics().trackEvent("Appodeal", "Ad shown", "Banner");
			}

			@Override
			public void onBannerClicked() {
				ZalmeLixApp.getAnalytics().trackEvent("Appodeal", "Ad click", "Banner");
			}
		});
		Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
			@Override
			public void onInterstitialLoaded(boolean b) {

			}

			@Override
			public void onInterstitialFailedToLoad() {
				ZalmeLixApp.getAnalytics().trackEvent("Appodeal", "Ad failed to load", "Interstitial");
			}

			@Override
			public void onInterstitialShown() {
				ZalmeLixApp.getAnalytics().trackEvent("Appodeal", "Ad shown", "Interstitial");
				// isTimeToDisplayBigAd measures from this stored time, so each shown interstitial
				// restarts the five-minute window.
				ZalmeLixApp.getLocalStorage().setInterstitialDisplayedTime(System.currentTimeMillis());
			}

			@Override
			public void onInterstitialClicked() {
				ZalmeLixApp.getAnalytics().trackEvent("Appodeal", "Ad click", "Interstitial");
			}

			@Override
			public void onInterstitialClosed() {

			}
		});
	}

	@Override
	public void setContentView(int layoutResID) {
		// The toolbar lookup and ButterKnife binding need the inflated layout, so they run after
		// super.setContentView.
		super.setContentView(layoutResID);
		initToolbar();
		ButterKnife.bind(this);
		initializeAds();
	}

	@Override
	public void setContentView(View view) {
		// This overload sets up the toolbar only; it does not bind views or initialize ads.
		super.setContentView(view);
		initToolbar();
	}

	private void initToolbar() {
		// A layout without a toolbar view leaves toolbar null and keeps the default action bar;
		// with one, the up arrow is shown and handled in onOptionsItemSelected.
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered here and unregistered in onStop, so bus events reach this activity only while
		// it is started.
		ZalmeLixApp.getBus().register(this);
		// Google Analytics
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		ZalmeLixApp.getAnalytics().trackScreen(getClass().getSimpleName());
		refreshDatabaseIfTime(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ZalmeLixApp.getBus().unregister(this);
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	public static void refreshDatabaseIfTime(Context context) {
		// Builds its own Query because a static method has no activity fields. Example: a last
		// sync at 10:00 and now 09:00 the next day gives 23 hours, under DAY_IN_MILLIS, so it
		// skips; at 10:01 the gap is over a day and the service starts.
		long lastDatabaseSyncTime = new Query().getSettings().getLastDatabaseSyncTime();
		long now = System.currentTimeMillis();
		// A stored time of 0 always triggers a sync. A clock set back before the last sync gives a
		// negative gap, so the sync is skipped.
		if (now - lastDatabaseSyncTime < DateUtils.DAY_IN_MILLIS) { // sync at most once a day
			Timber.i("Skipping database sync, not time yet");
		} else {
			DataService.start(context, DataService.ACTION_REFRESH_DATA);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar up arrow closes the screen through finish(), which may also show an
		// interstitial.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onDestroy() {
		if (billingProcessor != null) {
			billingProcessor.release();
		}
		// Closes the Realm opened in onCreate before the framework teardown runs.
		realm.close();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Purchase flows return here; only results the billing processor does not claim reach the
		// superclass.
		if (!billingProcessor.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	protected void notImplemented() {
		Toast.makeText(this, "Not implemented yet", Toast.LENGTH_SHORT).show();
	}

	// Billing Handler Implementation
	@Override
	public void onBillingError(int errorCode, Throwable error) {
		String msg = "Billing Error #" + errorCode;
		Timber.w(msg);
	}

	@Override
	public void onBillingInitialized() {
		Timber.i("Billing Initialized");
		// Refreshes the owned-purchase list from Google Play once the billing service is
		// connected.
		billingProcessor.loadOwnedPurchasesFromGoogle();
	}

	@Override
	public void onProductPurchased(String productId, TransactionDetails transactionDetails) {
		Timber.i("product purchased " + productId);
		// Every purchase is recorded; only the two ad-removing products also show the thank-you
		// toast and hide the banner.
		ZalmeLixBilling.recordPurchase(billingProcessor, productId);
		if (ZalmeLixBilling.InAppProducts.ad_free.toString().equals(productId)
				|| ZalmeLixBilling.InAppProducts.all_ringtones_ad_free.toString().equals(productId)) {
			removeAd();
		}
	}

	@Override
	public void onPurchaseHistoryRestored() {
		List<String> list = billingProcessor.listOwnedProducts();
		Timber.i("purchase history restored");
		if (list.size() > 0) {
			Timber.i("Owned products:");
			for (String sku : list) {
				Timber.i(sku);
				// The single ringtone is consumed on restore so it can be bought again; other
				// owned products are kept.
				if (ZalmeLixBilling.InAppProducts.single_ringtone.toString().equals(sku)) {
					billingProcessor.consumePurchase(sku);
				}
			}
		}
	}

	public void removeAd() {
		BigToast.makeText(this, getString(R.string.thankyou_app_unlocked), Toast.LENGTH_SHORT).show();
		// Only the banner is hidden here; interstitials in finish are gated separately by
		// isAdFree.
		Appodeal.hide(this, Appodeal.BANNER);
	}

	protected void snackBarAlert(int msg) {
		snackBarAlert(getString(msg));
	}

	protected void snackBarAlert(String msg) {
		// Prefers a view with id coordinatorLayout, falling back to the window content view; a
		// Snackbar is shown only when that view is a CoordinatorLayout, anything else gets a
		// toast.
		View rootView = findViewById(R.id.coordinatorLayout);
		if (rootView == null) {
			rootView = findViewById(android.R.id.content);
		}
		if (rootView instanceof CoordinatorLayout) {
			Snackbar.make(rootView, msg, Snackbar.LENGTH_LONG).show();
		} else
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void finish() {
		// All three checks must pass: more than five minutes since the last interstitial, the
		// activity marked with ShowAdOnFinish, and not ad-free. An interstitial that has not
		// loaded is skipped, and the activity still finishes.
		if (isTimeToDisplayBigAd() && this instanceof ShowAdOnFinish && !ZalmeLixApp.getLocalStorage().isAdFree()) {
			if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
				Appodeal.show(this, Appodeal.INTERSTITIAL);
			}
		}
		super.finish();
	}

	private boolean isTimeToDisplayBigAd() {
		long interstitialDisplayedTime = ZalmeLixApp.getLocalStorage().getInterstitialDisplayedTime();
		int fiveMinutesInMilliSecs = 300000;
		// The gap must be strictly greater than 300000 ms. Example: shown at 12:00:00 and
		// finishing at 12:04:59 gives 299000 ms, so no ad. A stored time of 0 makes the gap huge,
		// so the first ad is allowed at once.
		return System.currentTimeMillis() - interstitialDisplayedTime > fiveMinutesInMilliSecs; // only display interstitial ads every 5 minutes
	}
}
