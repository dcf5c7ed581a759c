package com.ixretra.link.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.ixretra.link.R;
import com.ixretra.link.interfaces.RemoteControlWidgetButtonsOnClickListener;

/**
 * Semi-transparent floating widget that the user can drag sideways within its parent; it holds
 * exit and keypad buttons.
 */
public class RemoteControlWidgetView extends FrameLayout
{
	private RemoteControlWidgetButtonsOnClickListener mButtonsOnClickListener;

	private float mTouchDownPosX;

	public RemoteControlWidgetView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	public RemoteControlWidgetView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public RemoteControlWidgetView(Context context)
	{
		super(context);
		init();
	}

	private float getNewXValueOnTouchMove(MotionEvent event)
	{
		// Get X delta from the position when user first touches the screen.
		float deltaX = event.getX() - mTouchDownPosX;

		// Add the delta to the current X position of the screen.
		float newX = getX() + deltaX;

		// If the new X is less than 0 (touching the screen's left side), set new X to 0.
		if (newX < 0)
		{
			newX = 0;
		}

		View view = ((View) this.getParent());

		// Get the max X value possible before touching the screen's right side. The max X value is equal to the container's
		// view width minus the remote widget width.
		final float widgetRightOverflow = view.getWidth() - this.getWidth();

		// If the new X is greater than widgetRightOverflow, set new X to widgetRightOverflow.
		if (newX > widgetRightOverflow)
		{
			newX = widgetRightOverflow;
		}

		return newX;
	}

	private void init()
	{
		inflate(getContext(), R.layout.mfd_remote_widget, this);
		setup();
	}

	private void moveX(float x)
	{
		// A zero-duration animation moves the view at once, through the same property as setX.
		animate().x(x).setDuration(0).start();
	}

	private void onTouchMove(MotionEvent event)
	{
		float newXValue = getNewXValueOnTouchMove(event);
		moveX(newXValue);
	}

	private void setup()
	{
		setAlpha(0.8f);

		setupExitButton();
		setupKeypad();
	}

	private void setupExitButton()
	{
		ImageButton widgetExitImageButton = (ImageButton) findViewById(R.id.mfd_remote_widget_exit_image_button);
		widgetExitImageButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Throws if setButtonsOnClickListener was never called; the keypad button does the
				// same.
				mButtonsOnClickListener.exitOnClick();
			}
		});
	}

	private void setupKeypad()
	{
		ImageButton widgetKeypadImageButton = (ImageButton) findViewById(R.id.mfd_remote_widget_keypad_image_button);
		widgetKeypadImageButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mButtonsOnClickListener.keypadShowOnClick();
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// Track drags that start on a child button too, without taking the event away from the child.
		this.onTouchEvent(ev);
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				// Update the X position of the touch when user first touches the screen.
				mTouchDownPosX = event.getX();
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				onTouchMove(event);
				break;
			}
			default:
			{
				// Returning false for UP and other actions stops handling of the rest of the
				// gesture.
				return false;
			}
		}

		return true;
	}

	public void setButtonsOnClickListener(RemoteControlWidgetButtonsOnClickListener buttonsOnClickListener)
	{
		mButtonsOnClickListener = buttonsOnClickListener;
	}
}
