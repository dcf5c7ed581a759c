/*
 * A tappable row with an image, a label and a trailing icon, plus a content layout that subclasses
 * can add views to through the protected fields. Construction inflates the layout, caches the
 * widgets and, when attributes exist, applies the label and image from XML. Taps reach the row's
 * own OnClickListener only through a forwarding view listener that setEnabled(true) installs;
 * setEnabled(false) greys the label and image and turns clickability off.
 */
package com.ixretra.link.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.v4.content.ContextCompat;

import com.ixretra.link.R;

public class DeviceDetailDisclosureItem extends FrameLayout
{
    /**
     * Protected so subclasses can add views and change the widgets; all are set during init,
     * before any subclass constructor body runs.
     */
    protected LinearLayout mContentLinearLayout;
    protected DeviceDetailImageView mImageView;
    /**
     * Receives taps on the whole row; must be set before an enabled row is tapped.
     */
    private OnClickListener mOnClickListener;
    protected ImageView mRightHandSideImageView;
    protected TextView mTextView;

    public DeviceDetailDisclosureItem(final Context context)
    {
        super(context);

        init(null);
    }

    public DeviceDetailDisclosureItem(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        init(attrs);
    }

    public DeviceDetailDisclosureItem(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        init(attrs);
    }

    private int getDefaultTextColor()
    {
        return getResources().getColor(android.R.color.black);
    }

    private void init(final AttributeSet attrs)
    {
        final Context context = getContext();

        inflate(context, R.layout.device_detail_disclosure_item, this);

        setupWidgets();

        if (attrs == null)
        {
            return;
        }

        setStyleableAttrs(context, attrs);
    }

    private void setItemDisabled()
    {
        final int disabledTextColor = ContextCompat.getColor(getContext(), R.color.colorDisabled);

        mTextView.setTextColor(disabledTextColor);

        // Turning clickability off stops taps while the forwarding listener stays installed.
        setClickable(false);

        mImageView.setEnabled(false);
    }

    private void setItemEnabled()
    {
        mTextView.setTextColor(getDefaultTextColor());

        // View.setOnClickListener also makes the view clickable again, undoing setItemDisabled;
        // each enable creates a new forwarding listener.
        setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                mOnClickListener.OnClick(DeviceDetailDisclosureItem.this);
            }
        });

        mImageView.setEnabled(true);
    }

    private void setStyleableAttrs(final Context context, final AttributeSet attrs)
    {
        final TypedArray typedArray
            = context.obtainStyledAttributes(attrs, R.styleable.DeviceDetailDisclosureItem, 0, 0);

        try
        {
            // getText keeps any styling in the label and returns null when the attribute is
            // absent.
            final CharSequence textViewText = typedArray.getText(R.styleable.DeviceDetailDisclosureItem_text);

            mTextView.setText(textViewText);

            final int imageViewResource = typedArray.getResourceId(R.styleable.DeviceDetailDisclosureItem_image, 0);

            mImageView.setImageResource(imageViewResource);
        }
        finally
        {
            typedArray.recycle();
        }
    }

    private void setupWidgets()
    {
        mTextView = (TextView) findViewById(R.id.device_detail_disclosure_item_text_view);
        mImageView = (DeviceDetailImageView) findViewById(R.id.device_detail_disclosure_item_image_view);
        mContentLinearLayout = (LinearLayout) findViewById(R.id.device_detail_disclosure_content_linear_layout);

        mRightHandSideImageView = (ImageView) findViewById(R.id.device_detail_disclosure_right_hand_side_image_view);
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

    /**
     * This overload takes the row's own OnClickListener type and only stores it; the View listener
     * is attached separately in setItemEnabled.
     */
    public void setOnClickListener(final OnClickListener onClickListener)
    {
        mOnClickListener = onClickListener;
    }

    public interface OnClickListener
    {
        void OnClick(DeviceDetailDisclosureItem item);
    }
}
