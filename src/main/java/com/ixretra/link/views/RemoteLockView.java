/*
 * Inflates a lock overlay holding a message and an exit button. It shows a message chosen by
 * string resource id and passes exit clicks to one registered listener.
 */
package com.ixretra.link.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixretra.link.R;

public class RemoteLockView extends FrameLayout
{
	private OnExitClickListener mOnExitClickListener;

	private TextView mTextView;

	/**
	 * Constructor.
	 *
	 * @param context The context.
	 * @param attrs The attributes set.
	 */
	public RemoteLockView(Context context, AttributeSet attrs)
	{
		// Only the attribute-set constructor exists, so the view is created from a layout, not
		// with a bare context.
		super(context, attrs);
		setup(context);
	}

	private void setup(Context context)
	{
		inflate(context, R.layout.remote_lock_view, this);

		mTextView = (TextView) findViewById(R.id.remote_lock_view_text_view);
		setupExitButton();
	}

	private void setupExitButton()
	{
		BorderlessImageButton exitButton = (BorderlessImageButton) findViewById(R.id.remote_lock_view_exit_button);
		// The listener is read when the click happens, so it must be set with
		// setOnExitClickListener before the button is clicked.
		exitButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mOnExitClickListener.onExitClick();
			}
		});
	}

	public void setOnExitClickListener(OnExitClickListener onExitClickListener)
	{
		mOnExitClickListener = onExitClickListener;
	}

	/**
	 * Takes a resource id rather than text, so the message always comes from string resources.
	 */
	public void setText(int stringResourceId)
	{
		mTextView.setText(stringResourceId);
	}

	public interface OnExitClickListener
	{
		void onExitClick();
	}
}
