package com.ixretra.link.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image view that dims instead of changing state when disabled.
 */
public class DeviceDetailImageView extends AppCompatImageView
{
	/**
	 * Constructor.
	 *
	 * @param context The context.
	 * @param attrs The attributes set.
	 */
	public DeviceDetailImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * This override does not call super, so the view's enabled state never changes; only the alpha
	 * does.
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		// Grey out contents when disabled
		setAlpha(enabled ? 1.0f : 0.38f);
	}
}
