/*
 * Lists the latest backup of one type in two sections: one for the MFD decoded from the fragment
 * arguments, and one for every other stored MFD. Subclasses choose the backup type and the
 * empty-state text. Each section gets this fragment as its item listener. A tap on a backup row is
 * therefore forwarded, together with the target MFD, to the OnApplyBackupSelectedListener set by
 * the host.
 */
package com.ixretra.link.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixretra.link.R;
import com.ixretra.link.models.Backup;
import com.ixretra.link.models.LinkRealmObject;
import com.ixretra.link.models.MFD;
import com.ixretra.link.models.apply_backup.ApplyRecyclerViewBackupItem;
import com.ixretra.link.models.apply_backup.ApplyRecyclerViewItem;
import com.ixretra.link.models.apply_backup.ApplyRecyclerViewNoBackupItem;
import com.ixretra.link.utilities.MFDArgumentCoder;
import com.ixretra.link.views.ApplyBackupSection;

import java.util.ArrayList;

public abstract class ApplyBackupFragment extends Fragment implements ApplyBackupSection.OnBackupItemSelectedListener
{
    //fields
    private MFD mMFD;

    //listener interface
    public interface OnApplyBackupSelectedListener
    {
        /**
         * Receives the MFD being restored to and the backup chosen for it.
         */
        public void onApplyBackupSelected(MFD mfd, Backup backup);
    }

    //listener variables
    protected OnApplyBackupSelectedListener mOnApplyBackupSelectedListener;


    //protected methods
    protected ArrayList<Backup> getBackupsFromOtherDevices() {
        // The MFD records are copied into a new list, so removing the current device does not
        // alter the collection returned by all. Devices without a backup of this type are skipped,
        // so an empty result means no other device has one.
        ArrayList<Backup> backups = new ArrayList<Backup>();
        ArrayList<MFD> allMFDs = new ArrayList<MFD>(LinkRealmObject.all(MFD.class));

        allMFDs.remove(mMFD);
        for (MFD mfd : allMFDs)
        {
            Backup latestBackup = mfd.getLatestBackup(getBackupType());
            if (latestBackup != null) {
                backups.add(latestBackup);
            }
        }

        return backups;
    }

    /**
     * Returns the latest backup of the subclass's type for this device, or null when there is
     * none.
     */
    protected Backup getBackupsFromThisDevice() {
        return mMFD.getLatestBackup(getBackupType());
    }


    //abstract methods
    protected abstract Backup.Type getBackupType();
    protected abstract int getNoBackupText();


    //private methods
    private ApplyRecyclerViewNoBackupItem createNoBackupTextItem() {
        return new ApplyRecyclerViewNoBackupItem(getNoBackupText());
    }

    /**
     * A missing backup becomes a single no-backup text row, so the first section always has
     * exactly one row.
     */
    private ApplyRecyclerViewItem createRecyclerViewItemFromThisDevice() {
        ApplyRecyclerViewItem item;

        Backup backup = getBackupsFromThisDevice();

        if (backup == null) {
            item = createNoBackupTextItem();
        } else {
            item = new ApplyRecyclerViewBackupItem(mMFD.getLatestBackup(getBackupType()));
        }

        return item;
    }

    /**
     * The same rule applies here: an empty list yields one no-backup row, and otherwise there is
     * one row per backup, in the order returned.
     */
    private ArrayList<ApplyRecyclerViewItem> createRecyclerViewItemsFromOtherDevice() {
        ArrayList<Backup> backups = getBackupsFromOtherDevices();
        ArrayList<ApplyRecyclerViewItem> items = new ArrayList<>();

        if (backups.isEmpty())
        {
            ApplyRecyclerViewItem item = createNoBackupTextItem();
            items.add(item);
        }
        else
        {
            for (Backup backup : backups) {
                ApplyRecyclerViewItem item = new ApplyRecyclerViewBackupItem(backup);
                items.add(item);
            }
        }

        return items;
    }

    private ArrayList<ApplyRecyclerViewItem> createSection1Data() {
        ApplyRecyclerViewItem recyclerViewItem = createRecyclerViewItemFromThisDevice();
        ArrayList<ApplyRecyclerViewItem> items = new ArrayList<>();
        items.add(recyclerViewItem);
        return items;
    }

    private ArrayList<ApplyRecyclerViewItem> createSection2Data() {
        return createRecyclerViewItemsFromOtherDevice();
    }

    private void setupSection1(View view) {
        ApplyBackupSection section1 = (ApplyBackupSection) view.findViewById(R.id.apply_backup_first_section);

        section1.setOnBackupSelectedListener(this);
        section1.setHeaderText(R.string.apply_backup_from_this_device);
        section1.setRecyclerViewData(createSection1Data());

        // The footer repeats the null check, so its visibility matches whether the row shown is a
        // backup or the placeholder.
        Backup backup = getBackupsFromThisDevice();
        if (backup == null) {
            section1.setNoBackupFooterTextViewVisible(true);
        } else {
            section1.setNoBackupFooterTextViewVisible(false);
        }
    }

    private void setupSection2(View view) {
        ApplyBackupSection section2 = (ApplyBackupSection) view.findViewById(R.id.apply_backup_second_section);
        section2.setOnBackupSelectedListener(this);
        section2.setHeaderText(R.string.apply_backup_from_other_device);
        section2.setRecyclerViewData(createSection2Data());


        // All other devices are queried again here, separately from the list built for the rows.
        ArrayList<Backup> backups = getBackupsFromOtherDevices();
        if (backups.size() == 0) {
            section2.setNoBackupFooterTextViewVisible(true);
        } else  {
            section2.setNoBackupFooterTextViewVisible(false);
        }
    }


    /**
     * The host listener must be set before any tap, because it is called without a null check.
     */
    @Override
    public void onBackupSelected(ApplyRecyclerViewBackupItem item)
    {
        mOnApplyBackupSelectedListener.onApplyBackupSelected(mMFD, item.getBackup());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false, so the fragment manager attaches the view itself.
        return inflater.inflate(R.layout.fragment_apply_backup, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        setup(view);
    }


    public void setOnBackupSelectedListener(OnApplyBackupSelectedListener listener)
    {
        mOnApplyBackupSelectedListener = listener;
    }


    public void setup(View view)
    {
        // The MFD must be decoded before both sections, since each one queries backups against it.
        mMFD = MFDArgumentCoder.decodeMFD(this.getArguments());

        setupSection1(view);
        setupSection2(view);
    }
}
