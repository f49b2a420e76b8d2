/*
 * Wraps one Browsable chant and carries out the user's actions on it: adding it to or removing it
 * from the favourites list in cloud storage, building its stream, download and page links, sharing
 * it, and setting it as the phone ringtone. Each favourites change writes the whole list back,
 * posts a FavoriteStateChangedEvent on the app bus and sends a favourites-updated broadcast.
 * Sharing first shortens campaign-tagged links through the REST client, then opens the share
 * chooser, the tweet composer or the Facebook dialog, and raises share counters in local storage.
 * Ringtones cost coins: setAsRingtone chooses between a free download of an owned chant, spending
 * a coin, or starting PurchaseActivity.
 */
package com.zalmelix.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.zalmelix.ZalmeLixApp;
import com.zalmelix.activity.PurchaseActivity;
import com.zalmelix.api.bitly.ResponseShorten;
import com.zalmelix.api.bitly.RestClient;
import com.zalmelix.config.Config;
import com.zalmelix.data.chant_cache.ChantLocal;
import com.zalmelix.data.chant_cache.ChantLocalRingtone;
import com.zalmelix.data.local_storage.CloudStorage;
import com.zalmelix.data.model.Browsable;
import com.zalmelix.events.FavoriteStateChangedEvent;
import com.zalmelix.service.ChantDownloaderService;
import com.zalmelix.service.ChantDownloaderServiceHelper;
import com.zalmelix.team501.R;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ChantManager {
    /**
     * The wrapped item; every method reads the chant model through getChant() on it, so it must be
     * non-null and hold a chant.
     */
    Browsable chant;


    public Browsable getChant() {
        return chant;
    }

    public ChantManager(Browsable chant) {
        this.chant = chant;
    }

    /**
     * Does nothing unless the id is already a favourite; otherwise it saves the shorter list,
     * reports the change, deletes the cached copy and broadcasts.
     */
    public void removeFromFavs(Context context) {
        List<Long> favs = ZalmeLixApp.getCloudStorage().getFavourites();

        if (favs.contains(chant.getChant().getId())) {
            // Long.valueOf selects the remove(Object) overload, so the entry equal to the id is
            // removed rather than an index position.
            favs.remove(Long.valueOf(chant.getChant().getId()));
            ZalmeLixApp.getCloudStorage().setFavourites(favs);

            // The label is the list size after removal, e.g. 4 favourites before this call gives
            // "3".
            ZalmeLixApp.getAnalytics().trackEvent(null, "Remove a favorite", String.valueOf(favs.size()));
            ZalmeLixApp.getBus().post(new FavoriteStateChangedEvent(chant.getChant(), false));
            // Rebuilds the path where the favourite's cached audio is kept so the copy can be
            // deleted; a missing file only makes delete() return false, which is just logged.
            ChantLocal chantLocal  = ChantLocal.create(ChantLocal.Type.favorite, context, chant.getChant().getId(), chant.getChant().getSlug());

            File toDelete = new File(chantLocal.getLocalPath());

            boolean deleted = toDelete.delete();
            Timber.v("Favorite removed, cashed copy deleted, success: " + deleted + " path:" + toDelete.getAbsolutePath());
            updateFavs(context);
        }
    }

    /**
     * Adds the chant's id once; an id already in the list is only logged, with no event, bus post
     * or broadcast.
     */
    public void addToFavs(Context context, boolean limitNumberOfFavorites) throws FavoritesLimitReached {
        List<Long> favs = ZalmeLixApp.getCloudStorage().getFavourites();

        if (favs.contains(chant.getChant().getId())) {
            Timber.v("chant has been already added to favorites");
        } else {
            // The cap applies only when limitNumberOfFavorites is true and local storage grants
            // neither unlimited favourites nor ad-free; e.g. with 3 saved ids a fourth add throws
            // before the list changes, while with 2 it adds and the list grows to 3.
            if (limitNumberOfFavorites
                    && !(ZalmeLixApp.getLocalStorage().isUnlimitedFavs()
                    || ZalmeLixApp.getLocalStorage().isAdFree())
                    && favs.size() >= 3) {
                Timber.v("favorites limit reached");
                ZalmeLixApp.getAnalytics().trackEvent(null, "Not Set as favorite (limit reached)", null, Long.valueOf(favs.size()));
                throw new FavoritesLimitReached();
            }
            favs.add(Long.valueOf(chant.getChant().getId()));
            ZalmeLixApp.getCloudStorage().setFavourites(favs);
            // The list is saved before tracking, so both this value and the favourites metric read
            // by ZalmelixAnalytics already count this chant.
            ZalmeLixApp.getAnalytics().trackEvent(null, "Set as favorite", null, Long.valueOf(favs.size()));
            ZalmeLixApp.getBus().post(new FavoriteStateChangedEvent(chant.getChant(), true));
            Timber.v("favorite added");
            updateFavs(context);
        }
    }

    /**
     * Tells other components, through a broadcast with a fixed app action, that the favourites
     * list changed.
     */
    private void updateFavs(Context context) {
        context.sendBroadcast(new Intent("com.zalmelix.intent.action.ACTION_FAVORITES_UPDATED"));
    }



    /**
     * Stream, download and page links are built by placing the slug (plus the team slug for the
     * page) into fixed URL patterns with %s; the slugs are not encoded.
     */
    public static String getStreamUrl(String slug) {
        return String.format("http://media.songsite.example/media/chants/short/stream/%s-songsite-free.mp3", slug);
    }
    public String getStreamUrl() {
        return getStreamUrl(chant.getChant().getSlug());
    }

    public static String getDownloadUrl(String slug) {
        return String.format("http://media.songsite.example/media/chants/full/download/%s-songsite-free.mp3", slug);
    }

    public static String getUrl(String teamSlug, String slug) {
        return String.format("http://m.songsite.example/football-songs/%s-chants/%s/", teamSlug, slug);
    }
    public String getUrl() {
        // The page link uses the team's slug, read through its realm accessor, and the chant's own
        // slug.
        return getUrl(chant.getChant().getTeam().realmGet$slug(), chant.getChant().getSlug());
    }

    //count all types of share
    private void increaseChantSharecount() {
        // ZalmelixAnalytics reads this counter as a custom metric whenever a "Share a chant" event
        // is sent.
        int count = ZalmeLixApp.getLocalStorage().getChantShareCount();
        ZalmeLixApp.getLocalStorage().setChantShareCount(count + 1);
    }
    //count only Twitter and Facebook shares
    private void increaseChantFacebookTwitterSharecount() {
        int count = ZalmeLixApp.getLocalStorage().getChantFacebookTwitterShareCount();
        ZalmeLixApp.getLocalStorage().setChantFacebookTwitterShareCount(count + 1);
    }

    /**
     * Generic share: a background task shortens three campaign-tagged links (app page, all-apps
     * page, chant page), then the UI thread opens a plain-text share chooser that holds all three
     * short links.
     */
    public void share(final Context context) {
        new AsyncTask<Void, Void, ResponseShorten[]>() {

            public String url;
            Exception error = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The chant page link is built on the UI thread before doInBackground runs and
                // reads url.
                url = ChantManager.this.getUrl();
            }

            @Override
            protected ResponseShorten[] doInBackground(Void... params) {
                ResponseShorten[] shortens = null;
                RestClient client = new RestClient();
                // The calls are chained: each link is shortened only if the one before returned
                // ok, and shortens stays null unless all three succeed.
                try {
                    ResponseShorten response1 = client.shorten(getPlayStoreCampaignLink(Config.PLAY_STORE_APP, "Other"));
                    if (response1.isOk()) {
                        ResponseShorten response2 = client.shorten(getPlayStoreCampaignLink(Config.PLAY_STORE_ALL_APPS, "Other"));
                        if (response2.isOk()) {
                            ResponseShorten response3 = client.shorten(getPlayStoreCampaignLink(url, "Other"));
                            if (response3.isOk()) {
                                shortens = new ResponseShorten[]{response1, response2, response3};
                            }
                        }
                    }
                } catch (UnknownHostException e) {
                    // A host lookup failure, e.g. no network, is kept for the toast but not sent
                    // to Crashlytics; any other exception is kept and also logged there.
                    error = e;
                } catch (Exception e) {
                    error = e;
                    Crashlytics.logException(e);
                }
                return shortens;
            }

            @Override
            protected void onPostExecute(ResponseShorten[] responses) {
                super.onPostExecute(responses);
                // A null result with no error means a shortening reply was not ok; in that case
                // nothing is shown to the user.
                if (responses == null) {
                    if (error != null) {
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The event value is the share count before this share, because the counter is
                    // raised only after the chooser starts.
                    ZalmeLixApp.getAnalytics().trackEvent(null, "Share a chant", "Other", Long.valueOf(ZalmeLixApp.getLocalStorage().getChantShareCount()));
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    String subject = String.format(context.getString(R.string.share_subject), context.getString(R.string.team_name));
                    String message = String.format(context.getString(R.string.share_body),
                            chant.getChant().getName(),
                            context.getString(R.string.team_name)
                    );
                    // Indices follow the shorten order: 0 is the app link, 1 the all-apps link and
                    // 2 the chant page, placed with share_link2, share_link3 and share_link1 in
                    // that order.
                    message += "\n\n" + String.format(context.getString(R.string.share_link2), responses[0].getData().getUrl());
                    message += "\n" + String.format(context.getString(R.string.share_link3), responses[1].getData().getUrl());
                    message += "\n" + String.format(context.getString(R.string.share_link1), responses[2].getData().getUrl());

                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.send_to)));

                    // increase only counter of all type of shares
                    increaseChantSharecount();
                }
            }
        }.execute();
    }

    /**
     * Shortens only the app link tagged with medium Twitter and opens the tweet composer with a
     * fixed message and the short URL.
     */
    public void shareTwitter(final Context context) {
        String longUrl = getPlayStoreCampaignLink(Config.PLAY_STORE_APP, "Twitter");
        new RestClient().shorten(longUrl, new Callback<ResponseShorten>() {
            @Override
            public void onResponse(Call<ResponseShorten> call, Response<ResponseShorten> responseShorten) {
                if (responseShorten.isSuccessful() && responseShorten.body().isOk()) {
                    // Only a successful response with a short link opens the composer. Other
                    // responses end without any message.
                    ZalmeLixApp.getAnalytics().trackEvent(null, "Share a chant", "Twitter", Long.valueOf(ZalmeLixApp.getLocalStorage().getChantShareCount()));
                    String message = context.getString(R.string.share_twitter_message
                    );
                    try {
                        TweetComposer.Builder builder = new TweetComposer.Builder(context)
                                .text(message)
                                .url(new URL(responseShorten.body().getData().getUrl()));
                        // Both counters rise once the composer is shown, whether or not the user
                        // then posts; the event above is tracked before they rise.
                        builder.show();
                        //increase count of all type of shares
                        increaseChantSharecount();
                        //increase count of only Twitter and Facebook shares
                        increaseChantFacebookTwitterSharecount();
                    } catch (MalformedURLException e) {
                        // A short link that is not a valid URL ends here after the stack trace,
                        // with no composer and no counters changed.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseShorten> call, Throwable t) {
                // Transport failures show the throwable's message as a toast.
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The caller's CallbackManager must receive the activity's results, or the dialog callback
     * below never fires.
     */
    public void shareFacebook(final Activity activity, final CallbackManager callbackManager) {
        String longUrl = getPlayStoreCampaignLink(Config.PLAY_STORE_APP, "Facebook");
        new RestClient().shorten(longUrl, new Callback<ResponseShorten>() {
            @Override
            public void onResponse(Call<ResponseShorten> call, Response<ResponseShorten> responseShorten) {
                if (responseShorten.isSuccessful() && responseShorten.body().isOk()) {
                    // The callback is registered before the dialog is shown so that the share
                    // result reaches it.
                    ShareDialog shareDialog = new ShareDialog(activity);
                    shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onSuccess(Sharer.Result result) {
                            Timber.d("FB onSuccess " + result.getPostId());
                            // Counters and the event change only when a post id comes back; a
                            // success without one counts nothing. The counter rises first here, so
                            // the event value includes this share.
                            if (result.getPostId() != null) {
                                increaseChantSharecount();
                                //increase count of only Twitter and Facebook shares
                                increaseChantFacebookTwitterSharecount();
                                ZalmeLixApp.getAnalytics().trackEvent(null, "Share a chant", "Facebook App", Long.valueOf(ZalmeLixApp.getLocalStorage().getChantShareCount()));
                            }
                        }

                        @Override
                        public void onCancel() {
                            Timber.d("FB onCancel");
                        }

                        @Override
                        public void onError(FacebookException e) {
                            Timber.d("FB onError");
                            Crashlytics.logException(e);
                            Toast.makeText(activity, activity.getString(R.string.cannot_share_facebook), Toast.LENGTH_SHORT).show();
                        }
                    });

                    // If a link-share dialog cannot be shown, the failure is logged to Crashlytics
                    // and a toast is shown instead.
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        String contentDescription = String.format(activity.getString(R.string.share_subject), activity.getString(R.string.team_name));

                        ShareLinkContent content = new ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse(responseShorten.body().getData().getUrl()))
                                .setContentTitle(chant.getChant().getName())
                                .setContentDescription(contentDescription)
                                .build();
                        shareDialog.show(content);
                    } else {
                        Crashlytics.logException(new UnsupportedOperationException(activity.getString(R.string.cannot_share_facebook)));
                        Toast.makeText(activity, activity.getString(R.string.cannot_share_facebook), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseShorten> call, Throwable t) {
                Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // appends the analytics campaign parameters to the given link
    private String getPlayStoreCampaignLink(String url, String campaignMedium) {
        // E.g. "base" with "Twitter" gives
        // "base?utm_source=android_team_app&utm_medium=Twitter&utm_campaign=share_chant"; a link
        // already holding "?" gets "&" instead. Parameter values are not encoded.
        StringBuilder sb = new StringBuilder(url);

        if (url.contains("?"))
            sb.append('&');
        else
            sb.append('?');

        sb.append("utm_source=");
        sb.append("android_team_app");
        sb.append("&utm_medium=");
        sb.append(campaignMedium);
        sb.append("&utm_campaign=");
        sb.append("share_chant");

        return sb.toString();
    }

    /**
     * 1.download and set as default ringtone
     * 2.if spendCoin is set, spend one coin from the ringtone coins balance
     */
    public void downloadAndSetPurchasedRingtone(final Context context, final ChantDownloaderServiceHelper chantDownloaderServiceHelper, final boolean spendCoin) {
        // The service is used only on the download branch, so the helper must hold a bound service
        // whenever the file is not yet downloaded.
        ChantDownloaderService mDownloader = chantDownloaderServiceHelper.getService();
        final ChantLocalRingtone chantLocal = (ChantLocalRingtone) ChantLocal.create(ChantLocal.Type.ringtone, context, chant.getChant().getId(), chant.getChant().getSlug());

        // An already-downloaded file is set at once, with no coin spent and the id not added to
        // the purchased list, even when spendCoin is true.
        if (chantLocal.isDownloaded()) {
            chantLocal.setAsRingtone(chant.getChant().getName());
        } else {
            // A non-cancelable, indeterminate dialog covers the screen until one of the download
            // callbacks dismisses it.
            final ProgressDialog progressDialog = ProgressDialog.show(context, null, context.getString(R.string.downloading_ringtone));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            mDownloader.downloadChant(chantLocal, new ChantDownloaderService.Callback() {
                @Override
                public void downloadComplete(ChantLocal chantLocal) {
                    progressDialog.dismiss();
                    ((ChantLocalRingtone) chantLocal).setAsRingtone(chant.getChant().getName());
                    // The coin is taken only after a successful download, and the id is stored so
                    // that setAsRingtone later treats this chant as owned; e.g. 2 coins become 1.
                    if (spendCoin) {
                        ArrayList<Long> ringtones = ZalmeLixApp.getCloudStorage().getRingtones();
                        ZalmeLixApp.getLocalStorage().setCoinsLeft(ZalmeLixApp.getLocalStorage().getCoinsLeft() - 1);
                        Timber.v("Spend one coin for this ringtone and add the ringtone to local storage");
                        ringtones.add(Long.valueOf(chant.getChant().getId()));
                        ZalmeLixApp.getCloudStorage().setRingtones(ringtones);
                    }
                }

                @Override
                public void downloadError(ChantLocal chantLocal, Exception e) {
                    progressDialog.dismiss();
                    // Deletes whatever part of the file was written, so no partial copy stays at
                    // the local path.
                    new File(chantLocal.getLocalPath()).delete();
                    Toast.makeText(context, R.string.unable_to_download_ringtone_at_this_time, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * 1.if the ringtone was purchased before, no need to spend more coins, just download and set as default ringtone
     * 2.if the user has at least one coin - download and set as default ringtone, spending one coin
     * 3.if the user has no coins (and has not purchased this ringtone before)
     * -> start purchase activity for result with the given request code
     *
     * @param activity
     * @param chantDownloaderServiceHelper
     * @param requestCode
     */
    public void setAsRingtone(final Activity activity, ChantDownloaderServiceHelper chantDownloaderServiceHelper, final int requestCode) {
        // The event value is the number of purchased ringtones, read through
        // CloudStorage.getInstance for the activity.
        ZalmeLixApp.getAnalytics().trackEvent(null, "Click on set as ringtone", null, Long.valueOf(CloudStorage.getInstance(activity).getRingtones().size()));
        ArrayList<Long> ringtones = ZalmeLixApp.getCloudStorage().getRingtones();
        // An owned chant is fetched and set without spending a coin, and the method returns before
        // the coin check.
        for (Long id : ringtones) {
            if (id.equals(chant.getChant().getId())) {
                //if the chant was already purchased, no need to purchase again
                Timber.v("the chant was already purchased, no need to purchase again");
                // A new manager for the same chant does the work, so it behaves as this instance
                // would.
                new ChantManager(chant).downloadAndSetPurchasedRingtone(activity, chantDownloaderServiceHelper, false);
                return;
            }
        }

        int coinsLeft = ZalmeLixApp.getLocalStorage().getCoinsLeft();
        // One or more coins: download and spend one; zero or fewer: start PurchaseActivity for a
        // result with requestCode and the chant.
        if (coinsLeft > 0) {
            //We have coinsLeft coins left, no need to purchase more
            Timber.v("We have " + coinsLeft + " coins left, no need to purchase more");
            new ChantManager(chant).downloadAndSetPurchasedRingtone(activity, chantDownloaderServiceHelper, true);
        } else {
            Timber.v("No coins left need to purchase more");
            purchaseCoins(activity, requestCode, chant);
        }

    }

    private void purchaseCoins(Activity activity, int requestCode, Browsable chant) {
        PurchaseActivity.startForRes(activity, chant, true, requestCode);
    }
}
