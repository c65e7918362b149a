package com.allalin.articlelibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Plays Android's part for the launcher and the screen tests: starts an activity from an intent,
 * starts each activity the app starts, hands results back when one finishes, and tells what a
 * screen shows.
 */
public class TWXScreens {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final List<Intent> requests = new ArrayList<>();
    private long lastStep = System.currentTimeMillis();

    public Activity start(Intent intent) {
        Robolectric.setupContentProvider(PicassoProvider.class); // Android creates the manifest's providers at app start; Robolectric does not
        push(intent, -1);
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Turns the device: Android destroys the top screen and makes it again from its saved state. */
    public Activity rotate() {
        stack.get(stack.size() - 1).recreate();
        return top();
    }

    /** Idles the main looper and follows started and finished activities until the top one is of that class. */
    public <T extends Activity> T waitFor(Class<T> type) {
        return type.cast(waitUntil(type.getSimpleName(), a -> type.isInstance(a)));
    }

    /** Idles the main looper, following activities, until the top activity passes the check; fails after 20 s. */
    public Activity waitUntil(String what, Predicate<Activity> check) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            step();
            if (top() != null && check.test(top())) {
                return top();
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; the screen shows " + describe(top()));
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** One round: runs the main looper, starts what was started, closes what finished. */
    public void step() {
        // the clock moves on as on a device, so delayed posts run (Picasso delivers its images in timed batches)
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - lastStep)));
        lastStep = now;
        // every start is in the application's list; a start for a result is also in its activity's list
        Intent started = shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext()).getNextStartedActivity();
        if (started != null) {
            int requestCode = -1;
            for (int i = stack.size() - 1; i >= 0 && requestCode < 0; i--) {
                ShadowActivity.IntentForResult forResult = shadowOf(stack.get(i).get()).peekNextStartedActivityForResult();
                if (forResult != null && forResult.intent.filterEquals(started)) {
                    requestCode = shadowOf(stack.get(i).get()).getNextStartedActivityForResult().requestCode;
                }
            }
            push(started, requestCode);
            return;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing()) {
                pop(i);
                return;
            }
        }
    }

    private void push(Intent intent, int requestCode) {
        if (!stack.isEmpty() && !top().isFinishing()) {
            stack.get(stack.size() - 1).pause();
        }
        if (intent.getComponent() == null) { // a view intent the app hands to another app (browser, mail...)
            System.out.println("-> handed to another app: " + intent);
            stack.get(stack.size() - 1).resume();
            return;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            stack.add(controller);
            requestCodes.add(requestCode);
            requests.add(intent);
            controller.setup();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private void pop(int index) {
        ActivityController<? extends Activity> controller = stack.remove(index);
        int requestCode = requestCodes.remove(index);
        Intent request = requests.remove(index);
        Activity finished = controller.get();
        ShadowActivity shadow = shadowOf(finished);
        controller.pause().stop().destroy();
        if (index > 0 && index == stack.size()) {
            ActivityController<? extends Activity> below = stack.get(index - 1);
            if (requestCode >= 0) {
                shadowOf(below.get()).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
            }
            if (!below.get().isFinishing()) {
                below.resume();
            }
        }
    }

    /** The visible views of a screen: class, id and text. */
    public static String describe(Activity activity) {
        if (activity == null) {
            return "(no screen)";
        }
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName());
        if (activity.getTitle() != null) {
            out.append(" \"").append(activity.getTitle()).append('"');
        }
        describe(activity.getWindow().getDecorView(), "  ", out);
        return out.toString();
    }

    private static void describe(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append('\n').append(indent).append(view.getClass().getSimpleName());
        if ((view.getId() >>> 24) == 0x7f || (view.getId() >>> 24) == 0x01) { // ids of resources, not generated ones
            out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        } else if (view instanceof WebView && ((WebView) view).getUrl() != null) {
            out.append(" <").append(((WebView) view).getUrl()).append('>');
        } else if (view.getContentDescription() != null) {
            out.append(" [").append(view.getContentDescription()).append(']');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), indent + "  ", out);
            }
        }
    }

    /** The visible view whose text or content description is the given one, or null. */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if ((root instanceof TextView && text.contentEquals(((TextView) root).getText()))
                || (root.getContentDescription() != null && text.contentEquals(root.getContentDescription()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the given type under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view that shows the text, or the nearest clickable view around it. */
    public static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + describe(activity));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Draws the screen into a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
