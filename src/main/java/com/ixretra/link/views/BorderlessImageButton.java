/*
 * An image button on the platform's selectable-item background that shows its image in flat grey
 * while disabled. setEnabled first updates the view state, then either tints the current drawable
 * grey or clears that tint, so the same drawable object is reused across toggles rather than
 * loaded again.
 */
package com.ixretra.link.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.util.TypedValue;

public class BorderlessImageButton extends AppCompatImageButton
{
    public BorderlessImageButton(final Context context)
    {
        super(context);

        setBackgroundAnimation();
    }

    public BorderlessImageButton(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        setBackgroundAnimation();
    }

    public BorderlessImageButton(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        setBackgroundAnimation();
    }

    /**
     * Returns null for null input. mutate gives this drawable its own state, so the grey filter
     * does not spread to other drawables loaded from the same resource; SRC_IN keeps the
     * drawable's alpha shape and paints every visible pixel grey.
     */
    private Drawable convertDrawableToGrayScale(final Drawable drawable)
    {
        if (drawable == null)
        {
            return null;
        }

        final Drawable mutatedDrawable = drawable.mutate();

        mutatedDrawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);

        return mutatedDrawable;
    }

    private void setBackgroundAnimation()
    {
        final TypedValue outValue = new TypedValue();

        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue,
            true);

        setBackgroundResource(outValue.resourceId);
    }

    private void setImageEnabled(final boolean enabled)
    {
        final Drawable drawable = getDrawable();

        // Enabling reuses the current drawable with the grey filter of an earlier disable cleared.
        if (enabled && drawable != null)
        {
            drawable.clearColorFilter();
        }

        final Drawable expectedDrawable = enabled
            ? drawable
            : convertDrawableToGrayScale(drawable);

        // When no image is set this passes null and the button stays without an image.
        setImageDrawable(expectedDrawable);
    }

    @Override
    public void setEnabled(final boolean enabled)
    {
        super.setEnabled(enabled);

        setImageEnabled(enabled);
    }
}
