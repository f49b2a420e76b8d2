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
import android.support.v4.view.GravityCompat;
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
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = MicrophoneShadow.class)
public class Device {
    /** An open activity and the start request that opened it (null for the launcher activity). */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final IntentForResult request;

        Screen(ActivityController<? extends Activity> controller, IntentForResult request) {
            this.controller = controller;
            this.request = request;
        }
    }

    private final List<Screen> stack = new ArrayList<>();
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
        stack.add(new Screen(Robolectric.buildActivity(MainActivity.class).setup(), null));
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
        return stack.get(stack.size() - 1).controller.get();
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
                ((EditText) need(find(inFront(), idAndText[0], true), idAndText[0]))
                        .setText(idAndText.length > 1 ? idAndText[1] : "");
                break;
            case "swipe":
                View row = need(find(current().getWindow().getDecorView(), arg, true), arg);
                while (!(row.getParent() instanceof RecyclerView)) {
                    row = (View) row.getParent();
                }
                float y = row.getTop() + row.getHeight() / 2f;
                drag((View) row.getParent(), row.getLeft() + row.getWidth() * 0.05f, y,
                        row.getLeft() + row.getWidth() * 0.95f, y);
                break;
            case "back":
                Dialog dialog = Phone.topDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    current().onBackPressed();
                }
                break;
            case "push":
                Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
                Matcher m = Pattern.compile("([^\\s=]+)=(\"([^\"]*)\"|\\S*)").matcher(arg);
                while (m.find()) {
                    push.putExtra(m.group(1), m.group(3) != null ? m.group(3) : m.group(2));
                }
                app.sendBroadcast(push);
                break;
            case "wait":
                Phone.settle(this::openActivities);
                long ticks = arg.isEmpty() ? 0 : Math.round(Double.parseDouble(arg) * 10);
                for (long i = 0; i < ticks; i++) {
                    shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Phone.runStartedServices(app);
                    openActivities();
                }
                Phone.settle(this::openActivities);
                break;
            case "shot":
                Phone.drawPng(current(), new File("target/shots/" + arg + ".png"));
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
        for (int i = 0; i < 20; i++) {
            shadowOf(app.getMainLooper()).idle();
            if (!(Phone.runStartedServices(app) | openActivities())) {
                break;
            }
        }
    }

    /** The foreground window's root: the showing dialog's, else the current activity's. */
    private View inFront() {
        Dialog dialog = Phone.topDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    private void tap(String what) {
        View target = null;
        Dialog dialog = Phone.topDialog(); // an AlertDialog, or an open context menu (shown as one)
        if (dialog != null) {
            target = find(dialog.getWindow().getDecorView(), what, true);
        }
        View root = current().getWindow().getDecorView();
        if (target == null) {
            target = find(root, what, true);
        }
        if (target == null && clickMenuItem(what)) {
            return;
        }
        DrawerLayout drawer = target == null ? first(root, DrawerLayout.class) : null;
        if (drawer != null) {
            for (int i = 0; i < drawer.getChildCount() && target == null; i++) {
                View child = drawer.getChildAt(i);
                if (((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity != Gravity.NO_GRAVITY
                        && find(child, what, false) != null) {
                    drawer.openDrawer(GravityCompat.START, false);
                    shadowOf(app.getMainLooper()).idle();
                    target = find(child, what, true);
                }
            }
        }
        click(need(target, what));
    }

    /** Clicks a view: a clickable view (or ancestor), a list row by position, or a RecyclerView row by touch. */
    private void click(View view) {
        RecyclerView list = null;
        for (ViewParent p = view.getParent(); p instanceof View && list == null; p = p.getParent()) {
            list = p instanceof RecyclerView ? (RecyclerView) p : null;
        }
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
                int[] at = new int[2];
                int[] listAt = new int[2];
                view.getLocationInWindow(at);
                list.getLocationInWindow(listAt);
                float x = at[0] - listAt[0] + view.getWidth() / 2f;
                float y = at[1] - listAt[1] + view.getHeight() / 2f;
                drag(list, x, y, x, y);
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
        Toolbar toolbar = first(activity.getWindow().getDecorView(), Toolbar.class);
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

    /** The first view (depth-first) with that text or @id/NAME; shownOnly: only views on screen. */
    private static View find(View view, String what, boolean shownOnly) {
        if (shownOnly && !(view.isShown() && view.getGlobalVisibleRect(new Rect()))) {
            return null;
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (matches(what, view.getId(), text, view.getResources())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), what, shownOnly);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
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
            if (!name.startsWith("com.zalmelix.")) {
                leaving.add(describe(request.intent));
                continue;
            }
            ActivityController<? extends Activity> caller = stack.get(stack.size() - 1).controller;
            caller.pause();
            try {
                stack.add(new Screen(Robolectric.buildActivity(
                        Class.forName(name).asSubclass(Activity.class), request.intent).setup(), request));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            caller.stop();
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (screen.controller.get().isFinishing()) {
                stack.remove(i);
                boolean top = i == stack.size();
                if (top) {
                    screen.controller.pause();
                }
                if (top && !stack.isEmpty()) {
                    ActivityController<? extends Activity> caller = stack.get(i - 1).controller;
                    if (screen.request != null && screen.request.requestCode >= 0) {
                        shadowOf(caller.get()).receiveResult(screen.request.intent,
                                shadowOf(screen.controller.get()).getResultCode(),
                                shadowOf(screen.controller.get()).getResultIntent());
                    }
                    caller.restart().resume();
                }
                screen.controller.stop().destroy();
                changed = true;
            }
        }
        return changed;
    }

    private static String describe(Intent intent) {
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            Intent target = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            return "chooser for: " + (target == null ? "?" : describe(target));
        }
        StringBuilder s = new StringBuilder();
        if (intent.getComponent() != null) {
            s.append(" component=").append(intent.getComponent().getClassName());
            Bundle extras = intent.getExtras();
            for (String key : extras == null ? Collections.<String>emptySet() : extras.keySet()) {
                s.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        if (intent.getAction() != null) {
            s.append(" action=").append(intent.getAction());
        }
        if (intent.getData() != null) {
            s.append(" data=").append(intent.getData());
        }
        if (intent.getCharSequenceExtra(Intent.EXTRA_TEXT) != null) {
            s.append(" text=").append(oneLine(intent.getCharSequenceExtra(Intent.EXTRA_TEXT)));
        }
        return s.toString().trim();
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
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView field = (TextView) view;
            String text = oneLine(field.getText());
            if (text.isEmpty() && field instanceof EditText && field.getHint() != null) {
                text = "[" + oneLine(field.getHint()) + "]";
            }
            if (!text.isEmpty() && (out.isEmpty() || !out.get(out.size() - 1).equals(text))) {
                out.add(text);
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static String oneLine(CharSequence text) {
        return text.toString().trim().replaceAll("\\s*\\n\\s*", " / ");
    }
}
