/*
 * A button drawn on the theme's selectable-item background instead of a bordered one, whose text
 * turns grey when disabled and returns to its starting color when enabled again. The starting
 * color is read once during construction, so a text color a caller sets later is overwritten on
 * the next setEnabled(true).
 */
package com.ixretra.link.views;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.support.v4.content.ContextCompat;

import com.ixretra.link.R;

public class BorderlessButton extends AppCompatButton
{
    private int mOriginalTextColor;

    public BorderlessButton(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        setup();
    }

    public BorderlessButton(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        setup();
    }

    private int getDisabledColor()
    {
        return ContextCompat.getColor(getContext(), R.color.colorDisabled);
    }

    private void setBorderlessBackground()
    {
        final TypedValue outValue = new TypedValue();

        // Passing true makes resolveAttribute follow theme references, so resourceId holds the
        // drawable to use.
        getContext().getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);

        setBackgroundResource(outValue.resourceId);
    }

    /**
     * This overload takes a flag; the call inside passes an int and so reaches TextView's
     * setTextColor.
     */
    private void setTextColor(final boolean enabled)
    {
        final int expectedTextColor = enabled
            ? mOriginalTextColor
            : getDisabledColor();

        setTextColor(expectedTextColor);
    }

    private void setup()
    {
        mOriginalTextColor = getCurrentTextColor();

        setBorderlessBackground();
    }

    @Override
    public void setEnabled(final boolean enabled)
    {
        super.setEnabled(enabled);

        setTextColor(enabled);
    }
}
