/*
 * Stores three lists of chant ids: favourites, ringtones and unlocked songs. Each list is one
 * comma-joined string kept by LocalStorageBase under the name cloud_prefs. Getters split that
 * string and parse the non-empty pieces to Long, and setters join the ids with commas and write
 * them through store, replacing the whole list. getInstance lazily creates one shared instance.
 */
package com.zalmelix.data.local_storage;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CloudStorage extends LocalStorageBase {
    static CloudStorage instance;

    public CloudStorage(Context context) {
        super(context, "cloud_prefs");
    }

    /**
     * The first call's context builds the shared instance, and later calls ignore their context
     * argument.
     */
    public static CloudStorage getInstance(Context context) {
        if (instance == null) {
            instance = new CloudStorage(context);
        }
        return instance;
    }

    /**
     * The stored string is parsed again on every call; contains compares the ids as boxed Long
     * values.
     */
    public boolean isFavourite(long chantId) {
        ArrayList<Long> favs = getFavourites();
        return favs.contains(chantId);
    }

    /**
     * Empty pieces are skipped, so an unset key gives an empty list, and "12,,7" gives [12, 7]. A
     * piece that is not a number makes Long.parseLong throw NumberFormatException.
     */
    public ArrayList<Long> getFavourites() {
        String[] favsStrList = settings.getString("FAVOURITES_KEY", "").split(",");
        ArrayList<Long> favsLongList = new ArrayList<>();
        for (String s : favsStrList) {
            if (s.length() > 0) {
                favsLongList.add(Long.parseLong(s));
            }
        }
        return favsLongList;
    }

    /**
     * Returns the raw split pieces as strings, without the empty-piece filtering that
     * getFavourites applies.
     */
    public String[] getFavouriteIds() {
        String[] favsStrList = settings.getString("FAVOURITES_KEY", "").split(",");
        return favsStrList;
    }

    /**
     * Example: [3, 15] is stored as "3,15", and an empty list stores an empty string, which
     * getFavourites reads back as an empty list.
     */
    public void setFavourites(List<Long> favourites) {
        StringBuilder sb = new StringBuilder();
        for (Long fav : favourites) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(String.valueOf(fav));
        }
        store("FAVOURITES_KEY", sb.toString());
    }

    /**
     * Uses the same comma-joined format and parsing as favourites, under the RINGTONES key.
     */
    public ArrayList<Long> getRingtones() {
        String[] favsStrList = settings.getString("RINGTONES", "").split(",");
        ArrayList<Long> favsLongList = new ArrayList<>();
        for (String s : favsStrList) {
            if (s.length() > 0) {
                favsLongList.add(Long.parseLong(s));
            }
        }
        return favsLongList;
    }

    public void setRingtones(List<Long> ringtones) {
        StringBuilder sb = new StringBuilder();
        for (Long fav : ringtones) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(String.valueOf(fav));
        }
        store("RINGTONES", sb.toString());
    }

    public String[] getRingtoneIds() {
        String[] favsStrList = settings.getString("RINGTONES", "").split(",");
        return favsStrList;
    }

    /**
     * Uses the same format under UNLOCKED_SONGS; the setter does not remove duplicates, so they
     * are stored and returned as given.
     */
    public ArrayList<Long> getUnlockedSongs() {
        String[] unlockedStrList = settings.getString("UNLOCKED_SONGS", "").split(",");
        ArrayList<Long> unlockedsongslist = new ArrayList<>();
        for (String s : unlockedStrList) {
            if (s.length() > 0) {
                unlockedsongslist.add(Long.parseLong(s));
            }
        }
        return unlockedsongslist;
    }

    public void setUnlockedSongs(List<Long> songs) {
        StringBuilder sb = new StringBuilder();
        for (Long song : songs) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(String.valueOf(song));
        }
        store("UNLOCKED_SONGS", sb.toString());
    }


}
