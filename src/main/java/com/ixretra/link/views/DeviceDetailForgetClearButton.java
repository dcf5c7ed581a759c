/*
 * A borderless button on the device detail screen whose label, visibility and enabled state all
 * follow one MFD. setMFD picks CLEAR for a connected device and FORGET otherwise, shows the button
 * for a disconnected device or for a connected one with at least one backup, and disables it
 * whenever mfd.isBackingUpOrApplying() is true.
 */
package com.ixretra.link.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.support.v4.content.ContextCompat;

import com.ixretra.link.R;
import com.ixretra.link.models.MFD;

public class DeviceDetailForgetClearButton extends BorderlessButton
{
    private MFD mMFD;

    private int mOriginalTextColor;

    private Type mType;

    public DeviceDetailForgetClearButton(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        mOriginalTextColor = getCurrentTextColor();

        final TypedValue outValue = new TypedValue();

        getContext().getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);

        setBackgroundResource(outValue.resourceId);
    }

    private int getDisabledColor()
    {
        return ContextCompat.getColor(getContext(), R.color.colorDisabled);
    }

    private void setType(final MFD mfd)
    {
        if (!mfd.getConnected())
        {
            setType(Type.FORGET);
        }
        else
        {
            setType(Type.CLEAR);
        }
    }

    private void setVisibility(final MFD mfd)
    {
        // For example, a connected device with null or empty backups hides the button, while any
        // disconnected device shows it.
        if (mfd.getConnected() && mfd.getBackups() != null && mfd.getBackups().size() > 0)
        {
            // These calls pass an int and so reach View's setVisibility, not this overload.
            setVisibility(VISIBLE);
        }
        else if (!mfd.getConnected())
        {
            setVisibility(VISIBLE);
        }
        else
        {
            setVisibility(GONE);
        }
    }

    public Type getType()
    {
        return mType;
    }

    public void setMFD(final MFD mfd)
    {
        mMFD = mfd;

        setType(mfd);
        setVisibility(mfd);

        // BorderlessButton's setEnabled also greys or restores the text.
        setEnabled(!mfd.isBackingUpOrApplying());
    }

    private void setType(final Type type)
    {
        mType = type;

        if (mType == Type.CLEAR)
        {
            setText(R.string.clear_saved_data);
        }
        else
        {
            setText(R.string.forget_this_device);
        }
    }

    public enum Type
    {
        CLEAR, FORGET
    }
}
