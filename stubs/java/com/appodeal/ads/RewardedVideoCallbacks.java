// Stand-in for the Appodeal ads SDK's rewarded video listener (com.appodeal.ads.RewardedVideoCallbacks).
package com.appodeal.ads;

public interface RewardedVideoCallbacks {
    void onRewardedVideoLoaded();

    void onRewardedVideoFailedToLoad();

    void onRewardedVideoShown();

    /** amount and name describe the reward granted for watching to the end. */
    void onRewardedVideoFinished(int amount, String name);

    void onRewardedVideoClosed(boolean finished);
}
