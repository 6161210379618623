/*
 * Keeps the test's own back stack of ActivityControllers and turns Robolectric's record of started
 * activities into real lifecycles, so a test can press a button and call follow to get the screen
 * the app ends on. follow alternates settle, which runs the main looper until app threads go
 * quiet, with starting queued intents and removing finished screens. Intents whose component class
 * cannot be loaded go to outsideIntents instead. One static stub server is shared by every driver,
 * so its request counts add up across tests. endProcess and restart reset chosen statics by
 * reflection.
 */
package com.syvotix.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.xml.loader.cache.XmlDataCache;
import com.github.droidfu.imageloader.ImageLoader;
import com.syvotix.R;
import com.syvotix.dao.DatabaseHelper;
import com.syvotix.layout.AbstractSliderActivity;
import com.syvotix.layout.SplashActivity;
import com.syvotix.versioning.VersionDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubStationServer;

/**
 * The host's part: starts the stub station server, launches the app from its launcher intent,
 * starts each activity the app asks for as Android would (pausing the one below, resuming it when
 * the top one finishes, with its result when it was started for one), waits for the background
 * work and draws screens to PNG files.
 */
public class AppDriver {

    /**
     * Tests build their URLs from this port, so it must not change.
     */
    public static final int PORT = 18089;
    private static StubStationServer server;

    /**
     * Ordered from the bottom up; the last controller is the screen on top.
     */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents the app started for other apps (share, e-mail, store). */
    public final List<Intent> outsideIntents = new ArrayList<>();
    /** Request codes of the screens started for a result; the result goes back when they finish. */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    /** When set, each screen is drawn to target/screens/ once its work has settled. */
    public boolean capture;
    /**
     * Numbers each screenshot, so the file names sort in the order the screens were shown, for
     * example 3-HomeActivity.
     */
    private int captured;

