/*
 * Hosts the device list together with the fragments for device detail and applying backups, in one
 * pane on phones and two panes on other devices. The list always sits in the master container.
 * Detail-side fragments go into the right pane in two-pane mode and into the master container on
 * phones, so there they replace the list. Choosing a device opens its detail, and the detail's
 * actions lead to a backup picker and then to a confirmation fragment. Confirming pops back past
 * the picker. Multicast discovery runs only while the activity is resumed.
 */
package com.ixretra.link.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.ixretra.link.MFDDiscoveryManager;
import com.ixretra.link.R;
import com.ixretra.link.fragments.ApplyBackupConfirmationFragment;
import com.ixretra.link.fragments.ApplyBackupFragment;
import com.ixretra.link.fragments.ApplySettingsBackupConfirmationFragment;
import com.ixretra.link.fragments.ApplySettingsFragment;
import com.ixretra.link.fragments.ApplyWaypointsBackupConfirmationFragment;
import com.ixretra.link.fragments.ApplyWaypointsFragment;
import com.ixretra.link.fragments.DeviceDetailEmptyStateFragment;
import com.ixretra.link.fragments.DeviceDetailFragment;
import com.ixretra.link.fragments.DeviceListFragment;
import com.ixretra.link.models.Backup;
import com.ixretra.link.models.MFD;
import com.ixretra.link.others.Constants.IntentExtraKey;
import com.ixretra.link.utilities.Device;
import com.ixretra.link.utilities.MFDArgumentCoder;

