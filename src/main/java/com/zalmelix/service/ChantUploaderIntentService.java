/*
 * Uploads each completed chant that Realm lists as unsubmitted, one after another, inside
 * onHandleIntent. For each success it stamps the submission time, deletes the local media file,
 * increments the stored submission count and posts a ChantSubmittedEvent; failures are logged and
 * the loop moves on. One notification shows progress and is cancelled at the end. A toast appears
 * if at least one upload succeeded. Realm is opened for each intent and closed on both exit paths.
 */
package com.zalmelix.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.zalmelix.ZalmeLixApp;
import com.zalmelix.api.zalmelix.RestClient;
import com.zalmelix.api.zalmelix.model.Chant;
import com.zalmelix.data.model.DataSubmission;
import com.zalmelix.data.model.Query;
import com.zalmelix.events.ChantSubmittedEvent;
import com.zalmelix.team501.R;
import com.zalmelix.util.DateUtils;
import com.zalmelix.util.DisplayToast;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import retrofit2.Response;

import timber.log.Timber;

public class ChantUploaderIntentService extends BaseIntentService {

    /**
     * Created with the service, so it is tied to the main looper; posts through it move bus events
     * and toasts off the thread running onHandleIntent.
     */
    private final Handler handler = new Handler();
    private Realm realm;
    private Query query;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManagerCompat notificationManager;

    /**
     * Starts the service with an intent that carries no extras, since onHandleIntent reads nothing
     * from it.
     */
    public static void startChantUploadService(Context context) {
        context.startService(new Intent(context, ChantUploaderIntentService.class));
    }

    public ChantUploaderIntentService() {
        super("chant_upload");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Get an instance of realm and create a query object

        realm = Realm.getDefaultInstance();
        query = new Query(realm);

        final List<DataSubmission> unsubmitted = query.getUnsubmitted();
        if (unsubmitted.isEmpty()) {
            Timber.v("There are no unsubmitted chants");
            // Closed here as well, because this early return skips the close at the end.
            realm.close();
            return;
        } else {
            Timber.v("There are " + unsubmitted.size() + " unsubmitted chants, starting submission...");
        }

        // Prepare a progress notification
        notificationManager = NotificationManagerCompat.from(this);
        notificationBuilder = new NotificationCompat.Builder(this);
        // Zero max and progress with indeterminate set show an animated bar, since byte progress
        // is not tracked.
        notificationBuilder.setProgress(0, 0, true);

        // Attempt to upload each submission
        int uploaded = 0;
        for (int i = 0; i < unsubmitted.size(); ++i) {
            final DataSubmission submission = unsubmitted.get(i);
            // Incomplete submissions are skipped and count neither as uploaded nor as failed.
            if (!submission.isDataCompleted()) continue;

            Timber.v("Uploading chant %s created on %s", submission.getTitle(), DateUtils.formatDateTime(submission.getTime_created()));

            notificationBuilder.setContentTitle(getString(R.string.notification_upload_title))
                    .setContentText(getString(R.string.notification_upload_in_progress) + " " + submission.getTitle())
                    .setSmallIcon(R.drawable.ic_stat_file_file_upload);
            // Reusing id 0 replaces the previous submission's notification rather than stacking
            // new ones.
            notificationManager.notify(0, notificationBuilder.build());

            try {
                upload(submission);
                // The count is read before increaseNumberOfChantsSubmitted, so with 4 earlier
                // submissions this event carries 4 and the store then holds 5.
                ZalmeLixApp.getAnalytics().trackEvent(null, "Chant submission", "success", Long.valueOf(ZalmeLixApp.getLocalStorage().getChantSubmittedCount()));

                increaseNumberOfChantsSubmitted();

                uploaded++;
                // Changes to Realm objects must happen inside a transaction; only successful
                // uploads get a submitted time.
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        submission.setTimeSubmitted(System.currentTimeMillis());
                    }
                });

                // Cleanup media
                new File(submission.getFile_path()).delete();

                // Send a chant submitted event to the UI
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ZalmeLixApp.getBus().post(new ChantSubmittedEvent(submission));
                    }
                });

                Timber.v("Chant upload succeeded: " + submission.getTitle());
            } catch (IOException e) {
                Crashlytics.logException(e);
                ZalmeLixApp.getAnalytics().trackEvent(null, "Chant submission", "fail", Long.valueOf(ZalmeLixApp.getLocalStorage().getChantSubmittedCount()));

                Timber.v("Chant upload failed: %s", e.getMessage());
            }
        }

        // Upload succeeded for at least one chant
        if (uploaded > 0) {
            handler.post(new DisplayToast(getApplicationContext(), getString(R.string.chant_uploaded), Toast.LENGTH_LONG));
        }

        notificationManager.cancel(0);
        realm.close();
    }

    /**
     * Read-modify-write of the stored counter, reached only after a successful upload.
     */
    private void increaseNumberOfChantsSubmitted() {
        int submitted = ZalmeLixApp.getLocalStorage().getChantSubmittedCount();
        ZalmeLixApp.getLocalStorage().setChantSubmittedCount(submitted + 1);
    }

    /**
     * Builds a new client for each submission and sends its fields along with the media file path;
     * only HTTP 201 Created counts as success, and any other code becomes an IOException for the
     * caller's catch.
     */
    private void upload(DataSubmission submission) throws IOException {
        RestClient client = new RestClient("https://api.songbook.example/api/", ZalmeLixApp.getLocalStorage().getDeviceId());
        String title = "" + submission.getTitle();
        Response<Chant> response = client. postChant(
                submission.getTeamId(),
                submission.getChantType(),
                title,
                submission.getTr_title(),
                submission.getDescription(),
                submission.getTr_description(),
                submission.getLyrics(),
                submission.getTr_lyrics(),
                submission.getTr_language(),
                "",
                submission.getFile_path()).execute();
        if (response.code() != HttpURLConnection.HTTP_CREATED) throw new IOException();
        else Timber.v("Chant upload result: " + response.body());
    }
}
