/*
 * Tests applying one device's settings backup to another. chooseFlybridgesSettingsForHelm starts
 * two MFDStandIn devices, backs up Flybridge's settings from its detail, goes back, and opens
 * Helm's settings apply screen. choose picks Flybridge's backup from the second section, records
 * the confirmation screen and accepts the alert. The tests then check the settings the devices
 * hold, the stored applying flag, and the dialogs or notification in three cases: a success, a
 * failure retried in the background, and a backup whose file was deleted.
 */
package com.ixretra.link;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

import com.ixretra.link.activities.MainActivity;
import com.ixretra.link.models.Backup;

import org.junit.Test;
import org.robolectric.annotation.Config;

import standin.MFDStandIn;

/** Job 6: applying another device's backup, on a phone with room for every warning. */
@Config(qualifiers = "w360dp-h800dp")
public class ApplyBackupTest extends AppTest {
    /**
     * Kept so the tests can compare the settings each device holds and make Helm's transfers fail.
     */
    private MFDStandIn mHelm;
    private MFDStandIn mFlybridge;

    /** Flybridge's settings backed up, then Helm's choice of settings backups on screen. */
    private MainActivity chooseFlybridgesSettingsForHelm() throws Exception {
        mHelm = startStandIn(new MFDStandIn("127.0.0.1", "Helm", "NSS", "Simrad", "1001", "60.1"));
        mFlybridge = startStandIn(new MFDStandIn("127.0.0.2", "Flybridge", "Zeus3S GH MPU", "BandG", "2002", "60.1"));
        // openDetail waits until Flybridge is stored, connected and shown before tapping its row.
        MainActivity activity = openDetail("Flybridge");
        backUp(activity, "Flybridge", R.id.device_detail_settings_backup_item, Backup.Type.SETTINGS);
        // Back from the detail to the list, which the next wait confirms through the header's
        // absence.
        activity.onBackPressed();
        waitFor("the list", () -> activity.findViewById(R.id.device_detail_header_view) == null);
        tapRow(activity, "Helm");

        activity.findViewById(R.id.device_detail_settings_apply_item).performClick();
        // The choice screen is ready once its first section exists.
        waitFor("the backups to choose from", () -> activity.findViewById(R.id.apply_backup_first_section) != null);
        return activity;
    }

    /** Chooses the other device's backup and confirms it; returns what the confirmation showed. */
    private static String choose(MainActivity activity, String fromDevice) {
        // The second section lists other devices' backups; the first lists this device's own.
        android.support.v7.widget.RecyclerView others = (android.support.v7.widget.RecyclerView) activity
                .findViewById(R.id.apply_backup_second_section).findViewById(R.id.apply_backup_section_recyclerview);
        // The first row must be Flybridge's backup, its text opening with the device name and then
        // Backed up.
        assertTrue(texts(others.getChildAt(0)).startsWith(fromDevice + "\nBacked up "));
        others.getChildAt(0).performClick();
        waitFor("the confirmation", () -> activity.findViewById(R.id.fragment_apply_backup_confirmation_apply_button) != null);
        // The confirmation is read before the Apply click, which leads to the alert.
        String confirmation = screen(activity);
        activity.findViewById(R.id.fragment_apply_backup_confirmation_apply_button).performClick();
        assertEquals("Apply backup?", latestAlertTitle());
        // The positive button confirms the alert's question.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        return confirmation;
    }

    @Test
    public void theConfirmedBackupOfAnotherBrandIsUploaded() throws Exception {
        MainActivity activity = chooseFlybridgesSettingsForHelm();
        String choice = screen(activity);
        // Helm has no settings backup of its own, so the first section shows the empty text.
        assertTrue(choice, choice.contains("Choose a settings backup to apply\nFrom this device\nNo settings backups\n"));

        String confirmation = choose(activity, "Flybridge");
        assertTrue(confirmation, confirmation.contains("Backed up from Flybridge\n"));
        assertTrue(confirmation, confirmation.contains("The device's current settings are replaced.\n"));
        // The two devices are given different brands in their constructors, so the brand warning
        // is shown.
        assertTrue(confirmation, confirmation.contains("The backup comes from a device of another brand: some settings may not apply.\n"));

        waitFor("the success dialog", () -> "Backup applied".equals(latestAlertTitle()), 10000);
        assertEquals("The settings backup was applied to Helm.", latestAlertMessage());
        // The upload succeeded only if Helm now holds Flybridge's exact settings bytes.
        assertArrayEquals(mFlybridge.getSettings(), mHelm.getSettings());
        // The applying flag is cleared once the upload ends.
        assertFalse(storedMFD("Helm").isApplyingSettings());
        // In the foreground the dialog is enough: no notification.
        assertEquals(0, shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        // Back on the detail of Helm.
        assertTrue(texts(activity.findViewById(R.id.device_detail_header_view)).startsWith("Helm\n"));
    }

    @Test
    public void aFailedUploadOffersRetryAndASuccessInTheBackgroundIsNotified() throws Exception {
        MainActivity activity = chooseFlybridgesSettingsForHelm();
        // Set before choose, so the first upload fails.
        mHelm.setFailingTransfers(true);
        choose(activity, "Flybridge");

        waitFor("the failure dialog", () -> "The backup could not be applied to Helm.".equals(latestAlertMessage()), 10000);
        assertFalse(storedMFD("Helm").isApplyingSettings());
        mHelm.setFailingTransfers(false);
        // Transfers work again, and pausing and stopping the activity puts the app in the
        // background before the positive button retries.
        controllerOf(activity).pause().stop();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // A success in the background is reported by one notification.
        waitFor("the notification", () -> shadowOf(notifications).size() == 1, 10000);
        assertEquals("Backup applied", shadowOf(notifications.getActiveNotifications()[0].getNotification()).getContentTitle());
        assertArrayEquals(mFlybridge.getSettings(), mHelm.getSettings());
    }

    @Test
    public void aBackupWhoseFileIsGoneIsRemoved() throws Exception {
        MainActivity activity = chooseFlybridgesSettingsForHelm();
        // The deletion must succeed for the test to mean anything.
        assertTrue(storedMFD("Flybridge").getLatestSettingsBackup().getFile(activity).delete());
        // Helm's settings before the attempt, to show afterwards that nothing was uploaded.
        byte[] before = mHelm.getSettings();
        choose(activity, "Flybridge");

        // Applying a backup whose file is missing removes the backup from the stored MFD.
        waitFor("the backup removed", () -> storedMFD("Flybridge").getLatestSettingsBackup() == null);
        assertNull(storedMFD("Flybridge").getLatestSettingsBackup());
        // Only the missing-file alert, with no Retry of a backup that is gone.
        assertEquals("The settings backup file for Helm no longer exists.", latestAlertMessage());
        assertFalse(storedMFD("Helm").isApplyingSettings());
        assertArrayEquals(before, mHelm.getSettings());
    }
}
