/*
 * Builds and handles the context menu for one chant, delegating sharing, favourites and ringtone
 * work to a ChantManager created by setChant, so setChant must run before createContextMenu or any
 * action method. createContextMenu shows the favourite items from the chant's stored favourite
 * state. addToFavs either adds the chant and queues its download, or, when the favourites limit is
 * hit, offers purchase or a rewarded video that adds the favourite once watched. The stored
 * request code links setAsRingtone and the purchase flow to onActivityResult, which applies the
 * bought product.
 */
package com.zalmelix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.facebook.CallbackManager;
import com.zalmelix.ZalmeLixApp;
import com.zalmelix.activity.ZalmelixActivityBase;
import com.zalmelix.activity.PurchaseActivity;
import com.zalmelix.billing.ZalmeLixBilling;
import com.zalmelix.data.chant_cache.ChantLocal;
import com.zalmelix.data.model.Browsable;
import com.zalmelix.events.FavoriteStateChangedEvent;
import com.zalmelix.service.ChantDownloaderServiceHelper;
import com.zalmelix.team501.R;

public class ShareContextMenu {

	private final ZalmelixActivityBase activity;
	/**
	 * Replaced on every setChant call; stays null until then, so every action method fails if
	 * called first.
	 */
	private ChantManager chantManager;
	private ChantDownloaderServiceHelper chantDownloaderServiceHelper;
	/**
	 * Used both for ringtone requests and for the purchase screen started from the
	 * favourites-limit dialog; it is 0 until setAsRingtone stores a code.
	 */
	private int requestCodeForSetAsRingtone;

	public ShareContextMenu(
			ZalmelixActivityBase activity,
			ChantDownloaderServiceHelper chantDownloaderServiceHelper) {
		this.activity = activity;
		this.chantDownloaderServiceHelper = chantDownloaderServiceHelper;
	}

	public void openContextMenu(View v) {
		// Registering only around the open call makes the activity's context-menu callback fire
		// for this view once, while unregistering afterwards stops a later long-press on v from
		// opening the menu on its own.
		activity.registerForContextMenu(v);
		activity.openContextMenu(v);
		activity.unregisterForContextMenu(v);
	}

	public void setChant(Browsable chant) {
		this.chantManager = new ChantManager(chant);
	}

	/**
	 * When favAddRemoveVisible is true, exactly one of add/remove is shown, chosen by the chant's
	 * current favourite state; when false, both are hidden.
	 */
	public void createContextMenu(ContextMenu menu, boolean favAddRemoveVisible, boolean setRingtoneVisible) {
		activity.getMenuInflater().inflate(R.menu.chant_context_menu, menu);
		// Favourite state is read by chant id at build time, so the menu reflects the state when
		// it opens, not later changes.
		boolean isFavorite = ZalmeLixApp.getCloudStorage()
				.isFavourite(chantManager.getChant().getChant().getId());
		menu.findItem(R.id.action_add_favorites).setVisible(favAddRemoveVisible && !isFavorite);
		menu.findItem(R.id.action_remove_favorites).setVisible(favAddRemoveVisible && isFavorite);
		menu.findItem(R.id.action_set_ringtone).setVisible(setRingtoneVisible);
	}


	public void shareFacebook(CallbackManager callbackManager) {
		chantManager.shareFacebook(activity, callbackManager);
	}

	public void shareTwitter() {
		chantManager.shareTwitter(activity);
	}

	public void share() {
		chantManager.share(activity);
	}

	public void removeFromFavs() {
		chantManager.removeFromFavs(activity);
		BigToast.makeText(activity,
						  activity.getString(R.string.chant_removed_from_favorites),
						  Toast.LENGTH_SHORT)
				.show();
	}

