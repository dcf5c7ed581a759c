/*
 * Runs RemoteControlActivity against a Helm MFDStandIn: opening it from the device detail, waiting
 * for the stream view, and checking touches, hardware keys, the lock banner, view-only mode,
 * reconnection and stream failure. openRemoteControl sets mHelm, which keysReceived and the tests
 * read afterwards, so every test calls it first. Helpers find the StreamView by walking the
 * window's view tree, send touches as raw MotionEvents, pair each keypad button of the adapter
 * with its row's view, and read the session-end analytics event.
 */
package com.ixretra.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.cydenia.kvideo.StreamView;
import com.cydenia.kvideo.StreamViewListener;
import com.ixretra.link.activities.MainActivity;
import com.ixretra.link.activities.RemoteControlActivity;
import com.ixretra.link.adapters.RemoteRecyclerViewAdapter;
import com.ixretra.link.models.mfd_remote.RemoteControlButton;
import com.ixretra.link.models.mfd_remote.RemoteHardwareKeyButton;
import com.ixretra.navicosdk.model.MFDRemoteControlHardwareKey;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import standin.MFDStandIn;

/** Jobs 9 and 10: remote control of an MFD over a stream of its screen, and view only. */
public class RemoteControlTest extends AppTest {
    /**
     * Set anew by openRemoteControl in each test.
     */
    private MFDStandIn mHelm;

    /** From the detail of a connected device, its remote-control item. */
    private RemoteControlActivity openRemoteControl() throws Exception {
        mHelm = startStandIn(new MFDStandIn("127.0.0.1", "Helm", "NSS", "Simrad", "1001", "60.1"));
        MainActivity detail = openDetail("Helm");
        detail.findViewById(R.id.device_detail_remote_control_item).performClick();
        // Robolectric records the intent the detail starts instead of opening the activity, so the
        // test launches it with that intent.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        return launch(RemoteControlActivity.class, intent);
    }

    /**
     * Depth-first: returns the view itself if it has the type, otherwise the first match among its
     * descendants, or null; a view that is not a ViewGroup ends the loop at once.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static StreamView stream(RemoteControlActivity activity) {
        // Null when no StreamView is attached; the tests read that as the stream being gone.
        return find(activity.getWindow().getDecorView(), StreamView.class);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, with meta state 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // A tap is a DOWN followed by an UP at the same point.
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /** The keypad's buttons for hardware keys, each with the view that shows it. */
    private static List<Object[]> hardwareKeyButtons(RemoteControlActivity activity) {
        // A RecyclerView only has children for bound rows, so only those buttons are returned.
        RecyclerView panel = (RecyclerView) activity.findViewById(R.id.remote_contro_recycler_view);
        List<RemoteControlButton> buttons = ((RemoteRecyclerViewAdapter) panel.getAdapter()).getRemoteLayout().getRemoteControlButtons();
        List<Object[]> keys = new ArrayList<>();
        for (int i = 0; i < panel.getChildCount(); i++) {
            // getChildAdapterPosition maps each child to its index in the adapter's list, since
            // child order need not follow adapter order.
            RemoteControlButton button = buttons.get(panel.getChildAdapterPosition(panel.getChildAt(i)));
            if (button instanceof RemoteHardwareKeyButton) {
                // Pairs the hardware key with the first child of its row, the view the tests click
                // and check for enabled.
                keys.add(new Object[] {((RemoteHardwareKeyButton) button).getHardwareKey(), ((ViewGroup) panel.getChildAt(i)).getChildAt(0)});
            }
        }
        return keys;
    }

    private String keysReceived() {
        StringBuilder keys = new StringBuilder();
        for (int[] key : mHelm.getKeys()) {
            // key[0] is the code and key[1] == 1 means pressed, anything else released; events
            // [33,1] then [33,0] give "33 pressed, 33 released".
            keys.append(keys.length() > 0 ? ", " : "").append(key[0]).append(key[1] == 1 ? " pressed" : " released");
        }
        return keys.toString();
    }

    /** Leaves remote control with the button and ends the activity as Android would. */
    private void leaveWith(RemoteControlActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        // The button must finish the activity itself; the lifecycle is then driven by hand, since
        // Robolectric does not end it alone.
        assertTrue(activity.isFinishing());
        controllerOf(activity).pause().stop().destroy();
    }

