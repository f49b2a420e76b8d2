/*
 * Models a chant audio file kept on the device, whose directory depends on its kind: stream cache,
 * favourite or ringtone. The create factory picks the subclass, and each subclass supplies its own
 * remote URL, while this base builds the local path as the type name, an underscore, the slug and
 * .mp3 inside that kind's directory. initDirs creates the three directories when they are missing.
 * isDownloaded first prunes the stream cache and then touches the file's modified time, so files
 * that are checked often survive later pruning.
 */
package com.zalmelix.data.chant_cache;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateUtils;

import com.zalmelix.ZalmeLixApp;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;

import timber.log.Timber;

public abstract class ChantLocal {
    private final long chantId;
    protected final Context context;
    protected String slug;
    protected Type type;

    public enum Type {
        stream, favorite, ringtone
    }

    public ChantLocal(Context c, long chantId, String slug, Type type) {
        this.context = c;
        this.chantId = chantId;
        this.slug = slug;
        this.type = type;
    }

    /**
     * The switch covers every enum value, so the default branch is reached only in theory; a null
     * type throws NullPointerException at the switch itself.
     */
    public static File getDir(Context c, Type type) {
        File dir;
        switch (type) {
            case stream:
                dir = new File(c.getCacheDir(), "chants");
                break;
            case favorite:
                dir = c.getFilesDir();
                break;
            case ringtone:
                // getExternalFilesDir can return null when external storage is unavailable, which
                // is why initDirs null-checks every result.
                dir = c.getExternalFilesDir(Environment.DIRECTORY_RINGTONES);
                break;
            default:
                throw new IllegalArgumentException();
        }
        return dir;
    }

    /**
     * Each directory is created only if it does not exist yet; mkdirs also creates any missing
     * parent directories.
     */
    public static void initDirs(Context c) {
        File ringtoneDir = getDir(c, Type.ringtone);
        if (ringtoneDir != null && !ringtoneDir.exists()) {
            ringtoneDir.mkdirs();
        }
        File favoritesDir = getDir(c, Type.favorite);
        if (favoritesDir != null && !favoritesDir.exists()) {
            favoritesDir.mkdirs();
        }
        File streamCache = getDir(c, Type.stream);
        if (streamCache != null && !streamCache.exists()) {
            streamCache.mkdirs();
        }
    }

    /**
     * Works in two passes. The first deletes files whose name starts with the type name and that
     * were modified more than a day ago. The second sorts every remaining file, whatever its
     * prefix, newest first and deletes all of them past the keep limit.
     */
    public static void deleteExtraFilesFromCache(File streamCache, final ChantLocal.Type type) {
        // delete old ones (older than 24 hours)
        File[] outdatedChants = streamCache.listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                // Example: with type stream, stream_abc.mp3 last modified 25 hours ago matches,
                // while one modified 2 hours ago does not.
                return f.getName().startsWith(type.toString()) && System.currentTimeMillis() - f.lastModified() > DateUtils.DAY_IN_MILLIS;
            }
        });
        if (outdatedChants != null) {
            for (File f : outdatedChants) {
                f.delete();
                Timber.v("delete old files from cache: " + f.getAbsolutePath());
            }
        }

        //delete the extra files other than max keep.
        File[] chants = streamCache.listFiles();
        // The directory is listed again after the first pass so that files already deleted are not
        // counted; listFiles returns null when the path is not a readable directory.
        if (chants != null) {
            Arrays.sort(chants, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    //compare time in descending order
                    return (int) (rhs.lastModified() - lhs.lastModified());
                }
            });
            // Example: with no ad-free flag the limit is 3, so with 5 files the ones at indexes 3
            // and 4, the two oldest, are deleted.
            int maxChantsKept = ZalmeLixApp.getLocalStorage().isAdFree() ? 30 : 3; //increase the number if it is ad free
            if (chants.length > maxChantsKept) {
                for (int i = maxChantsKept; i < chants.length; ++i) {
                    chants[i].delete();
                    Timber.v("delete extra files from cache: " + chants[i].getAbsolutePath());
                }
            }
        }
    }


    /**
     * The subclass constructors are package-private, so code outside this package gets instances
     * only through this factory.
     */
    public static ChantLocal create(ChantLocal.Type type, Context c, long chantId, String slug) {
        ChantLocal chantLocal;
        switch (type) {
            case stream:
                chantLocal = new ChantLocalStream(c, chantId, slug);
                break;
            case favorite:
                chantLocal = new ChantLocalFavorite(c, chantId, slug);
                break;
            case ringtone:
                chantLocal = new ChantLocalRingtone(c, chantId, slug);
                break;
            default:
                throw new IllegalArgumentException("chant local type unknown:" + type.toString());
        }
        return chantLocal;
    }

    /**
     * Example: type favorite and slug abc give favorite_abc.mp3 in the files directory; this type
     * prefix is what the age filter in deleteExtraFilesFromCache matches.
     */
    public String getLocalPath() {
        return new File(getDir(context, type), type.toString() + "_" + slug + ".mp3").getAbsolutePath();
    }

    public long getChantId() {
        return chantId;
    }

    public abstract String getUrl();

    /**
     * Each call prunes the stream cache first, whatever this instance's type, and the existence
     * check then sees the state after pruning.
     */
    public boolean isDownloaded() {
        File streamCache = ChantLocal.getDir(context, ChantLocal.Type.stream);
        deleteExtraFilesFromCache(streamCache, ChantLocal.Type.stream);

        File localFile = new File(getLocalPath());
        if (localFile.exists()) {
            // A fresh modified time ranks the file as recent, so later age and newest-first
            // pruning keeps it longer.
            localFile.setLastModified(System.currentTimeMillis());
        }
        return localFile.exists();
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when both local path and remote URL match, so the same slug under two types
        // differs through the path prefix.
        if (o instanceof ChantLocal) {
            ChantLocal cl = (ChantLocal) o;
            return getLocalPath().equals(cl.getLocalPath()) && getUrl().equals(cl.getUrl());
        }
        return false;
    }
}
