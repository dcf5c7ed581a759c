/*
 * Shows one MFD's details (toolbar title, header, remote control row, settings and waypoints
 * backup/apply rows, and a forget/clear footer) and keeps them current by rebuilding every section
 * through setupUI whenever Realm reports a change to that object. onViewCreated decodes the device
 * from the fragment arguments and stores the root view, then onStart builds the UI and registers
 * the change listener, which onStop removes again. Taps either start work here (backup downloads,
 * the remote control activity, Realm writes for forget and clear) or are passed to the
 * OnActionsListener. Rows stay enabled while their own operation runs; otherwise they are enabled
 * only when the device is connected and idle.
 */
package com.ixretra.link.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixretra.link.DataStore;
import com.ixretra.link.MFDFileTransferManager;
import com.ixretra.link.R;
import com.ixretra.link.activities.RemoteControlActivity;
import com.ixretra.link.analytics.AnalyticsManager;
import com.ixretra.link.models.Backup;
import com.ixretra.link.models.LinkRealmObject;
import com.ixretra.link.models.MFD;
import com.ixretra.link.utilities.MFDArgumentCoder;
import com.ixretra.link.views.DeviceDetailApplyBackupItem;
import com.ixretra.link.views.DeviceDetailBackupItem;
import com.ixretra.link.views.DeviceDetailDisclosureItem;
import com.ixretra.link.views.DeviceDetailForgetClearButton;
import com.ixretra.link.views.DeviceDetailHeader;

import io.realm.ObjectChangeSet;
import io.realm.RealmObjectChangeListener;

import java.util.Iterator;

public class DeviceDetailFragment extends Fragment implements RealmObjectChangeListener<MFD> {
    private static final String TAG = DeviceDetailFragment.class.getName();

    /**
     * Decoded once in setup; every rebuild reads it, and it is the object the change listener is
     * attached to.
     */
    private MFD mMFD;
    /**
     * Kept so that onStart and onChange, which receive no view, can find the child views again.
     */
    private View mView;

    private DeviceDetailDisclosureItem mRemoteControlItem;
    private DeviceDetailBackupItem mSettingsBackupItem;
    private DeviceDetailApplyBackupItem mSettingsApplyItem;
    private DeviceDetailBackupItem mWaypointsBackupItem;
    private DeviceDetailApplyBackupItem mWaypointsApplyItem;
    private DeviceDetailForgetClearButton mForgetClearButton;
    /**
     * Never null-checked, so the host must set it before any apply row is tapped or a forget is
     * confirmed.
     */
    private OnActionsListener mOnActionsListener;

    /**
     * Callbacks for actions the host carries out: starting an apply flow, and reacting after the
     * device has been deleted.
     */
    public interface OnActionsListener {
        void onForgetDevice(MFD mfd);
        void onApplySettingsClick(MFD mfd);
        void onApplyWaypointsClick(MFD mfd);
    }

