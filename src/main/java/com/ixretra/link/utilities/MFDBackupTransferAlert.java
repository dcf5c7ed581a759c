/*
 * Tells the user how a settings or waypoints backup transfer with an MFD ended. Each public show
 * method picks a string resource by backup type and replaces the {DeviceName} placeholder with the
 * MFD's name. Depending on the outcome, it then shows the text as a long toast, an OK dialog, a
 * retry dialog or a notification. Backup success shows only a toast. Upload success shows a dialog
 * plus a notification that is sent only while the app is in the background. Dialogs need a Context
 * able to show windows, such as an Activity.
 */
package com.ixretra.link.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.ixretra.link.LinkApplication;
import com.ixretra.link.R;
import com.ixretra.link.models.Backup;
import com.ixretra.link.models.MFD;

public class MFDBackupTransferAlert
{
    /**
     * Types other than SETTINGS and WAYPOINTS call DebugUtil.crash() and then fall back to the
     * generic failed-title text as the message.
     */
    private static String getBackupFailureMessage(Context context, MFD mfd, Backup.Type backupType)
    {
        String key;

        switch (backupType)
        {
            case SETTINGS:
                key = getString(context, R.string.backup_transfer_alert_settings_backed_up_failed_message);
                break;
            case WAYPOINTS:
                key = getString(context, R.string.backup_transfer_alert_waypoints_backed_up_failed_message);
                break;
            default:
                DebugUtil.crash();
                key = getString(context, R.string.backup_transfer_alert_backup_failed_title);
                break;
        }

        return replacePlaceHolderWithMFDName(context, key, mfd);
    }

    /**
     * Same pattern as the failure message: a type-specific text, or a generic one after
     * DebugUtil.crash() for any other type.
     */
    private static String getBackupNotExistMessage(Context context, MFD mfd, Backup.Type backupType)
    {
        String key;

        switch (backupType)
        {
            case SETTINGS:
                key = context.getString(R.string.backup_transfer_alert_settings_backup_does_not_exist);
                break;
            case WAYPOINTS:
                key = context.getString(R.string.backup_transfer_alert_waypoints_backup_does_not_exist);
                break;
            default:
                DebugUtil.crash();
                key = getString(context, R.string.backup_transfer_alert_backup_does_not_exist);
                break;
        }

        return replacePlaceHolderWithMFDName(context, key, mfd);
    }

    private static String getBackupSuccessMessage(Context context, MFD mfd, Backup.Type backupType)
    {
        String key;

        switch (backupType)
        {
            case SETTINGS:
                key = getString(context, R.string.device_detail_settings_backed_up_succeeded);
                break;
            case WAYPOINTS:
                key = getString(context, R.string.device_detail_waypoints_backed_up_succeeded);
                break;
            default:
                DebugUtil.crash();
                key = getString(context, R.string.device_detail_backup_complete);
                break;
        }

        return replacePlaceHolderWithMFDName(context, key, mfd);
    }

    /**
     * A null MFD name falls back to the localized unknown string, so String.replace never receives
     * null.
     */
    private static String getDeviceName(Context context, MFD mfd)
    {
        return mfd.getName() != null ? mfd.getName() : getString(context, R.string.unknown);
    }

    private static String getString(Context context, int resId)
    {
        return context.getString(resId);
    }

    private static String getUploadBackupFailureMessage(Context context, MFD mfd, Backup.Type backupType)
    {
        String key = getString(context, R.string.backup_transfer_alert_upload_failure_message);
        return replacePlaceHolderWithMFDName(context, key, mfd);
    }

    /**
     * Replaces every occurrence of the literal {DeviceName}: "Backup of {DeviceName} failed" with
     * an MFD named Helm becomes "Backup of Helm failed". A template without the placeholder comes
     * back unchanged.
     */
    private static String replacePlaceHolderWithMFDName(Context context, String src, MFD mfd)
    {
        return src.replace("{DeviceName}", getDeviceName(context, mfd));
    }

    /**
     * One-button dialog whose OK button only closes it.
     */
    private static void showAlertDialogue(Context context, int titleResId, String message)
    {
        new AlertDialog.Builder(context)
                .setTitle(titleResId)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * The same message appears twice, once as a toast and once in a dialog titled as a failed
     * backup.
     */
    public static void showBackupFailure(Context context, MFD mfd, Backup.Type backupType)
    {
        String message = getBackupFailureMessage(context, mfd, backupType);
        showToast(context, message);
        showAlertDialogue(context, R.string.backup_transfer_alert_backup_failed_title, message);
    }

    /**
     * Shows the message as a toast and in a dialog that carries the upload-failure title.
     */
    public static void showBackupNotExist(Context context, MFD mfd, Backup.Type backupType)
    {
        String message = getBackupNotExistMessage(context, mfd, backupType);
        showToast(context, message);
        showAlertDialogue(context, R.string.backup_transfer_alert_upload_failure_title, message);
    }

    public static void showBackupSuccess(Context context, MFD mfd, Backup.Type backupType)
    {
        String message = getBackupSuccessMessage(context, mfd, backupType);
        showToast(context, message);
    }

    /**
     * Skipped while the app is in the foreground, where the dialog shown alongside it is visible.
     * The fixed notification type gives every such notification the same ID, so a newer one
     * replaces an older one still on screen.
     */
    private static void showNotification(Context context, int titleResId, String message)
    {
        if (LinkApplication.isInForeground())
            return;

        new NotificationBuilder(context)
                .setNotificationType(NotificationBuilder.NotificationType.UPLOAD_BACKUP_SUCCESSFULLY)
                .setTitle(titleResId)
                .setMessage(message)
                .fireNow();
    }

    private static void showToast(Context context, String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * retryEvent runs when the user taps Retry; OK only closes the dialog.
     */
    public static void showUploadBackupFailure(
            Context context,
            MFD mfd,
            Backup.Type backupType,
            DialogInterface.OnClickListener retryEvent)
    {
        String message = getUploadBackupFailureMessage(context, mfd, backupType);
        showToast(context, message);
        showUploadFailureDialogue(context, message, retryEvent);
    }

    /**
     * Unlike showBackupSuccess, this shows no toast: the dialog always appears, and the
     * notification appears only when the app is in the background.
     */
    public static void showUploadBackupSuccess(Context context, MFD mfd, Backup.Type backupType)
    {
        String key;

        switch (backupType)
        {
            case SETTINGS:
                key = getString(context, R.string.backup_transfer_alert_settings_upload_success);
                break;
            case WAYPOINTS:
                key = getString(context, R.string.backup_transfer_alert_waypoints_upload_success);
                break;
            default:
                DebugUtil.crash();
                key = getString(context, R.string.backup_transfer_alert_upload_success);
                break;
        }

        String message = replacePlaceHolderWithMFDName(context, key, mfd);

        showAlertDialogue(context, R.string.backup_transfer_alert_upload_success_title, message);
        showNotification(context, R.string.backup_transfer_alert_upload_success_title, message);
    }

    /**
     * Untitled dialog: the positive Retry button hands the tap to retryEvent, and the negative OK
     * button only closes it.
     */
    private static void showUploadFailureDialogue(Context context, String message, DialogInterface.OnClickListener retryEvent)
    {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.retry, retryEvent)
                .setNegativeButton(R.string.ok, null)
                .show();
    }
}
