/*
 * Exercises the device detail screen of MainActivity against MFDStandIn devices: header text and
 * brand colour, backups fetched from the device, clearing or forgetting a device, and the Wi-Fi
 * settings link. A backup starts with a click on a backup item's button, goes through the device's
 * transfer, and ends as a Backup record on the MFD plus a file under the app's files directory.
 * The tests follow that path by polling storedMFD until the record appears. One test calls
 * LinkRealmObject.delete directly on an MFD that was never saved, to check that its backup files
 * go too.
 */
package com.ixretra.link;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.ixretra.link.activities.MainActivity;
import com.ixretra.link.models.Backup;
import com.ixretra.link.models.LinkRealmObject;
import com.ixretra.link.models.MFD;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import standin.MFDStandIn;

/** Jobs 4, 5, 7 and 8: the detail of a device, its backups, forgetting it, and the Wi-Fi settings. */
public class DeviceDetailTest extends AppTest {

    @Test
    public void theDetailShowsTheDeviceInItsBrandColours() throws Exception {
        // The brand "BandG" is what makes the BnG primary colour the expected header colour.
        startStandIn(new MFDStandIn("127.0.0.2", "Flybridge", "Zeus3S GH MPU", "BandG", "2002", "60.1"));
        MainActivity activity = openDetail("Flybridge");

        View header = activity.findViewById(R.id.device_detail_header_view);
        // The expected string is name, model and brand, each ending in a newline.
        assertEquals("Flybridge\nZeus3S GH MPU\nBandG\n", texts(header));
        // The cast fails the test unless the header background is a plain ColorDrawable.
        assertEquals(ContextCompat.getColor(activity, R.color.colorBnGPrimary), ((ColorDrawable) header.getBackground()).getColor());
        for (int id : new int[] {R.id.device_detail_remote_control_section, R.id.device_detail_settings_section, R.id.device_detail_waypoints_section}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertTrue(activity.findViewById(R.id.device_detail_remote_control_item).isClickable());
        assertTrue(activity.findViewById(R.id.device_detail_backup_item_button).isEnabled());
        // No backup anywhere yet, so nothing can be applied.
        assertFalse(activity.findViewById(R.id.device_detail_settings_apply_item).isClickable());
    }

    @Test
    public void backingUpSavesTheFileRecordsTheBackupAndShowsItsDate() throws Exception {
        MFDStandIn helm = startStandIn(new MFDStandIn("127.0.0.1", "Helm", "NSS", "Simrad", "1001", "60.1"));
        final MainActivity activity = openDetail("Helm");
        View waypoints = activity.findViewById(R.id.device_detail_waypoints_backup_item);

        // Looking up the button inside the waypoints item picks that item's button rather than the
        // first one in the activity.
        waypoints.findViewById(R.id.device_detail_backup_item_button).performClick();
        // The busy flag is already set as soon as the click returns, before the transfer finishes.
        assertTrue(storedMFD("Helm").isBackingUpWaypoints());
        waitFor("the backup recorded", () -> storedMFD("Helm").getLatestWaypointsBackup() != null, 10000);

        Backup backup = storedMFD("Helm").getLatestWaypointsBackup();
        // The saved file must hold exactly the bytes the device served.
        assertArrayEquals(helm.getWaypoints(), Files.readAllBytes(backup.getFile(activity).toPath()));
        // The trailing "/" keeps a sibling directory whose name merely starts with the same prefix
        // from passing.
        assertTrue(backup.getFile(activity).getAbsolutePath().startsWith(activity.getFilesDir().getAbsolutePath() + "/"));
        assertEquals("Waypoints, routes and tracks of Helm backed up", ShadowToast.getTextOfLatestToast());
        waitFor("the date shown", () -> texts(waypoints).startsWith("Last backed up "));
        assertFalse(storedMFD("Helm").isBackingUpOrApplying());

        // A second backup replaces the first, file and all.
        waypoints.findViewById(R.id.device_detail_backup_item_button).performClick();
        // Compares references, so this waits until the latest backup is a different object from
        // the first.
        waitFor("the second backup", () -> storedMFD("Helm").getLatestWaypointsBackup() != backup, 10000);
        assertEquals(1, storedMFD("Helm").getWaypointsBackups().size());
        // The first backup's file must be gone once the second replaces it.
        assertFalse(backup.getFile(activity).exists());
        assertEquals(1, Backup.allForType(storedMFD("Helm").getLatestWaypointsBackup()).size());
    }

    @Test
    public void anUnsavedDeviceIsCleanedUpWithItsBackupFiles() throws Exception {
        MFD mfd = new MFD();
        Backup backup = new Backup();
        // The record is only in memory; createNewFile returns false if the file already exists, so
        // a leftover file fails the assertion.
        backup.setStorageRelativePath("unsaved.bak");
        File file = backup.getFile(RuntimeEnvironment.getApplication());
        assertTrue(file.createNewFile());
        mfd.addBackup(backup);

        // On a thread of its own, so that a cleanup that never ends fails here.
        FutureTask<Void> cleanup = new FutureTask<>(() -> LinkRealmObject.delete(mfd), null);
        Thread thread = new Thread(cleanup);
        // A daemon thread, so a cleanup that hangs cannot keep the JVM running after the test has
        // failed.
        thread.setDaemon(true);
        thread.start();
        // get throws TimeoutException if the delete has not returned within five seconds.
        cleanup.get(5, TimeUnit.SECONDS);
        assertTrue(mfd.getBackups().isEmpty());
        assertFalse(file.exists());
    }

    @Test
    public void aFailedBackupShowsTheAlertAndClearsTheBusyState() throws Exception {
        MFDStandIn helm = startStandIn(new MFDStandIn("127.0.0.1", "Helm", "NSS", "Simrad", "1001", "60.1"));
        final MainActivity activity = openDetail("Helm");
        // Transfers fail only from here on, so the detail itself loads normally.
        helm.setFailingTransfers(true);

        activity.findViewById(R.id.device_detail_settings_backup_item).findViewById(R.id.device_detail_backup_item_button).performClick();

        waitFor("the alert", () -> "Backup failed".equals(latestAlertTitle()), 10000);
        MFD mfd = storedMFD("Helm");
        assertFalse(mfd.isBackingUpSettings());
        assertTrue(mfd.getSettingsBackups().isEmpty());
        // Looked up from the activity, so this is the first backup button in the view tree.
        waitFor("the button back", () -> activity.findViewById(R.id.device_detail_backup_item_button).getVisibility() == View.VISIBLE);
    }

    @Test
    public void clearingAConnectedDeviceDeletesItsBackupsAndTheirFiles() throws Exception {
        startStandIn(new MFDStandIn("127.0.0.1", "Helm", "NSS", "Simrad", "1001", "60.1"));
        final MainActivity activity = openDetail("Helm");
        View clear = activity.findViewById(R.id.device_detail_clear_data_button);
        // The clear button stays hidden while the device has no backups.
        assertEquals(View.GONE, clear.getVisibility());
        Backup settings = backUp(activity, "Helm", R.id.device_detail_settings_backup_item, Backup.Type.SETTINGS);
        Backup waypoints = backUp(activity, "Helm", R.id.device_detail_waypoints_backup_item, Backup.Type.WAYPOINTS);
        // The file paths are taken now, while the backup records still exist.
        File[] files = {settings.getFile(activity), waypoints.getFile(activity)};
        waitFor("the clear button", () -> clear.getVisibility() == View.VISIBLE);
        assertEquals("Clear saved data", ((TextView) clear).getText().toString());

        clear.performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        assertTrue(storedMFD("Helm").getBackups().isEmpty());
        assertFalse(files[0].exists() || files[1].exists());
        waitFor("the clear button hidden", () -> clear.getVisibility() == View.GONE);
        // With its backups cleared, the settings item reads "No backup" again.
        assertEquals("No backup\n", texts(activity.findViewById(R.id.device_detail_settings_backup_item)
                .findViewById(R.id.device_detail_backup_item_text_view)));
    }

    @Test
    public void aDisconnectedDeviceCanBeForgotten() throws Exception {
        MFDStandIn helm = startStandIn(new MFDStandIn("127.0.0.1", "Helm", "NSS", "Simrad", "1001", "60.1"));
        final MainActivity activity = openDetail("Helm");
        // Stopping the device leaves it disconnected, which turns the clear button into a forget
        // button.
        helm.stop();
        TextView forget = (TextView) activity.findViewById(R.id.device_detail_clear_data_button);
        waitFor("the forget button", () -> "Forget this device".contentEquals(forget.getText()));
        // Remote control cannot be opened while the device is disconnected.
        assertFalse(activity.findViewById(R.id.device_detail_remote_control_item).isClickable());

        forget.performClick();
        assertEquals("Forget this device and delete its saved backups?", latestAlertMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        assertNull(storedMFD("Helm"));
        // Only the list's title and footer remain once the device is forgotten.
        waitFor("the list without it", () -> screen(activity).equals("Devices\nAdd device manually\nSwitch Wi-Fi\n"));
    }

    @Test
    public void switchWiFiOpensTheWiFiSettings() {
        MainActivity activity = launch(MainActivity.class);
        activity.findViewById(R.id.device_list_footer_switch_wifi_button).performClick();
        // Robolectric records the started intent instead of opening the settings.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
