/*
 * An image view drawn on a circular background shape, with its image centred at its own size and
 * the circle filled with a color from XML. Every constructor runs setup, which installs the shape
 * before the attributes are read, because the color is applied to that background.
 */
package com.ixretra.link.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixretra.link.R;

public class CircularImageView extends AppCompatImageView
{
    public CircularImageView(final Context context)
    {
        super(context);

        setup(context, null);
    }

    public CircularImageView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        setup(context, attrs);
    }

    public CircularImageView(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        setup(context, attrs);
    }

    private void setStyleableAttrs(final Context context, final AttributeSet attrs)
    {
        final TypedArray typedArray
            = context.obtainStyledAttributes(attrs, R.styleable.CircularImageView, 0, 0);

        try
        {
            // Without the color attribute the fill is 0, which is fully transparent.
            final int color = typedArray.getColor(R.styleable.CircularImageView_color, 0);

            // Relies on shape_circular being a GradientDrawable; setup sets it before this runs.
            // Mutated so the color does not change other views drawn from the same shape.
            final GradientDrawable gradientDrawable = (GradientDrawable) getBackground().mutate();

            gradientDrawable.setColor(color);
        }
        finally
        {
            typedArray.recycle();
        }
    }

    private void setup(final Context context, final AttributeSet attrs)
    {
        setBackground(getResources().getDrawable(R.drawable.shape_circular));

        // CENTER draws the image at its own size in the middle, neither scaling it up nor down.
        setScaleType(ImageView.ScaleType.CENTER);

        // Views created in code have no attributes, so the shape keeps the color from its
        // resource.
        if (attrs == null)
        {
            return;
        }

        setStyleableAttrs(context, attrs);
    }
}
