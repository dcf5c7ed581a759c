/*
 * Shows a confirmation screen for applying a backup to a device. Once the view exists, it decodes
 * the target MFD and the backup from the fragment arguments, then fills an info section, a
 * description and a warnings list, and wires up the apply button. Subclasses supply the warning
 * string IDs, the description and the image through the abstract methods. Pressing apply opens a
 * yes/no dialog. Choosing yes calls uploadBackup on MFDFileTransferManager and then notifies the
 * registered confirm listener.
 */
package com.ixretra.link.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixretra.link.MFDFileTransferManager;
import com.ixretra.link.R;
import com.ixretra.link.adapters.ApplyBackupWarningsRecyclerViewAdapter;
import com.ixretra.link.models.Backup;
import com.ixretra.link.models.MFD;
import com.ixretra.link.others.DateFormats;
import com.ixretra.link.utilities.MFDArgumentCoder;

import java.util.ArrayList;

public abstract class ApplyBackupConfirmationFragment extends Fragment
{
    //interface
    public interface ApplyBackupOnConfirmListener
    {
        /**
         * Called right after uploadBackup returns, from the dialog's yes button.
         */
        public void ApplyBackupOnConfirm();
    }

    //class variables
    private Backup mBackup;
    /**
     * mBackup and mMFD are filled from the arguments by decodeBundleData and stay null until
     * onViewCreated runs.
     */
    private MFD mMFD;
    /**
     * Must be set through setApplyBackupOnConfirmListener before the user confirms, because
     * applyButtonOnClick calls it without a null check.
     */
    private ApplyBackupOnConfirmListener mApplyBackupOnConfirmListener;


    /**
     * Passes null as the third uploadBackup argument, then notifies the listener as soon as that
     * call returns.
     */
    private void applyButtonOnClick() {
        new MFDFileTransferManager(this.getContext()).uploadBackup(mMFD, mBackup, null);
        mApplyBackupOnConfirmListener.ApplyBackupOnConfirm();
    }

    /**
     * Both values are read from the same arguments bundle, so the caller must have encoded an MFD
     * and a backup with MFDArgumentCoder.
     */
    private void decodeBundleData() {
        mMFD = MFDArgumentCoder.decodeMFD(getArguments());
        mBackup = MFDArgumentCoder.decodeBackup(getArguments());
    }

    /**
     * Standard warnings always come first. Cross-brand ones are appended only when the brand of
     * the backup's source MFD differs from the target's. For example, the waypoints subclass gives
     * four standard rows plus one cross-brand row, five in all.
     */
    private ArrayList<Integer> getAllWarningsResIDs() {
        ArrayList<Integer> allResIDs = new ArrayList<>();

        allResIDs.addAll(getBackupStandardWarningsResIDs());

        boolean crossBrandApplying = mBackup.getMFD().getMFDBrand() != mMFD.getMFDBrand();

        if (crossBrandApplying) {
            allResIDs.addAll(getBackupCrossBrandWarningsResIDs());
        }

        return allResIDs;
    }

    /**
     * Decoding must run first, because every later setup step reads mMFD or mBackup.
     */
    private void setup(View view) {
        decodeBundleData();
        setupBackupInfoSection(view);
        setupWarningDescriptionTextView(view);
        setupWarningsRecyclerView(view);
        setupApplyButtonAction(view);
    }

    private void setupApplyButtonAction(View view) {
        final Button applyButton = (Button) view.findViewById(R.id.fragment_apply_backup_confirmation_apply_button);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showApplyConfirmationDialogue();
            }
        });
    }

    private void setupBackupInfoSection(View view) {
        ImageView backupTypeImageView = (ImageView) view.findViewById(R.id.apply_backup_confirmation_backup_info_section_image_view);
        backupTypeImageView.setImageResource(getBackupTypeImageResID());

        setupBackupInfoSectionFromMFDTextView(view);

        setupBackupInfoSectionBackupDateTextView(view);
    }

    private void setupBackupInfoSectionBackupDateTextView(View view) {
        TextView backedUpTextView = (TextView) view.findViewById(R.id.apply_backup_confirmation_backup_info_section_backup_date_text_view);

        String dateFormatString = DateFormats.FULL.format(mBackup.getCreatedAt());

        String beforeDateString = getString(R.string.apply_backup_confirmation_backed_up);
        // The label and the formatted creation date are joined with a single space.
        String backedUpDateString = beforeDateString + " " + dateFormatString;

        backedUpTextView.setText(backedUpDateString);
    }

    private void setupBackupInfoSectionFromMFDTextView(View view) {
        TextView textView = (TextView) view.findViewById(R.id.apply_backup_confirmation_backup_info_section_from_mfd_text_view);

        MFD mfdFromBackup = mBackup.getMFD();
        // This is an identity comparison: the "this device" text shows only when the backup's MFD
        // is the same object that was decoded from the arguments. Otherwise the source device's
        // name is appended to the "from" prefix.
        if (mfdFromBackup == mMFD) {
            textView.setText(R.string.apply_backup_confirmation_backup_from_this_device);
        }
        else {
            String fromMFDString = mfdFromBackup.getName();
            String beforeFromMFDString = getString(R.string.apply_backup_confirmation_backup_from);
            String finalString = beforeFromMFDString + " " + fromMFDString;
            textView.setText(finalString);
        }
    }

    private void setupWarningDescriptionTextView(View view) {
        TextView warningTextview = (TextView) view.findViewById(R.id.fragment_apply_backup_confirmation_warning_description_text_view);
        warningTextview.setText(getWarningDescription());
    }

    private void setupWarningsRecyclerView(View view) {
        RecyclerView warningsRecyclerView = (RecyclerView) view.findViewById(R.id.apply_backup_confirmation_warning_section_recycler_view);

        // The warning list is rebuilt each time the view is created, from the subclass's resource
        // IDs.
        ArrayList<Integer> resIDs = getAllWarningsResIDs();
        ApplyBackupWarningsRecyclerViewAdapter adapter = new ApplyBackupWarningsRecyclerViewAdapter(resIDs);

        warningsRecyclerView.setAdapter(adapter);
        warningsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * The negative button has no listener, so choosing no just closes the dialog and nothing is
     * uploaded.
     */
    private void showApplyConfirmationDialogue() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());

        alert.setTitle(R.string.apply_backup_confirmation_alert_dialogue_confirm_title)
                .setMessage(R.string.apply_backup_confirmation_alert_dialogue_confirm_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        applyButtonOnClick();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }


    //abstract methods
    abstract ArrayList<Integer> getBackupStandardWarningsResIDs();
    /**
     * Only requested when the source and target brands differ.
     */
    abstract ArrayList<Integer> getBackupCrossBrandWarningsResIDs();
    /**
     * Drawable resource ID shown in the backup info section.
     */
    abstract int getBackupTypeImageResID();
    /**
     * String resource ID shown above the warnings list.
     */
    abstract int getWarningDescription();


    //overriden methods
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false, so the fragment manager adds the returned view to the container.
        return inflater.inflate(R.layout.fragment_apply_backup_confirmation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // All fields and widgets are set from the arguments each time the view is created.
        setup(view);
    }


    //events
    public void setApplyBackupOnConfirmListener(ApplyBackupOnConfirmListener applyBackupOnConfirmListener) {
        mApplyBackupOnConfirmListener = applyBackupOnConfirmListener;
    }
}
