/*
 * A disclosure row for applying a backup of one type, which swaps its trailing icon for a spinner
 * and its label for an in-progress text while the device reports that backup as being applied.
 * setupUI asks the MFD for that state and routes it to the applying or the non-applying text and
 * controls. The spinner goes into the parent's content layout, which the parent constructor has
 * already inflated by the time addProgressBar runs.
 */
package com.ixretra.link.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ixretra.link.R;
import com.ixretra.link.models.Backup;
import com.ixretra.link.models.MFD;

public class DeviceDetailApplyBackupItem extends DeviceDetailDisclosureItem
{
    private ProgressBar mProgressBar;

    public DeviceDetailApplyBackupItem(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        addProgressBar();
    }

    private void addProgressBar()
    {
        mProgressBar = new ProgressBar(getContext());

        // The one dimension is used for both width and height, so the spinner is square.
        final int width = (int) getResources().getDimension(
            R.dimen.device_detail_progress_bar_width_height);

        final ViewGroup.LayoutParams params
            = new ViewGroup.LayoutParams(width, width);

        mProgressBar.setLayoutParams(params);

        mContentLinearLayout.addView(mProgressBar);

        mProgressBar.animate();

        // Hidden with GONE so the idle row leaves no gap where the spinner sits.
        mProgressBar.setVisibility(GONE);
    }

    /**
     * Only SETTINGS and WAYPOINTS have texts; any other type yields 0.
     */
    private int getApplyText(final Backup.Type type)
    {
        switch (type)
        {
            case SETTINGS:
                return R.string.device_detail_apply_settings;
            case WAYPOINTS:
                return R.string.device_detail_apply_waypoints_routes_tracks;
            default:
                return 0;
        }
    }

    private int getApplyingText(final Backup.Type type)
    {
        switch (type)
        {
            case SETTINGS:
                return R.string.device_detail_applying_settings;
            case WAYPOINTS:
                return R.string.device_detail_applying_waypoints;
            default:
                return 0;
        }
    }

    private void setupApplyingControls()
    {
        mProgressBar.setVisibility(VISIBLE);

        // INVISIBLE keeps the icon's space, so the row layout does not shift while applying.
        mRightHandSideImageView.setVisibility(INVISIBLE);
    }

    private void setupApplyingBackupUI(final Backup.Type type, final boolean applying)
    {
        setupTextView(type, applying);

        if (applying)
        {
            setupApplyingControls();
        }
        else
        {
            setupNonApplyingControls();
        }
    }

    private void setupNonApplyingControls()
    {
        mProgressBar.setVisibility(GONE);
        mRightHandSideImageView.setVisibility(VISIBLE);
    }

    private void setupTextView(final Backup.Type type, final boolean applying)
    {
        if (applying)
        {
            mTextView.setText(getApplyingText(type));
        }
        else
        {
            mTextView.setText(getApplyText(type));
        }
    }

    public void setupUI(final MFD mfd, final Backup.Type type)
    {
        final boolean isApplying = mfd.isApplyingBackup(type);

        setupApplyingBackupUI(type, isApplying);
    }
}
