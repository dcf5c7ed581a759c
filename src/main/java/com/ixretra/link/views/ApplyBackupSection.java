/*
 * A vertical section showing a header, a list of backup items and an optional no-backup footer,
 * all found in one inflated layout. Callers fill it through setHeaderText,
 * setNoBackupFooterTextViewVisible and setRecyclerViewData; the last builds an adapter over the
 * given items and registers this section as that adapter's click listener. A tapped backup item
 * travels from the adapter to onBackupItemClick and on to the listener given to
 * setOnBackupSelectedListener, so that listener should be set before the list can be tapped.
 */
package com.ixretra.link.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixretra.link.R;
import com.ixretra.link.adapters.ApplyBackupRecyclerViewAdapter;
import com.ixretra.link.adapters.LineDividerItemDecoration;
import com.ixretra.link.models.apply_backup.ApplyRecyclerViewBackupItem;
import com.ixretra.link.models.apply_backup.ApplyRecyclerViewItem;

import java.util.ArrayList;

public class ApplyBackupSection extends LinearLayout implements ApplyBackupRecyclerViewAdapter.OnBackupItemClickListener
{
    /**
     * Receives selected backups; null until setOnBackupSelectedListener is called.
     */
    private OnBackupItemSelectedListener mOnBackupItemSelectedListener;

    public ApplyBackupSection(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        inflate(getContext(), R.layout.apply_backup_section, this);
    }

    private void setupRecyclerView(final RecyclerView recyclerView,
        final ArrayList<ApplyRecyclerViewItem> items)
    {
        setupRecyclerViewAdapter(recyclerView, items);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new LineDividerItemDecoration(recyclerView.getContext(), false));
    }

    private void setupRecyclerViewAdapter(final RecyclerView recyclerView,
        final ArrayList<ApplyRecyclerViewItem> items)
    {
        final ApplyBackupRecyclerViewAdapter applyBackupRecyclerViewAdapter =
            new ApplyBackupRecyclerViewAdapter(items);

        // Registering this section is what routes item taps into onBackupItemClick.
        applyBackupRecyclerViewAdapter.setOnBackupItemClickListener(this);

        recyclerView.setAdapter(applyBackupRecyclerViewAdapter);
    }

    @Override
    public void onBackupItemClick(final ApplyRecyclerViewBackupItem item)
    {
        // Forwards the tapped item unchanged to the section's listener.
        mOnBackupItemSelectedListener.onBackupSelected(item);
    }

    public void setHeaderText(final int resId)
    {
        final TextView headerTextView = (TextView) findViewById(
            R.id.apply_backup_section_header_text_view);

        headerTextView.setText(resId);
    }

    public void setNoBackupFooterTextViewVisible(final boolean visible)
    {
        final TextView footerTextView = (TextView) findViewById(
            R.id.apply_backup_section_footer_text_view);

        // GONE rather than INVISIBLE, so a hidden footer takes no space in the layout.
        footerTextView.setVisibility(visible
            ? View.VISIBLE
            : View.GONE);
    }

    public void setOnBackupSelectedListener(final OnBackupItemSelectedListener onBackupItemSelectedListener)
    {
        mOnBackupItemSelectedListener = onBackupItemSelectedListener;
    }

    /**
     * Each call replaces the list's adapter and layout manager with new ones built over the given
     * items.
     */
    public void setRecyclerViewData(final ArrayList<ApplyRecyclerViewItem> items)
    {
        final RecyclerView recyclerView = (RecyclerView) findViewById(
            R.id.apply_backup_section_recyclerview);

        setupRecyclerView(recyclerView, items);
    }

    public interface OnBackupItemSelectedListener
    {
        void onBackupSelected(ApplyRecyclerViewBackupItem item);
    }
}