    public DeviceDetailFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_detail, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Depends on onViewCreated having already filled mView and mMFD. Building before
        // registering makes the screen show current state even if no change ever arrives.
        setupUI(mView, mMFD);
        mMFD.addChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onStart so no rebuilds happen while the fragment is stopped.
        mMFD.removeChangeListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setup(view);
    }

    public void setOnActionsListener(OnActionsListener listener) {
        mOnActionsListener = listener;
    }

    @Override
    public void onChange(MFD mfd, ObjectChangeSet objectChangeSet) {
        // Ignores the passed object and change set and rebuilds every section from mMFD; each pass
        // looks the views up again and replaces their click listeners.
        setupUI(mView, mMFD);
    }

    private void setup(View view) {
        // Must succeed before onStart, which dereferences mMFD without a check.
        mMFD = MFDArgumentCoder.decodeMFD(getArguments());
        mView = view;
    }

    private void setupUI(View view, MFD mfd) {
        setupToolbar(view, mfd);
        setupHeaderView(view, mfd);
        setupRemoteControl(view, mfd);
        setupSettingsItems(view, mfd);
        setupWaypointsItems(view, mfd);
        setupFooterButton(view, mfd);
    }

    private void setupToolbar(View view, MFD mfd) {
        Toolbar toolbar = (Toolbar)
                view.findViewById(R.id.app_tool_bar_toolbar);
        toolbar.setTitle(mfd.getName());
    }

    private void setupHeaderView(View view, MFD mfd) {
        DeviceDetailHeader header = (DeviceDetailHeader) view.findViewById(R.id.device_detail_header_view);
        header.setMFD(mfd);
    }

    private void setupRemoteControl(View view, MFD mfd) {
        setupRemoteControlSectionVisibility(view, mfd);
        mRemoteControlItem = (DeviceDetailDisclosureItem) view.findViewById(R.id.device_detail_remote_control_item);
        // Blocked while any backup or apply runs, not just while disconnected.
        mRemoteControlItem.setEnabled(mfd.getConnected() && !mfd.isBackingUpOrApplying());
        mRemoteControlItem.setOnClickListener(new DeviceDetailDisclosureItem.OnClickListener() {
            @Override
            public void OnClick(DeviceDetailDisclosureItem remoteControlDisclosureItem) {
                showRemoteControlConnectionScreen();
            }
        });
    }

    private void setupRemoteControlSectionVisibility(View view, MFD mfd) {
        View remoteControlSection = view.findViewById(R.id.device_detail_remote_control_section);
        // GONE also removes the section from layout, so no empty gap is left for unsupported
        // features.
        setViewVisibility(remoteControlSection, mfd.getFeatureSupport().doesSupportRemoteControl());
    }

    private void setViewVisibility(View view, boolean isVisible) {
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void setupSettingsItems(View view, MFD mfd) {
        setupSettingsSectionVisibility(view, mfd);
        setupSettingsBackupItem(view, mfd);
        setupSettingsApplyItem(view, mfd);
    }

    private void setupSettingsSectionVisibility(View view, MFD mfd) {
        View settingsSection = view.findViewById(R.id.device_detail_settings_section);
        setViewVisibility(settingsSection, mfd.getFeatureSupport().doesSupportSettingsBackup());
    }

    private void setupSettingsBackupItem(View view, final MFD mfd) {
        mSettingsBackupItem = (DeviceDetailBackupItem) view.findViewById(R.id.device_detail_settings_backup_item);
        mSettingsBackupItem.setupUI(mfd, Backup.Type.SETTINGS);
        // Passing this row's own in-progress flag keeps it enabled during a settings download even
        // if another condition would disable it.
        mSettingsBackupItem.setEnabled(shouldItemEnabled(mfd, mfd.isBackingUpSettings()));
        mSettingsBackupItem.setBackupButtonOnClickListener(new DeviceDetailBackupItem.IDeviceDetailBackupButtonOnClickListener() {
            @Override
            public void onClick() {
                settingsBackupButtonClicked();
            }
        });
    }

    private void setupSettingsApplyItem(View view, final MFD mfd) {
        mSettingsApplyItem = (DeviceDetailApplyBackupItem) view.findViewById(R.id.device_detail_settings_apply_item);

        setupApplyBackupItemUI(mSettingsApplyItem, mfd, Backup.Type.SETTINGS);

        // Forwards the MFD captured when this listener was set; the next rebuild replaces it.
        mSettingsApplyItem.setOnClickListener(new DeviceDetailDisclosureItem.OnClickListener() {
            @Override
            public void OnClick(DeviceDetailDisclosureItem item) {
                mOnActionsListener.onApplySettingsClick(mfd);
            }
        });
    }

    private void setupWaypointsItems(View view, MFD mfd) {
        setupWaypointsSectionVisibility(view, mfd);
        setupWaypointsBackupItem(view, mfd);
        setupWaypointsApplyItem(view, mfd);
    }

    private void setupWaypointsSectionVisibility(View view, MFD mfd) {
        View waypointsSection = view.findViewById(R.id.device_detail_waypoints_section);
        setViewVisibility(waypointsSection, mfd.getFeatureSupport().doesSupportWaypointsBackup());
    }

    private void setupWaypointsBackupItem(View view, final MFD mfd) {
        mWaypointsBackupItem = (DeviceDetailBackupItem) view.findViewById(R.id.device_detail_waypoints_backup_item);
        mWaypointsBackupItem.setupUI(mfd, Backup.Type.WAYPOINTS);
        mWaypointsBackupItem.setEnabled(shouldItemEnabled(mfd, mfd.isBackingUpWaypoints()));
        mWaypointsBackupItem.setBackupButtonOnClickListener(new DeviceDetailBackupItem.IDeviceDetailBackupButtonOnClickListener() {
            @Override
            public void onClick() {
                waypointsBackupButtonClicked();
            }
        });
    }

    private void setupWaypointsApplyItem(View view, final MFD mfd) {
        mWaypointsApplyItem = (DeviceDetailApplyBackupItem) view.findViewById(R.id.device_detail_waypoints_apply_item);

        setupApplyBackupItemUI(mWaypointsApplyItem, mfd, Backup.Type.WAYPOINTS);

        mWaypointsApplyItem.setOnClickListener(new DeviceDetailDisclosureItem.OnClickListener() {
            @Override
            public void OnClick(DeviceDetailDisclosureItem item) {
                mOnActionsListener.onApplyWaypointsClick(mfd);
            }
        });
    }

    private void setupApplyBackupItemUI(DeviceDetailApplyBackupItem applyBackupItem, MFD mfd, Backup.Type backupType) {
        applyBackupItem.setupUI(mfd, backupType);
        boolean enabled = shouldApplyBackupItemEnabled(mfd, backupType);
        applyBackupItem.setEnabled(enabled);
        // While this type is being applied the row stays enabled but ignores taps. Example:
        // applying waypoints with a stored waypoints backup gives enabled true (own operation
        // running, backups exist) and clickable false.
        applyBackupItem.setClickable(enabled && !mfd.isApplyingBackup(backupType));
    }

    /**
     * Both must hold: the row passes the shared enable rule, and some stored backup of this type
     * exists.
     */
    private boolean shouldApplyBackupItemEnabled(MFD mfd, Backup.Type backupType) {
        boolean enabled = shouldItemEnabled(mfd, mfd.isApplyingBackup(backupType));
        boolean hasBackups = hasBackupsForType(backupType);
        return enabled && hasBackups;
    }

    /**
     * Scans every stored MFD, not only the one shown, so a backup taken from any device makes the
     * apply row usable. Returns true at the first hit and false when there are no MFDs or none has
     * a backup of this type.
     */
    private boolean hasBackupsForType(Backup.Type type) {
        Iterator<MFD> iterator = LinkRealmObject.all(MFD.class).iterator();
        while (iterator.hasNext()) {
            MFD mfd = iterator.next();
            Backup backup = mfd.getLatestBackup(type);
            if (backup != null) return true;
        }

        return false;
    }

    /**
     * Own operation running gives true regardless of connection; otherwise another running
     * operation gives false, and an idle device gives its connected flag. Example: during a
     * waypoints backup the settings row gets false for its own flag but true for any operation, so
     * it is disabled.
     */
    private boolean shouldItemEnabled(final MFD mfd, final boolean itemBackingUpOrApplying) {
        final boolean anyItemBackingUpOrApplying = mfd.isBackingUpOrApplying();
        if (itemBackingUpOrApplying) return true;

        return !anyItemBackingUpOrApplying && mfd.getConnected();
    }

    private void setupFooterButton(View view, MFD mfd) {
        DeviceDetailForgetClearButton button = (DeviceDetailForgetClearButton) view.findViewById(R.id.device_detail_clear_data_button);
        mForgetClearButton = button;
        button.setMFD(mfd);
        setupButtonClickListener(button);
    }

    private void setupButtonClickListener(DeviceDetailForgetClearButton button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceDetailForgetClearButton button = (DeviceDetailForgetClearButton) view;
                // The type set by setMFD picks the dialog's message and confirm label.
                if (button.getType() == DeviceDetailForgetClearButton.Type.FORGET) {
                    showForgetClearDataAlert(R.string.forget_device_message, R.string.forget);
                } else {
                    showForgetClearDataAlert(R.string.clear_saved_data_message, R.string.clear);
                }
            }
        });
    }

    private void showForgetClearDataAlert(int messageId, int buttonTitleId) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        builder.setMessage(messageId);
        builder.setPositiveButton(buttonTitleId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The choice between forgetting and clearing is made again at confirm time from
                // the current button type, not from the text that was shown.
                forgetClearDeviceActions();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    private void forgetClearDeviceActions() {
        // mForgetClearButton is reassigned on every rebuild, so this reads the type from the
        // latest rebuild.
        if (mForgetClearButton.getType() == DeviceDetailForgetClearButton.Type.FORGET) {
            forgetAction();
        } else {
            clearAction();
        }
    }

    private void forgetAction() {
        // Unregistered before the delete, because after the write the object is deleted and a
        // rebuild would read fields of a deleted Realm object, which Realm rejects with an
        // exception.
        mMFD.removeChangeListener(this);
        DataStore.save(new DataStore.WriteTransaction() {
            @Override
            public void write() {
                LinkRealmObject.delete(mMFD);
            }
        });
        // The host receives the object after the transaction has deleted it.
        mOnActionsListener.onForgetDevice(mMFD);

        AnalyticsManager.tagDeletedMFD();
    }

    private void clearAction() {
        DataStore.save(new DataStore.WriteTransaction() {
            @Override
            public void write() {
                // Only the backups are removed; the MFD remains, so the change listener fires and
                // the rows are rebuilt.
                mMFD.clearBackups();
            }
        });

        AnalyticsManager.tagClearedMFDData();
    }

    private void showRemoteControlConnectionScreen() {
        showRemoteControlConnectionActivity();
    }

    private void showRemoteControlConnectionActivity() {
        Intent intent = new Intent(getActivity(), RemoteControlActivity.class);
        // encodeMFD's return value is used as the intent to start.
        intent = MFDArgumentCoder.encodeMFD(intent, mMFD);
        getContext().startActivity(intent);
    }

    private void settingsBackupButtonClicked() {
        MFDFileTransferManager fileTransfer = new MFDFileTransferManager(getContext());
        // A new transfer manager is created for each click, with null passed as the second
        // argument.
        fileTransfer.downloadSettingsBackup(mMFD, null);
    }

    private void waypointsBackupButtonClicked() {
        MFDFileTransferManager fileTransfer = new MFDFileTransferManager(getContext());
        fileTransfer.downloadWaypointsBackup(mMFD, null);
    }
}