    private static String endOfSession(String attribute) {
        for (CustomEvent event : Answers.getInstance().getEvents()) {
            // The first event with this name is used; String.valueOf turns a missing attribute
            // into "null".
            if (event.getName().equals("Remote Control Session End")) return String.valueOf(event.getAttributes().get(attribute));
        }
        return null;
    }

    @Test
    public void accessGrantedStreamsTheScreenAndSendsTouchesAndKeys() throws Exception {
        final RemoteControlActivity activity = openRemoteControl();
        // Before the stream arrives, the connection screen shows "Connecting".
        assertTrue(screen(activity).startsWith("Connecting\n"));

        waitFor("the stream", () -> stream(activity) != null && activity.findViewById(R.id.mfd_remote_widget_keypad_image_button) != null, 15000);
        StreamView stream = stream(activity);
        // The stream URL is built from the device's address.
        assertEquals("rtsp://127.0.0.1/screenmirror", stream.getUrl());

        // Tapping the view's centre must reach the device within 2 units of the centre of its
        // screen, which allows for rounding when view coordinates are scaled to the device's
        // screen size.
        tap(stream, stream.getWidth() / 2f, stream.getHeight() / 2f);
        // Two touches are expected, one for the DOWN and one for the UP.
        waitFor("the touch at the screen's centre", () -> mHelm.getTouches().size() == 2);
        for (int[] touch : mHelm.getTouches()) {
            assertTrue(Math.abs(touch[0] - MFDStandIn.SCREEN_WIDTH / 2) <= 2 && Math.abs(touch[1] - MFDStandIn.SCREEN_HEIGHT / 2) <= 2);
        }
        // The third field of each recorded touch tells the two apart: 0 for the first, 2 for the
        // second.
        assertEquals(0, mHelm.getTouches().get(0)[2]);
        assertEquals(2, mHelm.getTouches().get(1)[2]);

        activity.findViewById(R.id.mfd_remote_widget_keypad_image_button).performClick();
        waitFor("the keypad", () -> !hardwareKeyButtons(activity).isEmpty());
        View menu = null;
        boolean page = false;
        for (Object[] key : hardwareKeyButtons(activity)) {
            MFDRemoteControlHardwareKey hardwareKey = (MFDRemoteControlHardwareKey) key[0];
            if (hardwareKey.isMenu()) menu = (View) key[1];
            // page collects whether any key is a page key with code 25.
            page |= hardwareKey.isPage() && hardwareKey.getCode() == 25;
        }
        assertTrue("Page is always added", page);
        tap(menu, 5, 5);
        waitFor("the key pressed and released", () -> mHelm.getKeys().size() == 2);
        // The menu key's tap reaches the device as a press then a release of code 33.
        assertEquals("33 pressed, 33 released", keysReceived());
    }

    @Test
    public void theStreamBuildsItsShaderProgramFromTheRawShaders() throws Exception {
        final RemoteControlActivity activity = openRemoteControl();
        waitFor("the stream", () -> stream(activity) != null, 15000);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("KGLSetup");
        // Three log lines under this tag are expected, and none of them may start with an error
        // phrase.
        assertEquals("the three sampler locations, logged once the program links", 3, logs.size());
        for (ShadowLog.LogItem item : logs) {
            assertFalse(item.msg, item.msg.startsWith("Could not") || item.msg.startsWith("Shaders are not loaded"));
        }
    }

    @Test
    public void aLockFromTheDeviceShowsTheBannerAndLocksEveryKeyButPage() throws Exception {
        final RemoteControlActivity activity = openRemoteControl();
        waitFor("the stream", () -> activity.findViewById(R.id.mfd_remote_widget_keypad_image_button) != null, 15000);
        activity.findViewById(R.id.mfd_remote_widget_keypad_image_button).performClick();
        View banner = activity.findViewById(R.id.fragment_remote_contro_video_stream_remote_lock_view);
        assertEquals(View.GONE, banner.getVisibility());

        mHelm.sendLock(true);
        waitFor("the banner", () -> banner.getVisibility() == View.VISIBLE);
        assertEquals("The device has locked its controls\n", texts(banner));
        waitFor("the keys locked", () -> !hardwareKeyButtons(activity).isEmpty());
        for (Object[] key : hardwareKeyButtons(activity)) {
            // Enabled equals isPage: page keys stay usable under the lock and every other key is
            // disabled.
            assertEquals(((MFDRemoteControlHardwareKey) key[0]).isPage(), ((View) key[1]).isEnabled());
        }

        mHelm.sendLock(false);
        waitFor("the banner gone", () -> banner.getVisibility() == View.GONE);
        // Once unlocked, every key is enabled again.
        for (Object[] key : hardwareKeyButtons(activity)) assertTrue(((View) key[1]).isEnabled());
    }

