/*
 * Limits the shared apply-backup screen to settings backups and gives it its own title and
 * no-backup text.
 */
package com.ixretra.link.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixretra.link.R;
import com.ixretra.link.models.Backup;

public class ApplySettingsFragment extends ApplyBackupFragment
{
	@Override
	protected Backup.Type getBackupType()
	{
		return Backup.Type.SETTINGS;
	}

	private void setupTitleView(View view)
	{
		TextView chooseBackupTextView = (TextView) view.findViewById(R.id.apply_backup_choose_backup_title_text_view);
		chooseBackupTextView.setText(R.string.apply_settings_choose_backup);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The title is set here, before the base class fills both sections in onViewCreated. This
		// relies on the base layout containing the title text view.
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		setupTitleView(view);
		return view;
	}


	@Override
	protected int getNoBackupText()
	{
		return R.string.apply_settings_no_backups;
	}
}
