// The phone stand-in (replaces the Android phone and its system): launches the app's launcher activity under
// Robolectric, plays the steps of a file (-Dsteps=FILE: tap, type, swipe, back, push, wait, shot) and prints
// each screen. Run only on demand: mvn test -Dtest=Device -Dsteps=FILE
package com.zalmelix.stubs.device;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmelix.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every run uses one fixed screen of 360 × 640 dp at xhdpi, whatever the size and density of a
 * real phone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = MicrophoneShadow.class)
public class Device {
    private static final int ANY = 0, SHOWN = 1, ON_SCREEN = 2;

    /** The open activities (the current one last), and the start requests that opened them. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Activity, IntentForResult> requests = new HashMap<>();
    private final List<String> leaving = new ArrayList<>();
    private final Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
    private int toastsSeen;
    private Application app;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.RECORD_AUDIO);
        Phone.installMediaInfo();
        Phone.bindServices(app);
        stack.add(Robolectric.buildActivity(MainActivity.class).setup());
        Phone.settle(this::openActivities);
        show("start");
        String steps = System.getProperty("steps");
        if (steps == null || steps.isEmpty()) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get(steps))) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                step(line);
                show(line);
                if (stack.isEmpty()) {
                    System.out.println("(the app has closed)");
                    return;
                }
            }
        }
    }

    private Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    private void step(String line) throws Exception {
        String[] parts = line.split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "tap":
                tap(arg);
                break;
            case "type":
                String[] idAndText = arg.split("\\s+", 2);
                // Typing replaces the field's whole text in one setText, where a phone's keyboard
                // edits it piece by piece; text watchers therefore see a single change, and the
                // text typed does not add to what was there.
                Dialog front = Phone.topDialog();
                View root = (front != null ? front.getWindow() : current().getWindow()).getDecorView();
                ((EditText) need(find(root, idAndText[0], SHOWN), idAndText[0]))
                        .setText(idAndText.length > 1 ? idAndText[1] : "");
                break;
            case "swipe":
                View row = need(find(current().getWindow().getDecorView(), arg, ON_SCREEN), arg);
                while (!(row.getParent() instanceof RecyclerView)) {
                    row = (View) row.getParent();
                }
                float y = row.getTop() + row.getHeight() / 2f;
                drag((View) row.getParent(), row.getLeft() + row.getWidth() * 0.05f, y,
                        row.getLeft() + row.getWidth() * 0.95f, y);
                break;
            case "back":
                // Back calls onBackPressed directly instead of sending a key event, unlike a
                // phone, so dispatchKeyEvent and onKeyDown overrides never see the back key.
                Dialog dialog = Phone.topDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    current().onBackPressed();
                }
                break;
            case "push":
                // A push is a broadcast the app sends to itself, not a delivery from the
                // platform's messaging service; each key=value or key="quoted value" in the step
                // becomes a string extra.
                Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
                Matcher m = Pattern.compile("([^\\s=]+)=(\"([^\"]*)\"|\\S*)").matcher(arg);
                while (m.find()) {
                    push.putExtra(m.group(1), m.group(3) != null ? m.group(3) : m.group(2));
                }
                app.sendBroadcast(push);
                break;
            case "wait":
                Phone.settle(this::openActivities);
                // Time passes in 100 ms frames, not continuously as on a phone: the seconds are
                // rounded to tenths, so wait 1.25 gives 13 frames (1.3 s), and a bare wait lets no
                // frame pass.
                long ticks = arg.isEmpty() ? 0 : Math.round(Double.parseDouble(arg) * 10);
                for (long i = 0; i < ticks; i++) {
                    frame();
                }
                Phone.settle(this::openActivities);
                break;
            case "shot":
                Phone.drawPng(current(), new File("target/shots/" + arg + ".png"));
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
        // At most 20 rounds of service and activity changes run after a step, where a phone keeps
        // going; anything still pending waits for the next step.
        for (int i = 0; i < 20; i++) {
            shadowOf(app.getMainLooper()).idle();
            if (!(Phone.runStartedServices(app) | openActivities())) {
                break;
            }
        }
        if (!stack.isEmpty()) { // the screen's next frame; a scroll or page change it starts runs to its end
            Phone.drawFrame(current());
            // An animation gets at most 10 more frames, about 1 s; a longer one is left unfinished
            // until a later wait.
            for (int i = 0; i < 10 && !stack.isEmpty() && animating(); i++) {
                frame();
            }
        }
    }

    /** Lets 100 ms pass and plays the system's part, then draws the screen as a phone's frame does. */
    private void frame() {
        shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(100));
        Phone.runStartedServices(app);
        openActivities();
        if (!stack.isEmpty()) {
            Phone.drawFrame(current());
        }
    }

    /** True when the frame just drawn asks for the next one: it left work on the main looper that is due now. */
    private boolean animating() {
        return !shadowOf(app.getMainLooper()).isIdle();
    }

    private void tap(String what) {
        View target = null;
        Dialog dialog = Phone.topDialog(); // an AlertDialog, or an open context menu (shown as one)
        if (dialog != null) {
            target = find(dialog.getWindow().getDecorView(), what, ON_SCREEN);
        }
        PopupWindow popup = shadowOf(app).getLatestPopupWindow(); // a spinner's drop-down list
        if (target == null && popup != null && popup.isShowing()) {
            target = find(popup.getContentView(), what, ON_SCREEN);
        }
        View root = current().getWindow().getDecorView();
        if (target == null) {
            target = find(root, what, ON_SCREEN);
        }
        if (target == null && clickMenuItem(what)) {
            return;
        }
        if (target == null && (target = find(root, what, SHOWN)) != null) { // scrolled away: scroll to it
            target.requestRectangleOnScreen(new Rect(0, 0, target.getWidth(), target.getHeight()), true);
            shadowOf(app.getMainLooper()).idle();
        }
        View drawer = target != null ? null : find(root, v -> v.getLayoutParams() instanceof DrawerLayout.LayoutParams
                && ((DrawerLayout.LayoutParams) v.getLayoutParams()).gravity != Gravity.NO_GRAVITY
                && find(v, what, ANY) != null, ANY);
        if (drawer != null) { // in a closed drawer: open it first (an animated open never ends here)
            ((DrawerLayout) drawer.getParent()).openDrawer(drawer, false);
            shadowOf(app.getMainLooper()).idle();
            target = find(drawer, what, ON_SCREEN);
        }
        click(need(target, what));
    }

    /** Clicks a view: a clickable view (or ancestor), a list row by position, or a RecyclerView row by touch. */
    private void click(View view) {
        ViewParent list = view.getParent();
        while (list instanceof View && !(list instanceof RecyclerView)) {
            list = list.getParent();
        }
        list = list instanceof RecyclerView ? list : null;
        // Clicks go straight to performClick with no touch events, unlike a phone; only
        // RecyclerView rows get a real touch, so touch listeners elsewhere never see a tap.
        for (View v = view; ; v = (View) v.getParent()) {
            ViewParent parent = v.getParent();
            if (v.isClickable() && (list == null || v.hasOnClickListeners())) {
                v.performClick();
                return;
            } else if (parent instanceof AbsListView) {
                AbsListView rows = (AbsListView) parent;
                int position = rows.getPositionForView(v);
                rows.performItemClick(v, position, rows.getItemIdAtPosition(position));
                return;
            } else if (parent == list) {
                // A tap at the view's centre, so the list's item touch listeners see it.
                Rect at = new Rect(0, 0, view.getWidth(), view.getHeight());
                ((ViewGroup) list).offsetDescendantRectToMyCoords(view, at);
                drag((View) list, at.exactCenterX(), at.exactCenterY(), at.exactCenterX(), at.exactCenterY());
                return;
            } else if (!(parent instanceof View)) {
                view.performClick();
                return;
            }
        }
    }

    /** Finds a toolbar or options-menu item by title (or @id/NAME) and clicks it. */
    private boolean clickMenuItem(String what) {
        Activity activity = current();
        Menu menu = shadowOf(activity).getOptionsMenu();
        Toolbar toolbar = (Toolbar) find(activity.getWindow().getDecorView(), Toolbar.class::isInstance, ANY);
        if (menu == null && toolbar != null) {
            menu = toolbar.getMenu();
        }
        for (int i = 0; menu != null && i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && matches(what, item.getItemId(), item.getTitle(), activity.getResources())) {
                shadowOf(activity).clickMenuItem(item.getItemId());
                return true;
            }
        }
        return false;
    }

    /** Sends a touch drag (a tap when both points are equal) to a view, in its own coordinates. */
    private static void drag(View target, float x0, float y0, float x1, float y1) {
        long down = SystemClock.uptimeMillis();
        int moves = x0 == x1 && y0 == y1 ? 0 : 10;
        target.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= moves; i++) {
            target.dispatchTouchEvent(MotionEvent.obtain(down, down + 16 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / moves, y0 + (y1 - y0) * i / moves, 0));
        }
        target.dispatchTouchEvent(MotionEvent.obtain(down, down + 16 * moves + 16, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static boolean matches(String what, int id, CharSequence text, Resources resources) {
        if (what.startsWith("@id/")) {
            try {
                return id != View.NO_ID && resources.getResourceEntryName(id).equals(what.substring(4));
            } catch (Resources.NotFoundException e) {
                return false;
            }
        }
        return text != null && text.toString().trim().equalsIgnoreCase(what);
    }

    /** The first view (depth-first) with that text or @id/NAME, among views at that level of visibility. */
    private static View find(View root, String what, int level) {
        return find(root, v -> matches(what, v.getId(), v instanceof TextView ? ((TextView) v).getText() : null,
                v.getResources()), level);
    }

    private static View find(View view, Predicate<View> test, int level) {
        if (level > ANY && (view.getVisibility() != View.VISIBLE
                || level == ON_SCREEN && !view.getGlobalVisibleRect(new Rect()))) {
            return null;
        }
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test, level);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View need(View view, String what) {
        if (view == null) {
            throw new AssertionError("nothing on screen matches: " + what);
        }
        return view;
    }

    /**
     * The system's part for activities: opens the app's own started activities (and notes the intents that
     * leave the app), and closes finishing ones, handing their result to the caller. True when anything changed.
     */
    private boolean openActivities() {
        boolean changed = false;
        List<IntentForResult> started = new ArrayList<>();
        for (IntentForResult r; (r = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
            started.add(0, r);
        }
        shadowOf(app).clearNextStartedActivities();
        for (IntentForResult request : started) {
            String name = request.intent.getComponent() == null ? "" : request.intent.getComponent().getClassName();
            // Only explicit intents for classes under com.zalmelix. open here. An implicit intent,
            // even one the app's own activities would handle, and any other app's activity are
            // only noted and printed, where a phone would resolve and open them.
            if (!name.startsWith("com.zalmelix.")) {
                leaving.add(describe(request.intent));
                continue;
            }
            ActivityController<? extends Activity> caller = stack.get(stack.size() - 1);
            caller.pause();
            try {
                stack.add(Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), request.intent));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            requests.put(current(), request);
            stack.get(stack.size() - 1).setup();
            caller.stop();
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> done = stack.get(i);
            if (done.get().isFinishing()) {
                stack.remove(i);
                IntentForResult request = requests.remove(done.get());
                boolean front = i == stack.size();
                if (front) {
                    done.pause();
                }
                if (front && i > 0) { // its caller comes back as on a phone: restart, its bound services, result, resume
                    stack.get(i - 1).restart();
                    shadowOf(app.getMainLooper()).idle();
                    if (request != null && request.requestCode >= 0) {
                        shadowOf(stack.get(i - 1).get()).receiveResult(request.intent,
                                shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                    }
                    stack.get(i - 1).resume();
                }
                done.stop().destroy();
                changed = true;
            }
        }
        return changed;
    }

    /** An intent leaving the app: a chooser's target, an explicit one's class and extras, else action, data, text. */
    private static String describe(Intent intent) {
        Intent target = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (Intent.ACTION_CHOOSER.equals(intent.getAction()) && target != null) {
            return "chooser for: " + describe(target);
        }
        Bundle extras = intent.getExtras();
        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName() + (extras == null || extras.isEmpty() ? "" : " " + extras);
        }
        CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
        return "action=" + intent.getAction() + (intent.getData() == null ? "" : " data=" + intent.getData())
                + (text == null ? "" : " text=" + oneLine(text));
    }

    /** Prints the step, the screen and what is new: toasts, a dialog, notifications, intents leaving the app. */
    private void show(String step) {
        System.out.println("== step: " + step);
        if (stack.isEmpty()) {
            return;
        }
        printScreen(current());
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast toast = toasts.get(toastsSeen);
            Object text = toast.getView() != null ? texts(toast.getView())
                    : ReflectionHelpers.getField(shadowOf(toast), "text");
            System.out.println("toast: " + text);
        }
        Dialog dialog = Phone.topDialog();
        if (dialog != null) {
            List<String> texts = texts(dialog.getWindow().getDecorView());
            if (seen.add(dialog)) {
                System.out.println("dialog:");
                texts.forEach(text -> System.out.println("    " + text));
            } else {
                System.out.println("dialog (still open): " + (texts.isEmpty() ? "" : texts.get(0)));
            }
        }
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            System.out.println("drop-down list: " + String.join(" | ", texts(popup.getContentView())));
        }
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (seen.add(n)) {
                System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        for (String intent : leaving) {
            System.out.println("intent: " + intent);
        }
        leaving.clear();
    }

    /** Prints the activity's class and title, then the texts shown in its window. */
    static void printScreen(Activity activity) {
        System.out.println(activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println("    " + text);
        }
    }

    /** The texts shown in a window, depth-first, without consecutive repeats (an empty field shows its hint). */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        find(root, view -> {
            TextView field = view instanceof TextView ? (TextView) view : null;
            String text = field == null ? "" : oneLine(field.getText());
            if (text.isEmpty() && field instanceof EditText && field.getHint() != null) {
                text = "[" + oneLine(field.getHint()) + "]";
            }
            if (!text.isEmpty() && (out.isEmpty() || !out.get(out.size() - 1).equals(text))) {
                out.add(text);
            }
            return false;
        }, ON_SCREEN);
        return out;
    }

    private static String oneLine(CharSequence text) {
        return text.toString().trim().replaceAll("\\s*\\n\\s*", " / ");
    }
}
