/*
 * Models one chant as a Realm-stored, Parcelable record and carries the actions attached to a
 * chant: deciding whether it plays for free, building sized artwork URLs, showing the locked-song
 * dialog with its rewarded-video unlock, sharing to Twitter or Facebook, and downloading it to set
 * as a ringtone. Sharing builds a Play Store campaign link and shortens it through RestClient.
 * Only after a successful shortened response does it open the share UI and raise the share
 * counters in local storage. Unlock state lives in cloud-storage lists of chant ids, which
 * getAppFreePlay reads and the reward and ringtone paths append to. fromApiDbo converts an API
 * chant, resolving its team id to a stored Team.
 */
package com.zalmelix.data.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.RewardedVideoCallbacks;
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
import com.zalmelix.service.ChantDownloaderService;
import com.zalmelix.service.ChantDownloaderServiceHelper;
import com.zalmelix.team501.R;
import com.zalmelix.util.BigToast;
import com.zalmelix.util.MediaUtils;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import io.realm.ChantRealmProxyInterface;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class Chant
        extends RealmObject
        implements Parcelable, Browsable, ChantRealmProxyInterface
{

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Field order here must stay in step with Chant(Parcel). Nullable boxed fields go through
        // writeValue so that a null survives the round trip. team is written as a nested
        // Parcelable.
        dest.writeLong(this.realmGet$id());
        dest.writeString(this.realmGet$slug());
        dest.writeString(this.realmGet$name());
        dest.writeString(this.realmGet$nameTr());
        dest.writeString(this.realmGet$blurb());
        dest.writeString(this.realmGet$blurbTr());
        dest.writeString(this.realmGet$lyrics());
        dest.writeString(this.realmGet$lyricsTr());
        dest.writeValue(this.realmGet$type());
        dest.writeString(this.realmGet$itunesUrl());
        dest.writeValue(this.realmGet$topchantDate());
        dest.writeValue(this.realmGet$releaseDate());
        dest.writeValue(this.realmGet$appFreeplay());
        dest.writeValue(this.realmGet$fcIndex());
        dest.writeString(this.realmGet$artwork());
        dest.writeString(this.realmGet$mp3File());
        dest.writeString(this.realmGet$submitformNotes());
        dest.writeParcelable(this.realmGet$team(), flags);
    }

    /**
     * Realm primary key; getId and the unlock lists identify a chant by this value.
     */
    @PrimaryKey
    public long id;
    public String slug;
    public String name;
    public String nameTr;
    public String blurb;
    public String blurbTr;
    public String lyrics;
    public String lyricsTr;
    public Integer type;

    public String itunesUrl;

    public Long topchantDate;
    public Long releaseDate;
    public Boolean appFreeplay;
    public Integer fcIndex;
    public String artwork;
    public String mp3File;
    public String submitformNotes;

    /**
     * Link to a stored Team. The artwork fallback reads its colour slug, and the Twitter message
     * reads its abbreviation.
     */
    public Team team;

    /**
     * Realm needs a no-argument constructor to create instances.
     */
    public Chant() {}

    public Chant(long id, String slug, String name, String nameTr, String blurb, String blurbTr, String lyrics, String lyricsTr, Integer type, String itunesUrl, Long topchantDate, Long releaseDate, Boolean appFreeplay, Integer fcIndex, String artwork, String mp3File, String submitformNotes, Team team) {
        this.realmSet$id(id);
        this.realmSet$slug(slug);
        this.realmSet$name(name);
        this.realmSet$nameTr(nameTr);
        this.realmSet$blurb(blurb);
        this.realmSet$blurbTr(blurbTr);
        this.realmSet$lyrics(lyrics);
        this.realmSet$lyricsTr(lyricsTr);
        this.realmSet$type(type);
        this.realmSet$itunesUrl(itunesUrl);
        this.realmSet$topchantDate(topchantDate);
        this.realmSet$releaseDate(releaseDate);
        this.realmSet$appFreeplay(appFreeplay);
        this.realmSet$fcIndex(fcIndex);
        this.realmSet$artwork(artwork);
        this.realmSet$mp3File(mp3File);
        this.realmSet$submitformNotes(submitformNotes);
        this.realmSet$team(team);
    }

    /**
     * Reads back in writeToParcel's order. Each readValue gets the class loader of its boxed type,
     * and a value written as null comes back as null.
     */
    protected Chant(Parcel in) {
        this.realmSet$id(in.readLong());
        this.realmSet$slug(in.readString());
        this.realmSet$name(in.readString());
        this.realmSet$nameTr(in.readString());
        this.realmSet$blurb(in.readString());
        this.realmSet$blurbTr(in.readString());
        this.realmSet$lyrics(in.readString());
        this.realmSet$lyricsTr(in.readString());
        this.realmSet$type((Integer) in.readValue(Integer.class.getClassLoader()));
        this.realmSet$itunesUrl(in.readString());
        this.realmSet$topchantDate((Long) in.readValue(Long.class.getClassLoader()));
        this.realmSet$releaseDate((Long) in.readValue(Long.class.getClassLoader()));
        this.realmSet$appFreeplay((Boolean) in.readValue(Boolean.class.getClassLoader()));
        this.realmSet$fcIndex((Integer) in.readValue(Integer.class.getClassLoader()));
        this.realmSet$artwork(in.readString());
        this.realmSet$mp3File(in.readString());
        this.realmSet$submitformNotes(in.readString());
        this.realmSet$team(in.readParcelable(Team.class.getClassLoader()));
    }

    /**
     * The Android Parcelable framework uses this Creator to rebuild Chant objects and arrays of
     * them.
     */
    public static final Parcelable.Creator<Chant> CREATOR = new Parcelable.Creator<Chant>() {
        @Override
        public Chant createFromParcel(Parcel source) {
            return new Chant(source);
        }

        @Override
        public Chant[] newArray(int size) {
            return new Chant[size];
        }
    };

    public String getSlug() {
        return realmGet$slug();
    }

    public String getName() {
        return realmGet$name();
    }

    public String getBlurb() {
        return realmGet$blurb();
    }

    public String getLyrics() {
        return realmGet$lyrics();
    }

    /**
     * A missing release date maps to 0, so callers always get a primitive long.
     */
    public long getReleaseDate() {
        return realmGet$releaseDate() == null ? 0 : realmGet$releaseDate();
    }

    /**
     * Tests four conditions in order and stops at the first true one: the chant's own flag, a
     * global free-play setting in local storage, its id in the cloud ringtone purchases, or its id
     * in the rewarded unlock list. Example: chant 42 with appFreeplay false becomes free once
     * rewardDialog's reward callback adds 42 to the unlocked songs.
     */
    public Boolean getAppFreePlay() {
        return realmGet$appFreeplay()
                || ZalmeLixApp.getLocalStorage().isFreePlay()
                || ZalmeLixApp.getCloudStorage().getRingtones().contains(getId())
                || ZalmeLixApp.getCloudStorage().getUnlockedSongs().contains(getId());
    }

    /**
     * With no artwork, this falls back to a silhouette chosen by the team colour's slug. Otherwise
     * it prefixes the size-tagged path from getArtworkPath with the fixed media host.
     */
    public String getArtwork(int size) {

        return TextUtils.isEmpty(realmGet$artwork())
                ? MediaUtils.getImageSilhouette(realmGet$team().realmGet$teamcolour().realmGet$slug(), 1)
                : "http://media.example" + getArtworkPath(size);
    }

    /**
     * Inserts "_" plus the size before the last dot. Example: "art/cover.jpg" with size 300
     * becomes "art/cover_300.jpg", and "a.b/c.png" becomes "a.b/c_300.png". A path with no dot is
     * returned unchanged without the size, and null gives null.
     */
    private String getArtworkPath(int size) {

        String path;

        if (realmGet$artwork() == null) {
            path = null;
        } else {
            int dotPosition = realmGet$artwork().lastIndexOf('.');
            path = dotPosition >= 0
                    ? realmGet$artwork().substring(0, dotPosition)
                        + "_"
                        + size
                        + realmGet$artwork().substring(dotPosition, realmGet$artwork().length())
                    : realmGet$artwork();
        }
        return path;
    }

    public Team getTeam() {
        return realmGet$team();
    }

    @Override
    public String toString() {
        return "Chant{"
                + "id=" + realmGet$id()
                + ", slug='" + realmGet$slug() + '\''
                + ", name='" + realmGet$name() + '\''
                + '}';
    }

    /**
     * Show dialog when a free user selects a locked song. The user can either:
     *  - Upgrade to premium
     *  - Watch an ad, if a rewarded video is loaded
     */
    public static void rewardDialog(final Activity activity, final Chant chant, final Runnable callback) {

        // One listener serves all three buttons and branches on which. Not-now only logs an event.
        // The neutral button shows the rewarded video. Upgrade logs an event and opens
        // PurchaseActivity for this chant.
        DialogInterface.OnClickListener multiChoiceDialogListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case AlertDialog.BUTTON_NEGATIVE:
                        ZalmeLixApp.getAnalytics().trackEvent(null, "Click on locked song", activity.getString(R.string.songlocked_notnow));
                        break;
                    case AlertDialog.BUTTON_NEUTRAL:
                        Appodeal.show(activity, Appodeal.REWARDED_VIDEO);
                        break;
                    case AlertDialog.BUTTON_POSITIVE:
                        ZalmeLixApp.getAnalytics().trackEvent(null, "Click on locked song", activity.getString(R.string.songlocked_upgrade));
                        PurchaseActivity.start(activity, chant, false);
                        break;
                }
            }
        };

        // The callbacks are set before the dialog opens, so the reward is handled whenever the
        // neutral button starts a video.
        Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks() {
            @Override
            public void onRewardedVideoLoaded() {
                ZalmeLixApp.getAnalytics().trackEvent("Appodeal", "Ad loaded", "Rewarded video");
            }
            @Override
            public void onRewardedVideoFailedToLoad() {
                ZalmeLixApp.getAnalytics().trackEvent("Appodeal", "Ad failed to load", "Rewarded video");
                // A failed load is logged and also shown to the user as a large toast.
                BigToast.makeText(activity, activity.getString(R.string.no_rewarded_video_available), Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onRewardedVideoShown() {
                ZalmeLixApp.getAnalytics().trackEvent("Appodeal", "Ad shown", "Rewarded video");
            }
            @Override
            public void onRewardedVideoClosed(boolean b) {
            }
            // Reads the cloud unlock list, appends this chant's id and writes the whole list back,
            // then runs callback. The id is appended even if the list already holds it.
            @Override
            public void onRewardedVideoFinished(int amount, String name) {
                // Update cloud storage
                ArrayList<Long> unlockedSongs = ZalmeLixApp.getCloudStorage().getUnlockedSongs();
                unlockedSongs.add(chant.getChant().getId());
                ZalmeLixApp.getCloudStorage().setUnlockedSongs(unlockedSongs);

                callback.run();
            }
        });

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.songlocked_title)
                .setMessage(R.string.songlocked_message)
                .setPositiveButton(R.string.songlocked_upgrade, multiChoiceDialogListener)
                .setNegativeButton(R.string.songlocked_notnow, multiChoiceDialogListener);

        // The watch-video button is added only when a rewarded video is already loaded. Without
        // one, the user sees just upgrade and not-now.
        if (Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)) {
            dialog.setNeutralButton(R.string.dialog_add_faves_play_video, multiChoiceDialogListener);
        }

        dialog.create().show();
    }

    /**
     * Both counters are read-modify-write values in local storage. The Twitter and Facebook paths
     * each raise both of them.
     */
    private void increaseChantSharecount() {
        int shareCount = ZalmeLixApp.getLocalStorage().getChantShareCount();
        ZalmeLixApp.getLocalStorage().setChantShareCount(shareCount + 1);
    }

    private void increaseChantFacebookTwitterSharecount() {
        int shareCount = ZalmeLixApp.getLocalStorage().getChantFacebookTwitterShareCount();
        ZalmeLixApp.getLocalStorage().setChantFacebookTwitterShareCount(shareCount + 1);
    }

    /**
     * Builds a campaign link tagged "Twitter", shortens it, and opens the tweet composer with the
     * short link.
     */
    public void shareTwitter(final Context context) {

        String playStoreAppUrl = Chant.this.getPlayStoreCampaignLink(Config.PLAY_STORE_APP, "Twitter");

        new RestClient().shorten(playStoreAppUrl, new Callback<ResponseShorten>() {
            @Override
            public void onResponse(Call<ResponseShorten> call, Response<ResponseShorten> responseShorten) {
                // An unsuccessful shorten response, or one without a short link, shows nothing
                // and shares nothing. Only onFailure reports to the user.
                if (responseShorten.isSuccessful() && responseShorten.body().isOk()) {

                    // The logged value is the share count before this share, because the counters
                    // rise only after the composer is shown.
                    ZalmeLixApp.getAnalytics().trackEvent(null, "Share a chant", "Twitter",
                                    (long) ZalmeLixApp.getLocalStorage().getChantShareCount());

                    // Appends a hashtag of the team abbreviation, or a single space when there is
                    // none. Example: abbreviation "ABC" gives the base message followed by "
                    // #ABC".
                    String message = context.getString(R.string.share_twitter_message)
                            + (TextUtils.isEmpty(Chant.this.realmGet$team().realmGet$abbrev()) ? " " : " #" + Chant.this.realmGet$team().realmGet$abbrev());

                    try {
                        // The counters rise once the composer is shown, not when a tweet is
                        // confirmed. A malformed short URL skips both the composer and the
                        // counters.
                        new TweetComposer.Builder(context).text(message).url(new URL(responseShorten.body().getData().getUrl())).show();

                        increaseChantSharecount();
                        increaseChantFacebookTwitterSharecount();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Only a transport failure reaches the user, as a toast with the throwable's
                // message.
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Follows the same shorten-first flow as shareTwitter. The share dialog reports its result
     * through the caller's callbackManager, and only a result carrying a post id is counted.
     */
    public void shareFacebook(final Activity activity, final CallbackManager callbackManager) {

        String playStoreAppUrl = getPlayStoreCampaignLink(Config.PLAY_STORE_APP, "Facebook");

        new RestClient().shorten(playStoreAppUrl, new Callback<ResponseShorten>() {
            @Override
            public void onResponse(Call<ResponseShorten> call, Response<ResponseShorten> responseShorten) {
                if (responseShorten.isSuccessful() && responseShorten.body().isOk()) {

                    ShareDialog shareDialog = new ShareDialog(activity);
                    shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Timber.d("FB onSuccess " + result.getPostId());
                        if (result.getPostId() != null) {   // find out if user intended to share or cancel

                            // The counters rise before the event is sent, so the logged value
                            // already includes this share.
                            Chant.this.increaseChantSharecount();
                            Chant.this.increaseChantFacebookTwitterSharecount();

                            ZalmeLixApp.getAnalytics().trackEvent(null, "Share a chant", "Facebook App",
                                    (long) ZalmeLixApp.getLocalStorage().getChantShareCount());
                        }
                    }

                    @Override
                    public void onCancel() {
                        Timber.d("FB onCancel");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Timber.d("FB onError");
                        Crashlytics.logException(error);
                        Toast.makeText(activity, activity.getString(R.string.cannot_share_facebook), Toast.LENGTH_SHORT).show();
                    }
                });

                // Link content is shown only when the Facebook dialog can display it. Otherwise
                // the code logs an exception to Crashlytics and tells the user.
                if (ShareDialog.canShow(ShareLinkContent.class)) {

                    // share_subject is a format string that receives the team name.
                    String contentDescription = String.format(activity.getString(R.string.share_subject), activity.getString(R.string.team_name));

                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(responseShorten.body().getData().getUrl()))
                            .setContentTitle(Chant.this.realmGet$name())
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

    /**
     * Create a campaign link for Play Store.
     *
     * @param baseUrlString Play store base URL.
     * @param medium Campaign medium (email, sms, etc).
     */
    private String getPlayStoreCampaignLink(String baseUrlString, String medium) {

        StringBuilder fullUrlBuilder = new StringBuilder(baseUrlString);

        // Picks the separator by whether the base already has a query string. Example: a base
        // ending in "?id=x" with medium "Facebook" ends up with
        // "?id=x&utm_source=android_team_app&utm_medium=Facebook&utm_campaign=share_chant". The
        // medium is appended as given, without encoding.
        if (baseUrlString.contains("?")) {
            fullUrlBuilder.append('&');
        } else {
            fullUrlBuilder.append('?');
        }

        fullUrlBuilder.append("utm_source=android_team_app");                 /* Identify the advertiser, site, publication, etc. that is sending traffic to your property, for example: google, newsletter4, billboard. */
        fullUrlBuilder.append("&utm_medium=").append(medium);           /* Advertising medium: email, cost-per- click, banner, etc. */
        fullUrlBuilder.append("&utm_campaign=share_chant");           /* Individual campaign name, slogan, promo code, etc. for a product. */

        return fullUrlBuilder.toString();
    }

    /**
     * Sets the chant as the ringtone, downloading it first when no local copy exists. spendCoin
     * decides whether a completed download costs one coin and records the purchase.
     */
    public void downloadAndSetPurchasedRingtone(final Context context, final ChantDownloaderServiceHelper chantDownloaderServiceHelper, final boolean spendCoin) {

        final ChantDownloaderService mDownloader = chantDownloaderServiceHelper.getService();

        // The cast relies on ChantLocal.create returning a ChantLocalRingtone for the ringtone
        // type.
        final ChantLocalRingtone chantLocal = (ChantLocalRingtone) ChantLocal.create(ChantLocal.Type.ringtone, context, getId(), getSlug());

        // An existing download is set straight away, with no coin spent even when spendCoin is
        // true.
        if (chantLocal.isDownloaded()) {

            chantLocal.setAsRingtone(realmGet$name());

        } else {

            final ProgressDialog progressDialog;

            // Shows a blocking, non-cancelable progress dialog while the download runs. Both
            // download callbacks dismiss it.
            progressDialog = ProgressDialog.show(context, null, context.getString(R.string.downloading_ringtone));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();

            mDownloader.downloadChant(chantLocal, new ChantDownloaderService.Callback() {
                @Override
                public void downloadComplete(ChantLocal chantLocal) {
                    progressDialog.dismiss();

                    ((ChantLocalRingtone) chantLocal).setAsRingtone(realmGet$name());

                    // Spend one of your coins to unlock this ringtone
                    if (spendCoin) {
                        // One coin is taken in local storage, and the id joins the cloud ringtone
                        // list that getAppFreePlay checks.
                        ArrayList<Long> purchases = ZalmeLixApp.getCloudStorage().getRingtones();
                        ZalmeLixApp.getLocalStorage().setCoinsLeft(ZalmeLixApp.getLocalStorage().getCoinsLeft() - 1);
                        Timber.v("Spend one coin for this ringtone and add the ringtone to local storage");
                        purchases.add(Chant.this.realmGet$id());
                        ZalmeLixApp.getCloudStorage().setRingtones(purchases);
                    }
                }

                @Override
                public void downloadError(ChantLocal chantLocal, Exception e) {
                    progressDialog.dismiss();
                    // After an error, deletes whatever file sits at the local path and ignores the
                    // result of delete.
                    File file = new File(chantLocal.getLocalPath());
                    file.delete();

                    Toast.makeText(context, R.string.unable_to_download_ringtone_at_this_time, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public long getId() {
        return realmGet$id();
    }

    /**
     * Browsable view of this object: a Chant stands for itself, and its list title and subtitle
     * are its name and blurb.
     */
    @Override
    public Chant getChant() {
        return this;
    }

    @Override
    public String getChantListTitle() {
        return getName();
    }

    @Override
    public String getChantListSubTitle() {
        return getBlurb();
    }

    /**
     * Plain field accessors for the Realm proxy interface. The other methods read and write the
     * fields through these.
     */
    @Override
    public Boolean realmGet$appFreeplay() {
        return appFreeplay;
    }

    @Override
    public String realmGet$artwork() {
        return artwork;
    }

    @Override
    public String realmGet$blurb() {
        return blurb;
    }

    @Override
    public String realmGet$blurbTr() {
        return blurbTr;
    }

    @Override
    public Integer realmGet$fcIndex() {
        return fcIndex;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$itunesUrl() {
        return itunesUrl;
    }

    @Override
    public String realmGet$lyrics() {
        return lyrics;
    }

    @Override
    public String realmGet$lyricsTr() {
        return lyricsTr;
    }

    @Override
    public String realmGet$mp3File() {
        return mp3File;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$nameTr() {
        return nameTr;
    }

    @Override
    public Long realmGet$releaseDate() {
        return releaseDate;
    }

    @Override
    public String realmGet$slug() {
        return slug;
    }

    @Override
    public String realmGet$submitformNotes() {
        return submitformNotes;
    }

    @Override
    public Team realmGet$team() {
        return team;
    }

    @Override
    public Long realmGet$topchantDate() {
        return topchantDate;
    }

    @Override
    public Integer realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$appFreeplay(Boolean value) {
        appFreeplay = value;
    }

    @Override
    public void realmSet$artwork(String value) {
        artwork = value;
    }

    @Override
    public void realmSet$blurb(String value) {
        blurb = value;
    }

    @Override
    public void realmSet$blurbTr(String value) {
        blurbTr = value;
    }

    @Override
    public void realmSet$fcIndex(Integer value) {
        fcIndex = value;
    }

    public void realmSet$id(long value) {
        id = value;
    }

    @Override
    public void realmSet$itunesUrl(String value) {
        itunesUrl = value;
    }

    @Override
    public void realmSet$lyrics(String value) {
        lyrics = value;
    }

    @Override
    public void realmSet$lyricsTr(String value) {
        lyricsTr = value;
    }

    @Override
    public void realmSet$mp3File(String value) {
        mp3File = value;
    }

    @Override
    public void realmSet$name(String value) {
        name = value;
    }

    @Override
    public void realmSet$nameTr(String value) {
        nameTr = value;
    }

    @Override
    public void realmSet$releaseDate(Long value) {
        releaseDate = value;
    }

    @Override
    public void realmSet$slug(String value) {
        slug = value;
    }

    @Override
    public void realmSet$submitformNotes(String value) {
        submitformNotes = value;
    }

    @Override
    public void realmSet$team(Team value) {
        team = value;
    }

    @Override
    public void realmSet$topchantDate(Long value) {
        topchantDate = value;
    }

    @Override
    public void realmSet$type(Integer value) {
        type = value;
    }

    /**
     * Builds a Chant from an API model, copying each field and looking up the team by its id in
     * the default Realm. When no team has that id, findFirst yields null and team stays null. A
     * Realm instance is opened for each call and closed in finally, even if construction throws.
     */
    public static Chant fromApiDbo(com.zalmelix.api.zalmelix.model.Chant apiChant) {
        Realm realm = Realm.getDefaultInstance();
        try {
            return new Chant(
                apiChant.id,
                apiChant.slug,
                apiChant.name,
                apiChant.nameTr,
                apiChant.blurb,
                apiChant.blurbTr,
                apiChant.lyrics,
                apiChant.lyricsTr,
                apiChant.type,
                apiChant.itunesUrl,
                apiChant.topchantDate,
                apiChant.releaseDate,
                apiChant.appFreeplay,
                apiChant.fcIndex,
                apiChant.artwork,
                apiChant.mp3File,
                apiChant.submitformNotes,
                realm.where(Team.class).equalTo("id", apiChant.team).findFirst()
            );
        } finally {
            realm.close();
        }
    }
}
