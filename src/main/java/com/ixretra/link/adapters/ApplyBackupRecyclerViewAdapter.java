/*
 * Shows a mixed list of apply-backup items, picking the row layout from each item's class.
 * getItemViewType maps ApplyRecyclerViewBackupItem to the backup layout and any other item to a
 * plain text row. onCreateViewHolder inflates the layout for that type, and onBindViewHolder fills
 * whichever holder it gets. Backup rows keep the item they were last bound to, so a click hands
 * that item to the listener set with setOnBackupItemClickListener.
 */
package com.ixretra.link.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixretra.link.R;
import com.ixretra.link.models.apply_backup.ApplyRecyclerViewBackupItem;
import com.ixretra.link.models.apply_backup.ApplyRecyclerViewItem;
import com.ixretra.link.models.apply_backup.ApplyRecyclerViewNoBackupItem;

import java.util.ArrayList;

/**
 * Backup rows (title, subtitle and image) that report clicks, and no-backup rows with their text.
 */
public class ApplyBackupRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * View types returned by getItemViewType and tested in onCreateViewHolder.
     */
    private static final int VIEW_TYPE_BACKUP = 0;
    private static final int VIEW_TYPE_NO_BACKUP = 1;

    public interface OnBackupItemClickListener
    {
        void onBackupItemClick(ApplyRecyclerViewBackupItem item);
    }

    /**
     * The caller's list is used as is; changes to it need the adapter to be notified.
     */
    private ArrayList<ApplyRecyclerViewItem> mItems;
    private OnBackupItemClickListener mOnBackupItemClickListener;

    public ApplyBackupRecyclerViewAdapter(ArrayList<ApplyRecyclerViewItem> items)
    {
        mItems = items;
    }

    private class BackupViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Replaced on each bind, because holders are recycled between positions; a click reports
         * the row's current item.
         */
        private ApplyRecyclerViewBackupItem mItem;

        BackupViewHolder(View view)
        {
            super(view);
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The listener is read at click time, so it can be set after rows exist.
                    mOnBackupItemClickListener.onBackupItemClick(mItem);
                }
            });
        }

        void bind(ApplyRecyclerViewBackupItem item)
        {
            mItem = item;
            ((ImageView) itemView.findViewById(R.id.apply_backup_item_image_view)).setImageResource(item.getImageID());
            ((TextView) itemView.findViewById(R.id.apply_backup_item_title_text_view)).setText(item.getTitle());
            ((TextView) itemView.findViewById(R.id.apply_backup_item_subtitle_text_view)).setText(item.getSubtitle());
        }
    }

    public void setOnBackupItemClickListener(OnBackupItemClickListener onBackupItemClickListener)
    {
        mOnBackupItemClickListener = onBackupItemClickListener;
    }

    @Override
    public int getItemCount()
    {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Any item that is not a backup item gets the text row, and onBindViewHolder then casts it
        // to ApplyRecyclerViewNoBackupItem.
        return mItems.get(position) instanceof ApplyRecyclerViewBackupItem ? VIEW_TYPE_BACKUP : VIEW_TYPE_NO_BACKUP;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_BACKUP)
        {
            return new BackupViewHolder(inflater.inflate(R.layout.apply_backup_item, parent, false));
        }
        // ViewHolder is abstract, hence the empty anonymous subclass. The layout's root must be
        // the TextView itself, since onBindViewHolder casts itemView to it.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.text_list_item, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ApplyRecyclerViewItem item = mItems.get(position);
        // Checking the holder's class matches the view type chosen for that position.
        if (holder instanceof BackupViewHolder)
        {
            ((BackupViewHolder) holder).bind((ApplyRecyclerViewBackupItem) item);
        }
        else
        {
            ((TextView) holder.itemView).setText(((ApplyRecyclerViewNoBackupItem) item).getTitle());
        }
    }
}