    /**
     * Starts the server on the first call and keeps it for later drivers. An IOException on start
     * becomes an IllegalStateException.
     */
    public static synchronized StubStationServer server() {
        if (server == null) {
            try {
                server = StubStationServer.start(PORT, new File("stubs/stubserver/data"));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Stops the stub server; the next server() call starts it again. */
    public static synchronized void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Steps of a test that may throw. */
    public interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps while the server's data file (under stubs/stubserver/data/) holds the changed text, then puts it back. */
    public static void withServedData(String file, UnaryOperator<String> change, Steps steps) throws Exception {
        Path path = Paths.get("stubs/stubserver/data/" + file);
        // The original bytes are kept exactly as read, so the finally block restores the file byte
        // for byte, even when the steps throw.
        byte[] served = Files.readAllBytes(path);
        try {
            Files.write(path, change.apply(new String(served, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
            steps.run();
        } finally {
            Files.write(path, served);
        }
    }

    /** Launches the app as the launcher does and follows it until the background work settles. */
    public Activity launch() {
        server();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // push sets up the splash screen; follow then starts whatever screen it goes on to.
        push(Robolectric.buildActivity(SplashActivity.class, launcher));
        return follow();
    }

    /** Starts what the app asked for and finishes what it closed, until nothing changes. */
    public Activity follow() {
        // Each pass may start or finish screens that queue more work, so passes repeat until one
        // changes nothing.
        for (boolean changed = true; changed;) {
            settle();
            changed = false;
            // Screens are drawn after settle, so their loaded content appears in the picture.
            if (capture && top() != null) {
                try {
                    System.out.println("screen: " + screenshot(top(), ++captured + "-" + top().getClass().getSimpleName()));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            IntentForResult next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null) {
                // Each start is also recorded in the plain started-activity queue, so the matching
                // entry is taken from there too.
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // Outside intents return false, so they alone never cause another pass.
                changed |= start(next.intent, next.requestCode);
            }
            // Scanning from the top down keeps the indexes still to be checked valid while entries
            // are removed.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    boolean top = i == stack.size() - 1;
                    Activity done = stack.remove(i).pause().stop().destroy().get();
                    // Only a finishing top screen brings back the one below. That screen is
                    // restarted, gets its result if it was started for one, and is then resumed.
                    // onActivityResult therefore comes before onResume.
                    if (top && !stack.isEmpty()) {
                        ActivityController<? extends Activity> below = stack.get(stack.size() - 1).restart();
                        Integer requestCode = requestCodes.remove(done);
                        if (requestCode != null) {
                            shadowOf(below.get()).callOnActivityResult(requestCode, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                        }
                        below.resume();
                    }
                    changed = true;
                }
            }
        }
        // Returns null once every screen has finished.
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> type) {
        // Throws ClassCastException when the top screen is of another type, and returns null when
        // the stack is empty.
        return type.cast(top());
    }

    @SuppressWarnings("unchecked")
    private boolean start(Intent intent, int requestCode) {
        Class<? extends Activity> type;
        try {
            // An intent without a component, such as a chooser, throws here, and so does a class
            // that cannot be loaded. Either way the intent is kept as an outside intent and
            // nothing is pushed.
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (Exception e) {
            outsideIntents.add(intent);
            return false;
        }
        // With FLAG_ACTIVITY_CLEAR_TOP, the nearest screen of the same class and every screen
        // above it are destroyed before a new one is pushed. For example, a stack A, B, C given a
        // CLEAR_TOP intent for A ends as just a new A.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().getClass() == type) {
                    while (stack.size() > i) {
                        stack.remove(stack.size() - 1).pause().stop().destroy();
                    }
                    break;
                }
            }
        }
        push(Robolectric.buildActivity(type, intent));
        // Plain starts are recorded with request code -1, so only starts for a result are
        // remembered.
        if (requestCode >= 0) {
            requestCodes.put(top(), requestCode);
        }
        return true;
    }

    private void push(ActivityController<? extends Activity> controller) {
        // A finishing top screen is not paused here, because follow removes and destroys it
        // itself.
        if (!stack.isEmpty() && !top().isFinishing()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        stack.add(controller);
        // setup runs create, start, post-create and resume, then makes the window visible.
        controller.setup();
    }

    /**
     * Ends the app's process as Android would: its screens go and every static the process held
     * is dropped; the files and preferences stay.
     */
    public void endProcess() throws Exception {
        while (!stack.isEmpty()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
        }
        // settle lets the destroyed screens' background work end before the statics are dropped.
        settle();
        RuntimeEnvironment.getApplication().onTerminate();
        // The helper the static held is closed once the field has been cleared.
        DatabaseHelper database = (DatabaseHelper) reset(DatabaseHelper.class, "instance", null);
        if (database != null) {
            database.close();
        }
        reset(XmlDataCache.class, "cache", null);
        reset(AbstractSliderActivity.class, "isFirstScreen", true);
        reset(AbstractSliderActivity.class, "selectedSliderItemId", R.id.navigationBarButtonHome);
        reset(VersionDialog.class, "instance", null);
        reset(ImageLoader.class, "imageCache", null);
    }

    /** Ends the process and starts the app again from its launcher. */
    public Activity restart() throws Exception {
        endProcess();
        // onCreate runs again on the same application object before the launcher intent is
        // replayed.
        RuntimeEnvironment.getApplication().onCreate();
        return launch();
    }

    private static Object reset(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The old value is returned so the caller can release it.
        Object old = field.get(null);
        field.set(null, value);
        return old;
    }

    /** Presses back on the top screen and follows. */
    public Activity back() {
        top().onBackPressed();
        return follow();
    }

    /** Runs the main looper until no app code works in the background and no task is queued. */
    public static void settle() {
        // Work counts as settled after three checks in a row find nothing busy. Each check follows
        // 40 ms of looper time and 40 ms of real time. After 30 s, settle stops waiting without
        // failing.
        long end = System.currentTimeMillis() + 30000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            quiet = busy() ? 0 : quiet + 1;
            sleep(40);
        }
        // A last idle runs the tasks the final pass left posted for the current time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits, running the main looper, until the condition holds; fails after 20 seconds. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        // Unlike settle, this fails instead of returning when the time runs out.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            sleep(40);
        }
    }

    private static boolean busy() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            // The test's own thread and threads with no frames are skipped.
            if (e.getKey() == Thread.currentThread() || e.getValue().length == 0) {
                continue;
            }
            // A thread whose top frame is in Thread, as in Thread.sleep, counts as waiting and is
            // never busy.
            boolean sleeping = e.getValue()[0].getClassName().equals(Thread.class.getName());
            for (StackTraceElement frame : e.getValue()) {
                String name = frame.getClassName();
                // Any other thread that is running code from these packages counts as background
                // work still going on.
                if (!sleeping && (name.startsWith("com.syvotix.") || name.startsWith("com.android.")
                        || name.startsWith("com.github.droidfu.") || name.startsWith("net.pelsalio."))) {
                    return true;
                }
            }
        }
        // With no such thread, work is still pending if the main looper has tasks queued.
        return !shadowOf(Looper.getMainLooper()).isIdle();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so callers can still see it.
            Thread.currentThread().interrupt();
        }
    }

