/*
 * Shows a remote layout as a grid of buttons in a RecyclerView, with each item's span taken from
 * the layout row it belongs to. lock and unlock flip the enabled flag on the button models that
 * are neither widget buttons nor page keys, then tell the adapter its data changed so the grid
 * redraws. The two listener setters pass straight through to the adapter, which the constructor
 * creates.
 */
package com.ixretra.link.views;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.ixretra.link.R;
import com.ixretra.link.adapters.RemoteRecyclerViewAdapter;
import com.ixretra.link.interfaces.RemoteControlWidgetButtonsOnClickListener;
import com.ixretra.link.models.mfd_remote.RemoteControlWidgetButton;
import com.ixretra.link.models.mfd_remote.RemoteHardwareKeyButton;
import com.ixretra.link.models.mfd_remote.RemoteLayout;

public class RemoteControlView extends FrameLayout
{
	private RemoteRecyclerViewAdapter mRecyclerViewAdapter;

	private RemoteLayout mRemoteLayout;

	public RemoteControlView(Context context, RemoteLayout remoteLayout)
	{
		super(context);
		setup(context, remoteLayout);
	}

	/**
	 * The span count is the layout's column count, and each item spans that count divided by the
	 * number of buttons in its row, so a row's buttons share the width; with 6 columns and a row
	 * of 3 buttons, each spans 6 / 3 = 2 columns.
	 */
	private void setGridLayoutManagerForRecyclerView(
			RecyclerView recyclerView,
			final RemoteRecyclerViewAdapter remoteRecyclerViewAdapter
	)
	{
		final RemoteLayout remoteLayout = remoteRecyclerViewAdapter.getRemoteLayout();
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), remoteLayout.getNumOfColumns());
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
		{
			@Override
			public int getSpanSize(int position)
			{
				RemoteLayout.RemoteLayoutRow remoteLayoutRow = remoteRecyclerViewAdapter.getRemoteLayoutRow(position);
				return remoteLayout.getNumOfColumns() / remoteLayoutRow.getRemoteControlButtons().size();
			}
		});

		recyclerView.setLayoutManager(gridLayoutManager);
	}

	/**
	 * Writes the public enabled field directly on each button model; the views change only once
	 * the adapter rebinds, which is why lock and unlock notify after calling this.
	 */
	private void setRemoteButtonsEnabled(boolean enabled)
	{
		RemoteLayout remoteLayout = mRecyclerViewAdapter.getRemoteLayout();
		for (com.ixretra.link.models.mfd_remote.RemoteControlButton button : remoteLayout.getRemoteControlButtons())
		{
			if (shouldButtonGetLocked(button))
			{
				button.enabled = enabled;
			}
		}
	}

	private void setup(Context context, RemoteLayout remoteLayout)
	{
		mRemoteLayout = remoteLayout;

		View view = inflate(context, R.layout.remote_control_view, this);
		setupRemote(view, remoteLayout);
	}

	private void setupRemote(View remoteControlView, RemoteLayout remoteLayout)
	{
		// Setup recycler view.
		RecyclerView recyclerView = (RecyclerView) remoteControlView.findViewById(R.id.remote_contro_recycler_view);
		RemoteRecyclerViewAdapter recyclerViewAdapter = new RemoteRecyclerViewAdapter(getContext(), remoteLayout);
		mRecyclerViewAdapter = recyclerViewAdapter;
		recyclerView.setAdapter(recyclerViewAdapter);
		setGridLayoutManagerForRecyclerView(recyclerView, recyclerViewAdapter);
	}

	/**
	 * Widget buttons are never locked, and neither are hardware keys whose key reports isPage. Any
	 * button that is not a widget button is cast to RemoteHardwareKeyButton, so the layout must
	 * hold only these two kinds.
	 */
	private boolean shouldButtonGetLocked(com.ixretra.link.models.mfd_remote.RemoteControlButton remoteControlButton)
	{
		if (remoteControlButton instanceof RemoteControlWidgetButton)
		{
			return false;
		}

		RemoteHardwareKeyButton hardwareKeyButton = (RemoteHardwareKeyButton) remoteControlButton;

		return !hardwareKeyButton.getHardwareKey().isPage();
	}

	public void lock()
	{
		setRemoteButtonsEnabled(false);

		// notifyDataSetChanged makes the RecyclerView rebind its items, which is how the changed
		// flags reach the button views.
		mRecyclerViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Relies on mRecyclerViewAdapter, which the constructor sets through setupRemote.
	 */
	public void setHardwareKeyButtonOnTouchListener(HardwareKeyButtonOnTouchListener hardwareKeyButtonOnTouchListener)
	{
		mRecyclerViewAdapter.setHardwareKeyButtonOnTouchListener(hardwareKeyButtonOnTouchListener);
	}

	public void setRemoteWidgetButtonsOnClickListener(RemoteControlWidgetButtonsOnClickListener remoteWidgetButtonsOnClickListener)
	{
		mRecyclerViewAdapter.setRemoteWidgetButtonsOnClickListener(remoteWidgetButtonsOnClickListener);
	}

	public void unlock()
	{
		setRemoteButtonsEnabled(true);

		mRecyclerViewAdapter.notifyDataSetChanged();
	}

	public interface HardwareKeyButtonOnTouchListener
	{
		void onPress(RemoteHardwareKeyButton remoteHardwareKeyButton);

		void onRelease(RemoteHardwareKeyButton remoteHardwareKeyButton);
	}
}
