/*
 * Handles an incoming push broadcast. It reads the "type" extra into the Type enum, records an
 * analytics event, and decides whether to post a notification. A missing or unknown type and
 * "plain" always post. The other types post only when the matching alert preference in local
 * storage is on. For plain and unknown types the notification text comes from the "data" extra;
 * for the other types it is a localized string for that type. The "msg" JSON is parsed only for
 * logging. postNotification builds a notification whose tap opens MainActivity.
 */
package com.zalmelix.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.NotificationCompat;

import com.zalmelix.ZalmeLixApp;
import com.zalmelix.activity.MainActivity;
import com.zalmelix.team501.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import timber.log.Timber;

/**
 * BroadcastReceiver that handles incoming GCM messages and posts a notification for them
 */
public class GcmExternalReceiver extends BroadcastReceiver {

    /**
     * Gson maps the "loc-key" and "loc-args" JSON keys onto these fields. Here they are used only
     * in a verbose log line.
     */
    private class Msg {
        @SerializedName("loc-key")
        String key;
        @SerializedName("loc-args")
        String[] args;
    }

    /**
     * Constant names must match the "type" extra exactly, because Type.valueOf is case-sensitive.
     */
    public static enum Type {
        news(R.string.msg_alert_news),
        blog(R.string.msg_alert_blog),
        chants(R.string.msg_alert_chants),
        staff_picks(R.string.msg_alert_staff_picks),
        /**
         * "plain" has no resource, so getMessage returns an empty string; its text comes from the
         * "data" extra instead.
         */
        plain(null);

        private Integer resource;

        Type(Integer resource) {
            this.resource = resource;
        }

        public String getMessage(Resources resources) {
            return resource == null ?"":resources.getString(resource);
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent != null) {

            GcmExternalReceiver.Type type = null;
            String typeName = intent.getStringExtra("type");
            // An unrecognized name throws IllegalArgumentException, which is swallowed so that
            // type stays null, the same as when the extra is missing.
            try {
                // A missing type is handled below as a message without a type
                if (typeName != null) type = Type.valueOf(typeName);
            } catch (IllegalArgumentException ignored) {}

            // A null type is recorded as the label "null".
            ZalmeLixApp.getAnalytics().trackEvent("GCM", "GCM received", String.valueOf(type));

            // Only the preference matching the received type is read, because of short-circuiting.
            // For example, with type blog and alert blog off, the whole condition is false and
            // nothing is posted.
            if (type == null ||
                    Type.plain == type ||
                    (Type.news == type && ZalmeLixApp.getLocalStorage().isAlertNews()) ||
                    (Type.blog == type && ZalmeLixApp.getLocalStorage().isAlertBlog()) ||
                    (Type.chants == type && ZalmeLixApp.getLocalStorage().isAlertMyTeamNewChants()) ||
                    (Type.staff_picks == type && ZalmeLixApp.getLocalStorage().isAlertStaffPicks())) {

                String message;
                if (type == Type.plain) {
                    // For plain, the "data" extra is used exactly as received.
                    message = intent.getStringExtra("data");
                } else if (type != null) {
                    message = type.getMessage(context.getResources());
                    String data = intent.getStringExtra("data");
                    try {
                        // A malformed "msg" only logs an error and leaves the message unchanged.
                        Msg msg = new Gson().fromJson(intent.getStringExtra("msg"), Msg.class);
                        if (msg != null && msg.args != null)
                            Timber.v("Data:%s Loc-key:%s loc-args length: %d", data, msg.key, msg.args.length);
                    } catch (JsonSyntaxException jse) {
                        Timber.e(jse.getMessage());
                    }
                } else {
                    message = intent.getStringExtra("data");
                    // An untyped message with no "data" still posts, with empty text.
                    if (message == null) message = "";
                }

                Timber.v("Message:%s", message);
                postNotification(context, message);
            }
        }
    }

    protected void postNotification(Context context, String message) {
        Intent intentAction = new Intent(context, MainActivity.class);
        intentAction.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.gcm_message_received_title))
                .setContentText(message)
                .setContentIntent(PendingIntent.getActivity(context, 0, intentAction, PendingIntent.FLAG_CANCEL_CURRENT))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .build();

        // The fixed id 0 makes each new notification replace the previous one, so at most one is
        // shown.
        notificationManager.notify(0, notification);
    }
}
