/*
 * Shows a fixed layout with no logic. It is inflated without attaching to the container, so the
 * fragment manager adds it.
 */
package com.ixretra.link.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixretra.link.R;

public class DeviceDetailEmptyStateFragment extends Fragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_device_detail_empty_state, container, false);
	}
}