    @Test
    public void theStreamOpensAgainWhenTheAppComesBack() throws Exception {
        final RemoteControlActivity activity = openRemoteControl();
        waitFor("the stream", () -> stream(activity) != null, 15000);
        controllerOf(activity).pause().stop();
        // Stopping the activity removes the stream view.
        assertNull(stream(activity));

        controllerOf(activity).restart().resume();
        // No wait is needed here: restart and resume bring the stream back at once.
        assertEquals("rtsp://127.0.0.1/screenmirror", stream(activity).getUrl());
    }

    @Test
    public void refusedAccessOffersViewOnlyWhereATapTogglesTheBanner() throws Exception {
        final RemoteControlActivity activity = openRemoteControl();
        mHelm.setRefusingAccess(true);
        waitFor("access denied", () -> screen(activity).startsWith("Access denied\n"), 15000);

        activity.findViewById(R.id.remote_control_connection_view_only_button).performClick();
        waitFor("the view-only stream", () -> stream(activity) != null);
        View banner = activity.findViewById(R.id.fragment_remote_contro_video_stream_remote_lock_view);
        assertEquals("View only: the device's controls are locked\n", texts(banner));
        StreamView stream = stream(activity);
        // In view only, a tap toggles the banner: the first hides it and the second shows it
        // again.
        tap(stream, 10, 10);
        assertEquals(View.GONE, banner.getVisibility());
        tap(stream, 10, 10);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // View only sends no touches to the device.
        assertTrue(mHelm.getTouches().isEmpty());

        leaveWith(activity, R.id.remote_lock_view_exit_button);
        assertEquals("View only", endOfSession("Type"));
        assertEquals("Cancelled", endOfSession("End Reason"));
    }

    @Test
    public void aDroppedConnectionReconnectsAndALostDeviceShowsDisconnected() throws Exception {
        final RemoteControlActivity activity = openRemoteControl();
        waitFor("the stream", () -> stream(activity) != null, 15000);

        mHelm.dropRemoteConnections();
        // After the drop the stream view is removed and the connection screen is back.
        waitFor("connecting again", () -> stream(activity) == null && screen(activity).startsWith("Connecting\n"));
        waitFor("the stream again", () -> stream(activity) != null, 15000);
        // The first connection's protocol thread ended with its cleanup.
        waitFor("one protocol thread", () -> Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().equals("RemoteProtocol.Thread")).count() == 1);

        mHelm.stop();
        waitFor("the disconnected screen", () -> screen(activity).startsWith("Disconnected\n"), 15000);
        leaveWith(activity, R.id.remote_control_connection_cancel_button);
        assertEquals("Disconnected", endOfSession("End Reason"));
        assertEquals("Controlled", endOfSession("Type"));
        // The drop and the stop count as two disconnections; one reconnection followed the drop.
        assertEquals("2", endOfSession("Disconnections"));
        assertEquals("1", endOfSession("Reconnections"));
    }

    @Test
    public void aStreamFailureShowsTheFailureScreen() throws Exception {
        final RemoteControlActivity activity = openRemoteControl();
        waitFor("the stream", () -> stream(activity) != null, 15000);

        // The renderer reports that the stream failed.
        StreamViewListener listener = (StreamViewListener) activity.getSupportFragmentManager().findFragmentById(R.id.remote_control_container);
        listener.StreamViewFailed(stream(activity));

        waitFor("the failure screen", () -> screen(activity).startsWith("Stream failed\n"));
        // The failure screen replaces the stream and offers the cancel button.
        assertNull(stream(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.remote_control_connection_cancel_button).getVisibility());
    }
}
