/*
 * Feeds GCM receive broadcasts to the app and inspects what NotificationManager ends up holding.
 * The push helper is shared with other tests: it clears earlier notifications so that the one it
 * answers comes from this message alone, and it runs the main looper so the receiver finishes
 * before the check. The tests map each message type to its notification text and check that the
 * per-type alert switches in local storage suppress typed messages while plain ones still show.
 */
package com.zalmelix.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.zalmelix.AppTestBase;
import com.zalmelix.ZalmeLixApp;
import com.zalmelix.activity.MainActivity;
import com.zalmelix.data.local_storage.LocalStorage;
import com.zalmelix.team501.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushMessageTest extends AppTestBase {

    /** Delivers a push message with those extras (key, value, ...); answers the notification it posted. */
    public static Notification push(String... extras) {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Without this cancel, a notification from an earlier call would be answered again, and
        // null could never be returned.
        manager.cancelAll();
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        // Extras come as key, value pairs; an odd count reads past the end of the array and
        // throws.
        for (int i = 0; i < extras.length; i += 2) {
            message.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(message);
        // The broadcast is delivered on the main looper, so idling it lets the receiver post
        // before the check.
        shadowOf(app.getMainLooper()).idle();
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Null when the message posted nothing, for example a typed alert whose switch is off.
        return shown.isEmpty() ? null : shown.get(0);
    }

    public static String pushedText(String... extras) {
        Notification notification = push(extras);
        // Null passes through so tests can assert that nothing was posted.
        return notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void eachKindOfMessagePostsItsTextAndOpensTheApp() {
        // The news type ignores its data and shows its fixed text.
        Notification news = push("type", "news", "data", "ignored");
        assertEquals(app.getString(R.string.msg_alert_news), news.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getString(R.string.gcm_message_received_title), news.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The content intent is a PendingIntent; its saved intent is what a tap on the
        // notification launches.
        Intent opens = shadowOf(news.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

        assertEquals(app.getString(R.string.msg_alert_blog), pushedText("type", "blog"));
        assertEquals(app.getString(R.string.msg_alert_chants), pushedText("type", "chants"));
        assertEquals(app.getString(R.string.msg_alert_staff_picks), pushedText("type", "staff_picks"));
        // Any type other than the four alert kinds, or no type at all, shows the message's data
        // text.
        assertEquals("Derby day!", pushedText("type", "plain", "data", "Derby day!"));
        assertEquals("Something new", pushedText("type", "nonsense", "data", "Something new"));
        assertEquals("No type", pushedText("data", "No type"));
    }

    @Test
    public void alertsSwitchedOffPostNothingButPlainMessagesStillShow() {
        LocalStorage storage = ZalmeLixApp.getLocalStorage();
        storage.setAlertNews(false);
        storage.setAlertBlog(false);
        storage.setAlertMyTeamNewChants(false);
        storage.setAlertStaffPicks(false);

        assertNull(push("type", "news"));
        assertNull(push("type", "blog"));
        assertNull(push("type", "chants"));
        assertNull(push("type", "staff_picks"));
        assertEquals("Derby day!", pushedText("type", "plain", "data", "Derby day!"));
        // An unknown type with no data still posts a notification, with empty text rather than
        // none.
        assertEquals("", pushedText("type", "nonsense"));
    }
}
