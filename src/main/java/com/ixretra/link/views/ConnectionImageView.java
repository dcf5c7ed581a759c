/*
 * A frame holding one inflated image view that shows a connected or disconnected icon, choosing
 * the large icons or the selected-style icons by type. setType only records the type, so it has to
 * be called before setConnected for the choice to take effect.
 */
package com.ixretra.link.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixretra.link.R;

public class ConnectionImageView extends FrameLayout
{
    private ImageView mImageView;
    /**
     * Null until setType runs; setConnected treats null like DETAIL because only MASTER takes the
     * other branch.
     */
    private Type mType;

    public ConnectionImageView(final Context context)
    {
        super(context);

        init();
    }

    public ConnectionImageView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        init();
    }

    public ConnectionImageView(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init()
    {
        inflate(getContext(), R.layout.device_connection_image_view, this);

        mImageView = (ImageView) findViewById(R.id.device_connection_image_view);
    }

    private void setDetailImage(final Boolean connected)
    {
        // The Boolean is unboxed here, so a null connected throws NullPointerException.
        final int drawableRes = connected
            ? R.mipmap.connected_big
            : R.mipmap.disconnected_big;

        mImageView.setImageResource(drawableRes);
    }

    private void setMasterImage(final Boolean connected)
    {
        final int drawableRes = connected
            ? R.mipmap.connected_selected
            : R.mipmap.disconnected_selected;

        mImageView.setImageResource(drawableRes);
    }

    public void setConnected(final Boolean connected)
    {
        if (mType == Type.MASTER)
        {
            setMasterImage(connected);
        }
        else
        {
            setDetailImage(connected);
        }
    }

    public void setType(final Type type)
    {
        mType = type;
    }

    /**
     * MASTER selects the selected-style icons, DETAIL the large ones.
     */
    public enum Type
    {
        MASTER, DETAIL
    }
}