	public void addToFavs() {
		try {
			// Throws FavoritesLimitReached before anything else happens, so the download and the
			// toast below run only after a successful add.
			chantManager.addToFavs(activity, true);
			final ChantLocal chantLocal = ChantLocal.create(ChantLocal.Type.favorite,
															activity,
															chantManager.getChant().getChant().getId(),
															chantManager.getChant().getChant().getSlug());
			chantDownloaderServiceHelper.getService().downloadChant(chantLocal, null);

			BigToast.makeText(activity,
							  activity.getString(R.string.chant_added_to_favorites),
							  Toast.LENGTH_SHORT).show();
		} catch (FavoritesLimitReached e) {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Upgrade opens the purchase screen, the neutral button plays a rewarded video
					// whose outcome is handled by the callbacks set below, and cancel only closes
					// the dialog.
					switch (which) {
						case AlertDialog.BUTTON_POSITIVE:
							PurchaseActivity.startForRes(
									activity,
									chantManager.getChant().getChant(),
									false,
									requestCodeForSetAsRingtone);
							break;
						case AlertDialog.BUTTON_NEUTRAL:
							Appodeal.show(activity, Appodeal.REWARDED_VIDEO);
							break;
						case AlertDialog.BUTTON_NEGATIVE:
							break;
					}
				}
			};
			final AlertDialog dialog = new AlertDialog.Builder(activity)
					.setTitle(R.string.dialog_add_faves_title)
					.setMessage(R.string.dialog_add_faves_message)
					.setPositiveButton(R.string.dialog_add_faves_upgrade,
									   listener)
					.setNeutralButton(R.string.dialog_add_faves_play_video, listener)
					.setNegativeButton(
							R.string.dialog_add_faves_cancel, listener)
					.create();
			// Callbacks are set again each time the limit is reached, so the finished handler
			// always acts on the chant current at that moment.
			Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks() {
				@Override
				public void onRewardedVideoLoaded() {
					ZalmeLixApp.getAnalytics().trackEvent("Appodeal",
														   "Ad loaded",
														   "Rewarded video");
				}

				@Override
				public void onRewardedVideoFailedToLoad() {
					ZalmeLixApp.getAnalytics().trackEvent("Appodeal",
														   "Ad failed to load",
														   "Rewarded video");
					BigToast.makeText(activity,
									  activity.getString(R.string.no_rewarded_video_available),
									  Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onRewardedVideoShown() {
					ZalmeLixApp.getAnalytics().trackEvent("Appodeal",
														   "Ad shown",
														   "Rewarded video");
				}

				@Override
				public void onRewardedVideoFinished(int i, String s) {
					try {
						// Passes false instead of the true used on the normal path, then posts
						// FavoriteStateChangedEvent so listeners refresh; if the limit is still
						// reached, the exception is only printed.
						chantManager.addToFavs(activity, false);
						ZalmeLixApp.getBus().post(new FavoriteStateChangedEvent(chantManager.getChant().getChant(), true));
					} catch (FavoritesLimitReached favoritesLimitReached) {
						favoritesLimitReached.printStackTrace();
					}
				}


				@Override
				public void onRewardedVideoClosed(boolean b) {

				}
			});
			dialog.show();
			// Must follow show(), because AlertDialog creates its buttons when shown; with no
			// rewarded video loaded the neutral option stays disabled.
			if (!Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)) {
				dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(false);
			}
		}
	}


	public void setAsRingtone(int requestCode) {
		this.requestCodeForSetAsRingtone = requestCode;
		chantManager.setAsRingtone(
				activity,
				chantDownloaderServiceHelper,
				requestCodeForSetAsRingtone);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns true only for an OK result carrying the stored request code, so callers can pass
		// other results on; data must then be non-null.
		if (requestCode == requestCodeForSetAsRingtone
				&& resultCode == Activity.RESULT_OK) {
			String productId = data.getStringExtra("product_id");
			if (ZalmeLixBilling.InAppProducts.ad_free.toString().equals(productId)
					|| ZalmeLixBilling.InAppProducts.all_ringtones_ad_free.toString().equals(productId)) {
				activity.removeAd();
			}
			// One product can match both checks: all_ringtones_ad_free removes ads and also
			// downloads and sets the ringtone.
			if (ZalmeLixBilling.InAppProducts.single_ringtone.toString().equals(productId)
					|| ZalmeLixBilling.InAppProducts.all_ringtones_ad_free.toString().equals(productId)
					|| ZalmeLixBilling.InAppProducts.all_ringtones.toString().equals(productId)) {
				new ChantManager(chantManager.getChant())
						.downloadAndSetPurchasedRingtone(
								activity,
								chantDownloaderServiceHelper,
								true);
			}
			return true;
		}
		return false;
	}

}
