// Stand-in for the Appodeal ads SDK (com.appodeal.ads.Appodeal). No ad network is reachable here, so no ad
// ever loads: isLoaded is always false, show does nothing, and every cache request is answered with a failed
// load through the matching callback, delivered on the main thread.
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Appodeal {
    public static final int INTERSTITIAL = 1;
    public static final int BANNER = 4;
    public static final int REWARDED_VIDEO = 128;
    public static final int NATIVE = 512;

    private static BannerCallbacks bannerCallbacks;
    private static InterstitialCallbacks interstitialCallbacks;
    private static RewardedVideoCallbacks rewardedVideoCallbacks;
    private static NativeCallbacks nativeCallbacks;

    private Appodeal() {
    }

    /** Nothing to set up: there is no ad network, and ads are only requested through cache. */
    public static void initialize(Context context, String key, int adTypes) {
    }

    public static void setBannerCallbacks(BannerCallbacks callbacks) {
        bannerCallbacks = callbacks;
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        rewardedVideoCallbacks = callbacks;
    }

    public static void setNativeCallbacks(NativeCallbacks callbacks) {
        nativeCallbacks = callbacks;
    }

    /** Nothing is ever loaded. */
    public static boolean isLoaded(int adTypes) {
        return false;
    }

    /** Nothing can be shown, as nothing is loaded. */
    public static boolean show(Activity activity, int adTypes) {
        return false;
    }

    public static void hide(Activity activity, int adTypes) {
        // no ad is ever on screen
    }

    public static void cache(Activity activity, int adTypes) {
        cache(activity, adTypes, 1);
    }

    /** Requests ads of the given types; each type's callback is told (on the main thread) that loading failed. */
    public static void cache(Activity activity, final int adTypes, int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                reportFailedToLoad(adTypes);
            }
        });
    }

    private static void reportFailedToLoad(int adTypes) {
        // The callbacks registered when the answer arrives are the ones told, as with a real network request.
        if ((adTypes & BANNER) != 0 && bannerCallbacks != null) {
            bannerCallbacks.onBannerFailedToLoad();
        }
        if ((adTypes & INTERSTITIAL) != 0 && interstitialCallbacks != null) {
            interstitialCallbacks.onInterstitialFailedToLoad();
        }
        if ((adTypes & REWARDED_VIDEO) != 0 && rewardedVideoCallbacks != null) {
            rewardedVideoCallbacks.onRewardedVideoFailedToLoad();
        }
        if ((adTypes & NATIVE) != 0 && nativeCallbacks != null) {
            nativeCallbacks.onNativeFailedToLoad();
        }
    }

    public static void setAutoCache(int adTypes, boolean autoCache) {
        // nothing is fetched in the background here, so there is nothing to switch
    }

    public static void setAutoCacheNativeIcons(boolean autoCache) {
        // native ads never load, so there are no icons to fetch
    }

    public static void setAutoCacheNativeMedia(boolean autoCache) {
        // native ads never load, so there is no media to fetch
    }
}
