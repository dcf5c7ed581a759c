/*
 * Shows the state of a remote-control connection attempt in one inflated layout made of an image,
 * a title and subtitle, a progress bar, a success mark, and cancel and view-only buttons. A caller
 * drives it by calling the show methods as the connection moves between states. Each show method
 * sets only some of the widgets, so what stays on screen also depends on which show method ran
 * before. Clicks on the two buttons go to listeners that the caller registers through the two
 * setters.
 */
package com.ixretra.link.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixretra.link.R;

public class RemoteControlConnectionView extends FrameLayout
{
	private Button mConnectionCancelButton;

	private ProgressBar mConnectionPendingProgressBar;

	private ImageView mConnectionImageView;

	private ImageView mConnectionSuccessImageView;

	private TextView mConnectionSubtitleTextView;

	private TextView mConnectionTitleTextView;

	private Button mConnectionViewOnlyButton;

	/**
	 * Each field holds one callback, and a later setter call replaces it; a listener must be set
	 * before its button is clicked.
	 */
	private RemoteControlConnectionViewCancelButtonOnClickListener mCancelButtonOnClickListener;
	private RemoteControlConnectionViewViewOnlyButtonOnClickListener mViewOnlyButtonOnClickListener;

	public RemoteControlConnectionView(Context context)
	{
		super(context);

		// Inflating with this as root attaches the layout and returns this view, so the lookups
		// search the new children; the fields must be filled before bindWidgetsEvents reads them.
		View view = inflate(context, R.layout.fragment_remote_control_connection, this);
		injectWidgets(view);
		bindWidgetsEvents();
	}

	private void bindWidgetsEvents()
	{
		// The handler reads the listener field at click time, so a listener set after construction
		// still takes effect.
		mConnectionCancelButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				mCancelButtonOnClickListener.onClick();
			}
		});
		mConnectionViewOnlyButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				mViewOnlyButtonOnClickListener.onClick();
			}
		});
	}

	private void injectWidgets(View view)
	{
		mConnectionImageView = (ImageView) view.findViewById(R.id.remote_control_connection_image_view);

		mConnectionTitleTextView = (TextView) view.findViewById(R.id.remote_control_connection_title);
		mConnectionSubtitleTextView = (TextView) view.findViewById(R.id.remote_control_connection_subtitle);

		mConnectionPendingProgressBar = (ProgressBar) view.findViewById(R.id.remote_control_connection_pending_progress_bar);

		mConnectionCancelButton = (Button) view.findViewById(R.id.remote_control_connection_cancel_button);
		mConnectionViewOnlyButton = (Button) view.findViewById(R.id.remote_control_connection_view_only_button);
		mConnectionSuccessImageView = (ImageView) view.findViewById(R.id.remote_control_connection_success_image_view);
	}

	public void setRemoteControlConnectionViewCancelButtonOnClickListener(RemoteControlConnectionViewCancelButtonOnClickListener cancelButtonOnClickListener)
	{
		mCancelButtonOnClickListener = cancelButtonOnClickListener;
	}

	public void setRemoteControlConnectionViewViewOnlyButtonOnClickListener(RemoteControlConnectionViewViewOnlyButtonOnClickListener viewOnlyButtonOnClickListener)
	{
		mViewOnlyButtonOnClickListener = viewOnlyButtonOnClickListener;
	}

	/**
	 * Leaves the progress bar and cancel button as the previous state left them, and brings the
	 * view-only button back into view.
	 */
	public void showAccessDenied()
	{
		mConnectionTitleTextView.setText(R.string.remote_control_connection_title_access_denied);
		mConnectionSubtitleTextView.setText(R.string.remote_control_connection_subtitle_access_denied);
		mConnectionViewOnlyButton.setVisibility(View.VISIBLE);
		mConnectionImageView.setImageResource(R.mipmap.access_denied);
	}

	/**
	 * Sets all seven widgets, so it resets whatever an earlier state left, including the success
	 * mark, which only this method hides.
	 */
	public void showConnecting()
	{
		mConnectionImageView.setImageResource(R.mipmap.connecting);
		mConnectionTitleTextView.setText(R.string.remote_control_connection_title_connecting);
		mConnectionSubtitleTextView.setText(R.string.remote_control_connection_subtitle_connecting);
		mConnectionPendingProgressBar.setVisibility(View.VISIBLE);
		mConnectionViewOnlyButton.setVisibility(View.GONE);
		mConnectionSuccessImageView.setVisibility(View.GONE);
		mConnectionCancelButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Changes visibility only: image, title, subtitle and progress bar keep what the previous
	 * state set. INVISIBLE keeps the buttons' space, so the layout does not shift.
	 */
	public void showConnectionSuccess()
	{
		mConnectionSuccessImageView.setVisibility(View.VISIBLE);
		mConnectionViewOnlyButton.setVisibility(View.INVISIBLE);
		mConnectionCancelButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * The progress bar becomes INVISIBLE rather than GONE, so it still holds its place and the
	 * text does not move.
	 */
	public void showDeviceDisconnected()
	{
		mConnectionTitleTextView.setText(R.string.remote_control_connection_title_disconnected);
		mConnectionSubtitleTextView.setText(R.string.remote_control_connection_subtitle_disconnected);
		mConnectionViewOnlyButton.setVisibility(View.GONE);
		mConnectionCancelButton.setVisibility(View.VISIBLE);
		mConnectionPendingProgressBar.setVisibility(View.INVISIBLE);
		mConnectionImageView.setImageResource(R.mipmap.connection_problem);
	}

	/**
	 * Leaves the view-only button and the progress bar as the previous state set them.
	 */
	public void showFailedToReconnect()
	{
		mConnectionTitleTextView.setText(R.string.remote_control_connection_title_failed_to_reconnect);
		mConnectionSubtitleTextView.setText(R.string.remote_control_connection_subtitle_failed_to_reconnect);
		mConnectionCancelButton.setVisibility(View.VISIBLE);
		mConnectionImageView.setImageResource(R.mipmap.connection_problem);
	}

	/**
	 * Like showAccessDenied, it changes neither the progress bar nor the cancel button.
	 */
	public void showRequestingAccess()
	{
		mConnectionTitleTextView.setText(R.string.remote_control_connection_title_request_access);
		mConnectionSubtitleTextView.setText(R.string.remote_control_connection_subtitle_request_access);
		mConnectionViewOnlyButton.setVisibility(View.VISIBLE);
		mConnectionImageView.setImageResource(R.mipmap.request_access);
	}

	/**
	 * Same widget settings as showDeviceDisconnected; only the title and subtitle strings differ.
	 */
	public void showStreamFailed()
	{
		mConnectionViewOnlyButton.setVisibility(View.GONE);
		mConnectionCancelButton.setVisibility(View.VISIBLE);
		mConnectionImageView.setImageResource(R.mipmap.connection_problem);
		mConnectionPendingProgressBar.setVisibility(View.INVISIBLE);
		mConnectionTitleTextView.setText(R.string.remote_control_connection_title_stream_failed);
		mConnectionSubtitleTextView.setText(R.string.remote_control_connection_subtitle_stream_failed);
	}

	public interface RemoteControlConnectionViewCancelButtonOnClickListener
	{
		void onClick();
	}

	public interface RemoteControlConnectionViewViewOnlyButtonOnClickListener
	{
		void onClick();
	}
}
