/*
 * Base for the app's Robolectric tests. Devices and activities are started through its methods, so
 * that all of them can be stopped after each test. Waiting runs the main looper in small steps of
 * its own clock until a condition holds, with the deadline kept on the real clock. Screens are
 * read as text: texts walks a view tree and joins its shown, non-empty texts one per line, which
 * tests then match with contains and startsWith. stopApp destroys each activity still alive, stops
 * the devices and discovery, then clears the two shared singletons.
 */
package com.ixretra.link;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixretra.link.activities.MainActivity;
import com.ixretra.link.models.Backup;
import com.ixretra.link.models.LinkRealmObject;
import com.ixretra.link.models.MFD;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.MFDStandIn;

/**
 * Runs the app as it starts in its host, with MFD stand-ins on addresses of this machine, and
 * leaves nothing running for the next test: each test is a new start of the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Filled by startStandIn and launch, and emptied of their work by stopApp.
     */
    private final List<MFDStandIn> mStandIns = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> mActivities = new ArrayList<>();

    protected MFDStandIn startStandIn(MFDStandIn standIn) throws Exception {
        mStandIns.add(standIn);
        // The device is recorded before it starts, so stopApp also stops one whose start threw.
        return standIn.start();
    }

    protected <A extends Activity> A launch(Class<A> activityClass, Intent intent) {
        // setup drives the activity through create, start and resume, so it is on screen when
        // returned.
        ActivityController<A> controller = Robolectric.buildActivity(activityClass, intent).setup();
        mActivities.add(controller);
        return controller.get();
    }

    protected <A extends Activity> A launch(Class<A> activityClass) {
        return launch(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass));
    }

    /**
     * Looks the activity up by identity, so a test can drive its lifecycle, for example pause and
     * stop it to go to the background.
     */
    protected ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : mActivities) {
            if (controller.get() == activity) return controller;
        }
        throw new IllegalArgumentException("Not launched here");
    }

    /** Runs the main looper, in steps of 50 ms of its clock, until the condition holds. */
    protected static void waitFor(String what, Callable<Boolean> condition, long timeoutMillis) {
        // The deadline uses the real clock, while each step advances only the looper's clock.
        long deadline = System.currentTimeMillis() + timeoutMillis;
        try {
            while (true) {
                // idleFor moves the looper's clock 50 ms ahead and runs what falls due, so delayed
                // posts fire without real waiting.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                // The condition is checked after each step, so even one that already holds costs
                // one step.
                if (condition.call()) return;
                // fail throws an AssertionError, which is an Error and passes the catch below
                // unchanged. Exceptions from the condition become AssertionErrors instead.
                if (System.currentTimeMillis() > deadline) fail("Timed out waiting for " + what);
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static void waitFor(String what, Callable<Boolean> condition) {
        // The default timeout is 5 seconds.
        waitFor(what, condition, 5000);
    }

    protected static MFD storedMFD(String name) {
        // Returns the first stored MFD with that name, or null when there is none.
        for (Object mfd : LinkRealmObject.all(MFD.class)) {
            if (name.equals(((MFD) mfd).getName())) return (MFD) mfd;
        }
        return null;
    }

    /** The list, with the device connected, then its detail opened by a tap on its row. */
    protected MainActivity openDetail(String name) {
        MainActivity activity = launch(MainActivity.class);
        // The row must show on screen as well as be stored connected, and the null check comes
        // first.
        waitFor("the device connected", () -> storedMFD(name) != null && storedMFD(name).getConnected()
                && screen(activity).contains(name), 15000);
        tapRow(activity, name);
        return activity;
    }

    protected static void tapRow(MainActivity activity, String name) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.device_list_recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row matches only when its sole shown text is the name. Each matching row is
            // clicked.
            if (texts(list.getChildAt(i)).equals(name + "\n")) list.getChildAt(i).performClick();
        }
        waitFor("the detail of " + name, () -> activity.findViewById(R.id.device_detail_header_view) != null
                && texts(activity.findViewById(R.id.device_detail_header_view)).startsWith(name + "\n"));
    }

    /** Backs up from the detail on screen, and waits until the backup is recorded. */
    protected static Backup backUp(MainActivity activity, String name, int backupItem, Backup.Type type) {
        // The backupItem ID picks which backup section's button is pressed.
        activity.findViewById(backupItem).findViewById(R.id.device_detail_backup_item_button).performClick();
        waitFor("the backup", () -> storedMFD(name).getLatestBackup(type) != null, 10000);
        return storedMFD(name).getLatestBackup(type);
    }

    protected static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : dialog;
    }

    protected static void clickDialogButton(int which) {
        Dialog dialog = latestDialog();
        // Platform and support alert dialogs each have their own getButton, so the dialog's class
        // picks the cast.
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        }
        // Runs what the click posted, such as the dialog's dismissal.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The title of the alert dialog on screen, if any. */
    protected static String latestAlertTitle() {
        Dialog dialog = latestDialog();
        if (dialog == null) return null;
        TextView title = (TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        // The support library's title ID is tried first, then the platform's alertTitle ID.
        if (title == null) title = (TextView) dialog.findViewById(dialog.getContext().getResources().getIdentifier("alertTitle", "id", "android"));
        return title == null ? null : title.getText().toString();
    }

    protected static String latestAlertMessage() {
        Dialog dialog = latestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Every text the view shows, in order, one a line. */
    protected static String texts(View view) {
        StringBuilder builder = new StringBuilder();
        collectTexts(view, builder);
        return builder.toString();
    }

    private static void collectTexts(View view, StringBuilder builder) {
        // Views that are invisible or gone are skipped, with all of their children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts add no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            builder.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Depth first in child order, so the lines follow the order of the view tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), builder);
        }
    }

    protected static String screen(Activity activity) {
        // The decor view covers the whole window, not only the content view.
        return texts(activity.getWindow().getDecorView());
    }

    @After
    public void stopApp() throws Exception {
        for (ActivityController<? extends Activity> controller : mActivities) {
            // The lifecycle is unwound in order, and activities already destroyed are skipped.
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        for (MFDStandIn standIn : mStandIns) standIn.stop();
        MFDDiscoveryManager.getInstance().stopMulticastDiscovering();
        MFDDiscoveryManager.getInstance().disconnectAllMFDsConnections();
        // Runs what stopping posted before the singletons are dropped.
        shadowOf(Looper.getMainLooper()).idle();
        // The next test is a new start of the app, as in a new process.
        clearStatic(MFDDiscoveryManager.class, "sharedInstance");
        clearStatic(DataStore.class, "sharedInstance");
    }

    /**
     * Reflection sets the static field to null, even when the field is private.
     */
    private static void clearStatic(Class<?> clazz, String name) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