    /** The texts of the shown text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, because its children are never
        // visited.
        if (view.getVisibility() == View.VISIBLE) {
            // Empty texts are left out; a parent's text comes before its children's texts.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                result.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    result.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return result;
    }

    /** The shown views of the type under the view. */
    public static <T extends View> List<T> views(View view, Class<T> type) {
        List<T> result = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (type.isInstance(view)) {
                result.add(type.cast(view));
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    result.addAll(views(((ViewGroup) view).getChildAt(i), type));
                }
            }
        }
        return result;
    }

    /** Scrolls to the row of the list or grid that shows the text (not a row holding a list) and taps it, as a user would. */
    public static void clickItem(View list, String text) {
        AbsListView view = (AbsListView) list;
        for (int i = 0; i < view.getCount(); i++) {
            // setSelection scrolls the row into view and settle lets it bind. The row's child
            // index is its position minus the first visible position: position 12 with 9 shown
            // first is child 3.
            view.setSelection(i);
            settle();
            View row = view.getChildAt(i - view.getFirstVisiblePosition());
            // Disabled rows, rows not laid out and rows that hold their own list or grid are
            // passed over.
            if (view.getAdapter().isEnabled(i) && row != null && texts(row).contains(text)
                    && views(row, AdapterView.class).isEmpty()) {
                view.performItemClick(row, i, view.getItemIdAtPosition(i));
                return;
            }
        }
        // Fails when no enabled row shows the text.
        throw new AssertionError("no row shows " + text);
    }

    /** Taps the row that shows the text and follows what it opens. */
    public Activity open(View list, String text) {
        clickItem(list, text);
        return follow();
    }

    /** Builds the activity's options menu as Android does and selects the item with the id. */
    public static void selectMenuItem(Activity activity, int id) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // onPrepareOptionsMenu also runs, so items it hides or changes are as a user would see
        // them.
        activity.onPrepareOptionsMenu(menu);
        // A missing id fails with "no menu item" instead of passing null on.
        activity.onOptionsItemSelected(java.util.Objects.requireNonNull(menu.findItem(id), "no menu item"));
    }

    /** The latest dialog, when it is showing. */
    public static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when the latest dialog is not an AlertDialog or is no longer showing.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    private static boolean shownOver(Dialog dialog, Activity activity) {
        // The dialog's context is unwrapped layer by layer; the dialog belongs to the activity
        // when one of the layers is that activity.
        for (Context context = dialog.getContext(); context instanceof ContextWrapper; context = ((ContextWrapper) context).getBaseContext()) {
            if (context == activity) {
                return true;
            }
        }
        return false;
    }

    /** Draws the top screen, and the dialog shown over it, into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        View root = activity.getWindow().getDecorView();
        // Both sides are at least 1, because a bitmap cannot be 0 pixels wide or high, as a screen
        // not yet laid out would be.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && shownOver(dialog, activity)) {
            View dialogView = dialog.getWindow().getDecorView();
            // The dialog is centred on the screen: a 300x200 dialog over a 360x640 screen is drawn
            // at (30, 220).
            canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
