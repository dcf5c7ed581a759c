/*
 * A row for backing up one kind of device data: an image, a status text and a backup button, with
 * a spinner that takes the button's place during a backup. setupUI reads the latest backup and the
 * backing-up state from the MFD, then sets the status text and swaps button and spinner to match.
 * A button tap switches to the spinner at once and then calls the listener from
 * setBackupButtonOnClickListener, so that listener must be set before the button is tapped.
 * setEnabled greys the button, text and image, or restores them.
 */
package com.ixretra.link.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.support.v4.content.ContextCompat;

import com.ixretra.link.R;
import com.ixretra.link.models.Backup;
import com.ixretra.link.models.MFD;
import com.ixretra.link.others.DateFormats;
import com.ixretra.link.utilities.Device;

import java.util.Date;

public class DeviceDetailBackupItem extends FrameLayout
{
    /**
     * Latest backup last passed in through setupUI, or null when the device has none.
     */
    private Backup mBackup;
    private Button mBackupButton;
    private IDeviceDetailBackupButtonOnClickListener mDeviceDetailBackupButtonOnClickListener;
    private DeviceDetailImageView mImageView;
    /**
     * Captured once after inflation so that enabling restores the layout's button color rather
     * than a fixed one.
     */
    private int mOriginalBackupButtonTextColor;
    private ProgressBar mProgressBar;
    private TextView mTextView;

    public DeviceDetailBackupItem(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        init(attrs);
    }

    public DeviceDetailBackupItem(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        init(attrs);
    }

    /**
     * The spinner shows before the listener runs, so the row looks busy even before the MFD
     * reports a backup; the next setupUI call sets the state again from the MFD.
     */
    private void backupButtonClicked(final Button backupButton)
    {
        setupBackingUpUI();

        mDeviceDetailBackupButtonOnClickListener.onClick();
    }

    /**
     * For example, a non-null backup on a phone yields the last-backed-up text, a space and its
     * date in the SHORT format, while other devices get the FULL format. A backup without a
     * creation date gives the no-backup text.
     */
    private String backupDateText(final Backup backup)
    {
        final Date backupDate = getBackupDate(backup);

        if (backupDate == null)
        {
            return getContext().getString(R.string.no_back_up);
        }

        final String dateText = (Device.isPhone()
            ? DateFormats.SHORT
            : DateFormats.FULL).format(backupDate);

        return getContext().getString(R.string.last_backed_up) + " " + dateText;
    }

    private void bindWidgetsEvents()
    {
        mBackupButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                backupButtonClicked(mBackupButton);
            }
        });
    }

    private Date getBackupDate(final Backup backup)
    {
        if (backup == null)
        {
            return null;
        }

        return backup.getCreatedAt();
    }

    private int getDefaultTextColor()
    {
        return getResources().getColor(android.R.color.black);
    }

    private void init(final AttributeSet attrs)
    {
        final Context context = getContext();

        // Widgets are looked up after inflation and before the attributes are applied, because
        // setStyleableAttrs writes into them.
        inflate(context, R.layout.device_detail_backup_item, this);

        setupWidgets();

        setStyleableAttrs(context, attrs);
    }

    private void setItemDisabled()
    {
        mBackupButton.setEnabled(false);

        final int disabledTextColor = ContextCompat.getColor(getContext(), R.color.colorDisabled);

        mBackupButton.setTextColor(disabledTextColor);
        mTextView.setTextColor(disabledTextColor);

        mImageView.setEnabled(false);
    }

    private void setItemEnabled()
    {
        mBackupButton.setEnabled(true);
        mBackupButton.setTextColor(mOriginalBackupButtonTextColor);

        // Text returns to black, not to a color taken from the layout.
        mTextView.setTextColor(getDefaultTextColor());

        mImageView.setEnabled(true);
    }

    private void setStyleableAttrs(final Context context, final AttributeSet attrs)
    {
        final TypedArray typedArray
            = context.obtainStyledAttributes(attrs, R.styleable.DeviceDetailBackupItem, 0, 0);

        try
        {
            // Expects the text attribute to be present, since its value is converted with
            // toString.
            final String textViewText = typedArray.getText(R.styleable.DeviceDetailBackupItem_text).toString();

            mTextView.setText(textViewText);

            final int imageViewResource = typedArray.getResourceId(R.styleable.DeviceDetailBackupItem_image, 0);

            mImageView.setImageResource(imageViewResource);
        }
        finally
        {
            typedArray.recycle();
        }
    }

    private void setupBackingUp(final boolean backingUp)
    {
        if (backingUp)
        {
            setupBackingUpUI();
        }
        else
        {
            setupNonBackingUpUI();
        }
    }

    private void setupBackingUpUI()
    {
        mProgressBar.setVisibility(VISIBLE);

        mBackupButton.setVisibility(INVISIBLE);
    }

    /**
     * Both states use INVISIBLE, so button and spinner each keep reserving their space and
     * swapping them does not move the text.
     */
    private void setupNonBackingUpUI()
    {
        mProgressBar.setVisibility(INVISIBLE);

        mBackupButton.setVisibility(VISIBLE);
    }

    /**
     * The backing-up text wins over any backup date; with no backup and none running, the
     * no-backup text shows.
     */
    private void setupTextView(final Backup backup, final boolean backingUp)
    {
        mBackup = backup;

        if (backingUp)
        {
            mTextView.setText(R.string.device_detail_backing_up_now);
        }
        else if (mBackup != null)
        {
            mTextView.setText(backupDateText(mBackup));
        }
        else
        {
            mTextView.setText(R.string.no_back_up);
        }
    }

    private void setupWidgets()
    {
        mTextView = (TextView) findViewById(R.id.device_detail_backup_item_text_view);
        mImageView = (DeviceDetailImageView) findViewById(R.id.device_detail_backup_item_image_view);
        mBackupButton = (Button) findViewById(R.id.device_detail_backup_item_button);
        mOriginalBackupButtonTextColor = mBackupButton.getCurrentTextColor();

        mProgressBar = (ProgressBar) findViewById(R.id.device_detail_backup_item_progress_bar);

        bindWidgetsEvents();
    }

    public void setBackupButtonOnClickListener(final IDeviceDetailBackupButtonOnClickListener onClickListener)
    {
        mDeviceDetailBackupButtonOnClickListener = onClickListener;
    }

    @Override
    public void setEnabled(final boolean enabled)
    {
        if (enabled)
        {
            setItemEnabled();
        }
        else
        {
            setItemDisabled();
        }
    }

    public void setupUI(final MFD mfd, final Backup.Type type)
    {
        final Backup latestBackup = mfd.getLatestBackup(type);
        // Both values are read for the same type, so the text and the button state describe one
        // kind of backup.
        final boolean isBackingUp = mfd.isBackingUp(type);

        setupTextView(latestBackup, isBackingUp);

        setupBackingUp(isBackingUp);
    }

    public interface IDeviceDetailBackupButtonOnClickListener
    {
        void onClick();
    }
}
