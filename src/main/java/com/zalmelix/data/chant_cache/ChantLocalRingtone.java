/*
 * A ringtone chant stored in the external ringtones directory and fetched from the slug's download
 * URL. setAsRingtone registers the local file with the media store as a ringtone. It first deletes
 * rows that were inserted earlier with the same artist value, then makes the new row the device's
 * default ringtone and confirms this with a dialog. It also sends an analytics event that carries
 * the number of stored ringtone ids.
 */
package com.zalmelix.data.chant_cache;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.zalmelix.ZalmeLixApp;
import com.zalmelix.data.local_storage.CloudStorage;
import com.zalmelix.team501.R;
import com.zalmelix.util.ChantManager;

import java.io.File;

public class ChantLocalRingtone extends ChantLocal {
    ChantLocalRingtone(Context c, long chantId, String slug) {
        super(c, chantId, slug, ChantLocal.Type.ringtone);
    }

    public String getUrl() {
        return ChantManager.getDownloadUrl(slug);
    }

    /**
     * The file is registered by its path only; nothing here downloads it or checks that it exists.
     * Because a dialog is shown at the end, the context must be able to host one, such as an
     * Activity.
     */
    public void setAsRingtone(String chantName) {
        ZalmeLixApp.getAnalytics().trackEvent(null, "Set as ringtone", null, Long.valueOf(CloudStorage.getInstance(context).getRingtones().size()));
        File localFile = new File(getLocalPath());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, localFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, context.getString(R.string.zalmelix) + " " + chantName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.ARTIST, "ZalmeLix");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        ContentResolver cr = context.getContentResolver();

        // The content URI is chosen from the file path, either the internal or the external audio
        // table, and the same URI serves the cleanup query, the deletes and the insert.
        Uri sourceUri = MediaStore.Audio.Media.getContentUriForPath(localFile.getAbsolutePath());
        // remove ringtones previously inserted by the app
        Cursor c = cr.query(sourceUri, new String[]{
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.ARTIST + " = 'ZalmeLix'", null, null);
        // Deleting the earlier rows with the same artist value keeps repeated calls from piling up
        // entries; a null cursor simply skips the cleanup.
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                // Each old row is deleted through its own URI, which is the table URI with the
                // row's _ID appended.
                Uri oldRingtoneUri = sourceUri.buildUpon().appendPath(
                        String.valueOf(c.getLong(c.getColumnIndex(MediaStore.Audio.Media._ID)))).build();
                cr.delete(oldRingtoneUri, null, null);
                c.moveToNext();
            }
            c.close();
        }

        // The insert runs only after the cleanup, so the artist query above cannot remove the new
        // row.
        Uri newUri = cr.insert(sourceUri, values);
        RingtoneManager.setActualDefaultRingtoneUri(
                context, RingtoneManager.TYPE_RINGTONE, newUri);

        // The dialog's only button, OK, just dismisses it.
        new AlertDialog.Builder(context)
                .setTitle(R.string.ringtone_set_title)
                .setMessage(R.string.ringtone_set_message)
                .setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
