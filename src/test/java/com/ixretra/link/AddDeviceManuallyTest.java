/*
 * Tests adding a device by its address from the list's footer button. openFromTheList takes the
 * intent that MainActivity starts and launches it under test, because Robolectric records started
 * activities rather than running them. One test expects the screen to close with the device stored
 * and then connected. The other expects the No device found alert for an empty address and for an
 * address with no device.
 */
package com.ixretra.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixretra.link.activities.AddDeviceManuallyActivity;
import com.ixretra.link.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.MFDStandIn;

/** Job 3: a device added by its IP address. */
public class AddDeviceManuallyTest extends AppTest {

    private AddDeviceManuallyActivity openFromTheList() {
        MainActivity list = launch(MainActivity.class);
        list.findViewById(R.id.device_list_footer_add_device_manually_button).performClick();
        // The intent the footer button started, as recorded by Robolectric.
        Intent intent = shadowOf(list).getNextStartedActivity();
        return launch(AddDeviceManuallyActivity.class, intent);
    }

    private static void add(AddDeviceManuallyActivity activity, String address) {
        ((EditText) activity.findViewById(R.id.activity_add_device_manually_ip_edit_text)).setText(address);
        activity.findViewById(R.id.activity_add_device_manually_add_button).performClick();
    }

    private static String alertTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed alert counts as none, so a stale alert does not satisfy the check.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void anAddressWithADeviceClosesTheScreenAndStoresTheDeviceConnected() throws Exception {
        startStandIn(new MFDStandIn("127.0.0.2", "Flybridge", "Zeus3S GH MPU", "BandG", "2002", "60.1")).setAnnouncing(false);
        final AddDeviceManuallyActivity activity = openFromTheList();

        add(activity, "127.0.0.2");
        // The progress bar is checked right after the click, before any waiting runs the looper.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_add_device_manually_add_progress_bar).getVisibility());
        waitFor("the screen closed", activity::isFinishing, 10000);
        assertEquals("BandG", storedMFD("Flybridge").getBrand());
        // The connection is checked after the screen has closed, within the default 5 seconds.
        waitFor("the device connected", () -> storedMFD("Flybridge").getConnected());
    }

    @Test
    public void anEmptyAddressOrOneWithNoDeviceShowsTheAlert() throws Exception {
        final AddDeviceManuallyActivity activity = openFromTheList();

        add(activity, "");
        assertEquals("No device found", alertTitle());
        // The dismissal clears the way for the second check, which must see a new alert.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // The Add button is visible again after the empty address.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_add_device_manually_add_button).getVisibility());

        add(activity, "127.0.0.9");
        // For an address with no device the alert appears only after a wait, so the check polls
        // for up to 10 seconds.
        waitFor("the alert after the discovery timeout", () -> "No device found".equals(alertTitle()), 10000);
        assertFalse(activity.isFinishing());
    }
}
