package com.ixretra.link.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ixretra.link.R;
import com.ixretra.link.utilities.ColorUtility;

/**
 * Image button that shows the pressed colour while a finger is down and goes transparent again on
 * release or cancel.
 */
public class RemoteControlButton extends BorderlessImageButton
{
	/**
	 * Constructor
	 *
	 * @param context The context
	 */
	public RemoteControlButton(Context context)
	{
		super(context);
		setup();
	}

	/**
	 * Constructor.
	 *
	 * @param context The context.
	 * @param attrs The attributes set.
	 */
	public RemoteControlButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setup();
	}

	/**
	 * Constructor.
	 *
	 * @param context The context.
	 * @param attrs The attributes set.
	 * @param defStyleAttr The default style attributes set.
	 */
	public RemoteControlButton(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		setup();
	}

	private void setBackgroundColorForTouchEvent(MotionEvent event)
	{
		// A disabled button keeps whatever background it has, so a button disabled while pressed
		// can stay in the pressed colour.
		if (!isEnabled())
		{
			return;
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			setBackgroundColor(ColorUtility.fromResource(getResources(), R.color.colorButtonPressed));
		}
		else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
		{
			setDefaultBackgroundColor();
		}
	}

	private void setDefaultBackgroundColor()
	{
		setBackgroundColor(Color.TRANSPARENT);
	}

	private void setup()
	{
		setDefaultBackgroundColor();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The colour is set before super handles the event, so the click logic still runs as
		// usual.
		setBackgroundColorForTouchEvent(event);
		return super.onTouchEvent(event);
	}
}