public class MainActivity extends AppCompatActivity
        implements
        DeviceDetailFragment.OnActionsListener,
        DeviceListFragment.OnMFDSelectedListener,
        DeviceListFragment.OnAddDeviceManuallyButtonClickedListener,
        ApplyBackupConfirmationFragment.ApplyBackupOnConfirmListener {

    private String TAG = MainActivity.class.getSimpleName();
    /**
     * The list fragment is added under this tag so onForgetDevice can find it again.
     */
    private String DEVICE_LIST_FRAGMENT_TAG = "DEVICE_LIST_FRAGMENT_TAG";

    /************************************* Internal **************************************/

    private void addDetailFragmentToStackWithAnimation(Fragment fragment) {
        // Adds the fragment to the back stack without a name.
        addDetailFragmentToStackWithAnimation(fragment, null);
    }

    private void clearFragmentsBackStack(){
        // popBackStack is asynchronous, so the count stays the same during the loop and every
        // entry is popped.
        for(int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); ++i) {
            getSupportFragmentManager().popBackStack();
        }
    }

    private Bundle createMFDAndBackupBundle(MFD mfd, Backup backup) {
        return MFDArgumentCoder.createBundle(mfd, backup);
    }

    /**
     * On phones detail-side fragments replace the list in the master container; on other devices
     * they go to the right pane.
     */
    private int getDetailFragmentReplacementContainerID(){
        if(isTwoPane()) {
            return R.id.device_detail_container;
        } else {
            return R.id.device_master_container;
        }
    }

    private void onApplySettingsBackupSelected(MFD mfd, Backup backup) {
        showApplyBackupConfirmationFragment(new ApplySettingsBackupConfirmationFragment(), mfd, backup);
    }

    private void onApplyWaypointsBackupSelected(MFD mfd, Backup backup) {
        showApplyBackupConfirmationFragment(new ApplyWaypointsBackupConfirmationFragment(), mfd, backup);
    }

    /**
     * Callers reach this only in two-pane mode. It clears the back stack first so stale detail
     * entries don't come back on Back, and the new fragment is not added to the back stack.
     */
    private void replaceRightPaneFragment(Fragment fragment){
        clearFragmentsBackStack();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(getDetailFragmentReplacementContainerID(), fragment);
        transaction.commit();
    }

    /**
     * The empty right pane is set up before the list, so something fills it before any device is
     * selected.
     */
    private void setup(){
        setTitle(R.string.title_activity_device_master);
        showEmptyStateInTwoPane();
        setupDeviceListFragment();
    }

    private void setupDeviceListFragment(){
        DeviceListFragment deviceListFragment = new DeviceListFragment();
        // The listeners are set on the fresh instance, which is why onCreate restores no
        // fragments.
        deviceListFragment.setOnMFDSelectedListener(this);
        deviceListFragment.setOnAddDeviceManuallyButtonClickedListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.device_master_container, deviceListFragment, DEVICE_LIST_FRAGMENT_TAG);
        transaction.commit();
    }

    /**
     * The confirmation fragment gets the MFD and backup as arguments and reports the confirm
     * action to this activity.
     */
    private void showApplyBackupConfirmationFragment(ApplyBackupConfirmationFragment backupConfirmationFragment, MFD mfd, Backup backup) {
        backupConfirmationFragment.setArguments(createMFDAndBackupBundle(mfd, backup));
        backupConfirmationFragment.setApplyBackupOnConfirmListener(this);
        addDetailFragmentToStackWithAnimation(backupConfirmationFragment);
    }

    /**
     * The picker's back-stack entry is named after ApplyBackupFragment for both settings and
     * waypoints, so ApplyBackupOnConfirm can pop to it.
     */
    private void showApplyBackupFragment(Fragment backupFragment, MFD mfd) {
        backupFragment.setArguments(MFDArgumentCoder.createBundle(mfd));
        addDetailFragmentToStackWithAnimation(backupFragment, ApplyBackupFragment.class.getName());
    }

    private void showDetail(MFD selectedMFD) {
        showDeviceDetailFragment(selectedMFD);
    }

    /**
     * Only the MFD's id is passed, under the MFD_PK key.
     */
    private void showDeviceDetailFragment(MFD selectedMFD){
        Bundle arguments = new Bundle();
        arguments.putString(IntentExtraKey.MFD_PK, selectedMFD.getId());
        DeviceDetailFragment deviceDetailFragment = new DeviceDetailFragment();
        deviceDetailFragment.setArguments(arguments);
        deviceDetailFragment.setOnActionsListener(this);

        // In two-pane mode the detail replaces the right pane with the back stack cleared; on
        // phones it is stacked over the list so Back returns to it.
        if (isTwoPane()) {
            replaceRightPaneFragment(deviceDetailFragment);
        } else {
            addDetailFragmentToStackWithAnimation(deviceDetailFragment);
        }
    }

    private void showEmptyStateInTwoPane(){
        // On phones there is no right pane, so nothing is shown.
        if (!isTwoPane()){
            return;
        }
        replaceRightPaneFragment(new DeviceDetailEmptyStateFragment());
    }

    private void startMulticastDiscovering(){
        // A start failure is logged and swallowed so resuming the activity still completes.
        try {
            MFDDiscoveryManager.getInstance().startMulticastDiscovering();
        } catch( Exception e) {
            Log.e(TAG, "Multicast failed to start", e);
            e.printStackTrace();
        }
    }

    private void stopMulticastDiscovering(){
        MFDDiscoveryManager.getInstance().stopMulticastDiscovering();
    }

    /********************************* Public Interface **********************************/

    @Override
    public void ApplyBackupOnConfirm() {
        // pop back to and including the apply backup fragment
        getSupportFragmentManager().popBackStack(ApplyBackupFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /************************************* Public *************************************/
    public boolean isTwoPane(){
        // Two panes are used whenever the device is not a phone.
        return !Device.isPhone();
    }

    /************************************* Override **************************************/

    @Override
    public void onAddDeviceManuallyButtonClicked() {
        Intent intent = new Intent(this, AddDeviceManuallyActivity.class);
        startActivity(intent);
    }

    @Override
    public void onApplySettingsClick(final MFD mfd) {
        // The selected MFD and backup are passed on to a confirmation fragment for settings.
        ApplyBackupFragment backupFragment = new ApplySettingsFragment();
        backupFragment.setOnBackupSelectedListener(new ApplyBackupFragment.OnApplyBackupSelectedListener() {
            @Override
            public void onApplyBackupSelected(MFD mfd, Backup backup) {
                onApplySettingsBackupSelected(mfd, backup);
            }
        });
        showApplyBackupFragment(backupFragment, mfd);
    }

    @Override
    public void onApplyWaypointsClick(final MFD mfd) {
        // Same wiring as for settings, but it leads to the waypoints confirmation fragment.
        ApplyBackupFragment backupFragment = new ApplyWaypointsFragment();
        backupFragment.setOnBackupSelectedListener(new ApplyBackupFragment.OnApplyBackupSelectedListener() {
            @Override
            public void onApplyBackupSelected(MFD mfd, Backup backup) {
                onApplyWaypointsBackupSelected(mfd, backup);
            }
        });
        showApplyBackupFragment(backupFragment, mfd);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No fragment is restored: setup builds the list and the detail pane afresh, with their
        // listeners, so none is left behind without them.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        setup();
    }

    @Override
    public void onForgetDevice(MFD mfd) {
        ((DeviceListFragment) getSupportFragmentManager().findFragmentByTag(DEVICE_LIST_FRAGMENT_TAG)).forgetDevice(mfd);
        // On phones this pops the detail entry; in two-pane mode the detail was not added to the
        // back stack.
        getSupportFragmentManager().popBackStack();
    }

    /*
     * Callback for when an item has been selected.
     */
    @Override
    public void onMFDSelected(MFD mfd) {
        showDetail(mfd);
    }

    /*
     * Callback for when all MFD items has been deselected.
     */
    @Override
    public void onMFDDeselected() {
        showEmptyStateInTwoPane();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume, so discovery stops whenever the activity leaves the foreground.
        stopMulticastDiscovering();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Discovery restarts on every resume, including the first one after onCreate.
        startMulticastDiscovering();
    }

    /**
     * The four animations cover entering and leaving going forward and again on Back; the tag
     * names the back-stack entry and is null unless given.
     */
    private void addDetailFragmentToStackWithAnimation(Fragment fragment, String tag){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
                R.anim.slide_enter_from_right, R.anim.slide_exit_to_left,
                R.anim.slide_enter_from_left, R.anim.slide_exit_to_right);
        transaction.replace(getDetailFragmentReplacementContainerID(), fragment);
        transaction.addToBackStack(tag);
        transaction.commit();
    }
}
