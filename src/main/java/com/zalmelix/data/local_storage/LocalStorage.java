/*
 * Keeps per-device app state under the name local_prefs through LocalStorageBase. This covers
 * purchase and unlock flags, share and submission counters, a coin balance, device, account and
 * push registration ids, sync and ad timestamps, and alert toggles. Every value is written as a
 * string through store and parsed on read, so each getter's default string decides what an unset
 * key returns. getInstance lazily creates one shared instance, separate from CloudStorage's.
 */
package com.zalmelix.data.local_storage;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class LocalStorage extends LocalStorageBase {
    static LocalStorage instance;

    /**
     * The first call's context builds the shared instance, and later context arguments are
     * ignored.
     */
    public static LocalStorage getInstance(Context context) {
        if (instance == null) {
            instance = new LocalStorage(context);
        }
        return instance;
    }

    public LocalStorage(Context context) {
        super(context, "local_prefs");
    }

    public boolean isFreeRingtoneForSharingCreditUsed() {
        // Boolean.parseBoolean returns true only for the text true in any letter case, so an unset
        // key or any other stored text reads as false.
        return Boolean.parseBoolean(settings.getString("FREE_RINGTONE_CREDIT_USED", "false"));
    }

    public void setFreeRingtoneCreditUsed(boolean credited) {
        store("FREE_RINGTONE_CREDIT_USED", String.valueOf(credited));
    }

    public int getChantFacebookTwitterShareCount() {
        // The counters default to 0; a stored value that is not an integer makes Integer.parseInt
        // throw NumberFormatException.
        return Integer.parseInt(settings.getString("CHANT_FACEBOOK_SHARED_COUNT", "0"));
    }

    public void setChantFacebookTwitterShareCount(int count) {
        store("CHANT_FACEBOOK_SHARED_COUNT", String.valueOf(count));
    }

    public int getChantShareCount() {
        return Integer.parseInt(settings.getString("CHANT_SHARED_COUNT", "0"));
    }

    public void setChantShareCount(int count) {
        store("CHANT_SHARED_COUNT", String.valueOf(count));
    }

    public int getChantSubmittedCount() {
        return Integer.parseInt(settings.getString("CHANT_SUBMITTED_COUNT", "0"));
    }

    public void setChantSubmittedCount(int count) {
        store("CHANT_SUBMITTED_COUNT", String.valueOf(count));
    }

    public String getDeviceId() {
        // Unlike the numeric getters, the string ids default to null, so null means the value was
        // never stored.
        return settings.getString("UUID_KEY", null);
    }

    public void setDeviceId(String uuid) {
        store("UUID_KEY", uuid);
    }

    public int getCoinsLeft() {
        return Integer.parseInt(settings.getString("COINS_LEFT", "0"));
    }

    public void setCoinsLeft(int coins) {
        // A negative balance is logged to Crashlytics and clamped, so this setter never stores a
        // value below zero; for example, setCoinsLeft(-2) stores 0.
        if (coins < 0) {
            Crashlytics.log("Ringtone coins must be a positive value");
            coins = 0;
        }
        store("COINS_LEFT", "" + coins);
    }

    public long getInterstitialDisplayedTime() {
        // The time is stored as the decimal text of the given long, and an unset key reads as 0.
        return Long.parseLong(settings.getString("INTERSTITIAL_DISPLAYED_TIME", "0"));
    }

    public void setInterstitialDisplayedTime(long displayedTime) {
        store("INTERSTITIAL_DISPLAYED_TIME", "" + displayedTime);
    }

    /**
     * @return the time of setting database
     */
    @Deprecated
    public long getDatabaseSyncedTime() {
        return Long.parseLong(settings.getString("DATABASE_SYNCED_TIME", "0"));
    }

    public boolean isAdFree() {
        return Boolean.parseBoolean(settings.getString("AD_FREE", "false"));
    }

    public void setAdFree(boolean b) {
        store("AD_FREE", String.valueOf(b));
    }

    public void setUnlimitedFavs(boolean b) {
        store("UNLIMITED_FAVS", String.valueOf(b));
    }

    public boolean isUnlimitedFavs() {
        return Boolean.parseBoolean(settings.getString("UNLIMITED_FAVS", "false"));
    }

    public void setFreePlay(boolean b) {
        store("FREE_PLAY_ALL", String.valueOf(b));
    }

    public boolean isFreePlay() {
        return Boolean.parseBoolean(settings.getString("FREE_PLAY_ALL", "false"));
    }

    public String getGcmRegistrationId() {
        return settings.getString("GCM_PROPERTY_REG_ID", null);
    }

    public void setGcmRegistrationId(String gcmRegId) {
        store("GCM_PROPERTY_REG_ID", gcmRegId);
    }

    public String getUserAccount() {
        return settings.getString("USER_ACCOUNT", null);
    }

    public void setUserAccount(String account) {
        store("USER_ACCOUNT", account);
    }

    public int getMyVersion() {
        // The default is -1 rather than 0, so an unset value stays below any non-negative version
        // code that has been stored.
        return Integer.parseInt(settings.getString("MY_VERSION", "-1"));
    }

    public void setMyVersion(int versionCode) {
        store("MY_VERSION", "" + versionCode);
    }

    public long getTeamChantsSyncedTime() {
        return Long.parseLong(settings.getString("CHANTS_SYNCED_TIME", "0"));
    }

    public void setTeamChantsSyncedTime(long syncTime) {
        store("CHANTS_SYNCED_TIME", "" + syncTime);
    }

    public boolean isAlertBlog() {
        // The four alert toggles default to true, so each one reads as on until false is stored.
        return Boolean.parseBoolean(settings.getString("ALERT_BLOGS", "true"));
    }

    public void setAlertBlog(boolean alert) {
        store("ALERT_BLOGS", String.valueOf(alert));
    }

    public boolean isAlertNews() {
        return Boolean.parseBoolean(settings.getString("ALERT_NEWS", "true"));
    }

    public void setAlertNews(boolean alert) {
        store("ALERT_NEWS", String.valueOf(alert));
    }

    public boolean isAlertStaffPicks() {
        return Boolean.parseBoolean(settings.getString("ALERT_STAFF_PICKS", "true"));
    }

    public void setAlertStaffPicks(boolean alert) {
        store("ALERT_STAFF_PICKS", String.valueOf(alert));
    }

    public boolean isAlertMyTeamNewChants() {
        return Boolean.parseBoolean(settings.getString("ALERT_MY_TEAM_NEW_CHANTS", "true"));
    }

    public void setAlertMyTeamNewChants(boolean alert) {
        store("ALERT_MY_TEAM_NEW_CHANTS", String.valueOf(alert));
    }


}
