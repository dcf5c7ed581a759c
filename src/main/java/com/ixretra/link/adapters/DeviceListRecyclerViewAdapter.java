/*
 * Shows the MFD list followed by one footer. The item count is the list size plus one, and the
 * position just past the list's end is the footer. A tap on a device row stores its position as
 * the selection and rebinds the rows, so only that row gets the pressed color, and then hands the
 * MFD to the item listener. The selection is a position, not an MFD, so setMFDs keeps the index
 * even when the list changes under it; deselect or setSelectIndex reset it.
 */
package com.ixretra.link.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixretra.link.R;
import com.ixretra.link.models.MFD;
import com.ixretra.link.views.ConnectionImageView;

import java.util.List;

/**
 * A row per MFD with its name and connection image, the selected row marked, and a footer with the
 * "Add device manually" and "Switch Wi-Fi" buttons.
 */
public class DeviceListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * View types returned by getItemViewType.
     */
    private static final int VIEW_TYPE_MFD = 0;
    private static final int VIEW_TYPE_FOOTER = 1;

    public interface OnItemClickListener
    {
        void onItemClick(MFD mfd);
    }

    public interface OnFooterButtonClickListener
    {
        void onAddDeviceManuallyButtonClick();
        void onSwitchWiFiButtonClick();
    }

    /**
     * Used to resolve the pressed color when binding.
     */
    private Context mContext;
    private List<MFD> mMFDs;
    /**
     * -1 matches no row, since positions start at 0.
     */
    private int mSelectIndex = -1;
    private OnItemClickListener mItemClickListener;
    private OnFooterButtonClickListener mOnFooterButtonClickListener;

    public DeviceListRecyclerViewAdapter(Context context, List<MFD> mfds)
    {
        mContext = context;
        mMFDs = mfds;
    }

    private class MFDViewHolder extends RecyclerView.ViewHolder
    {
        private TextView mNameTextView;
        private ConnectionImageView mConnectionImageView;

        MFDViewHolder(View view)
        {
            super(view);
            mNameTextView = (TextView) view.findViewById(R.id.device_list_item_name_text_view);
            mConnectionImageView = (ConnectionImageView) view.findViewById(R.id.device_list_item_connection_image_view);
            // The connection image of every row is of the MASTER type.
            mConnectionImageView.setType(ConnectionImageView.Type.MASTER);
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int position = getAdapterPosition();
                    // getAdapterPosition is NO_POSITION while the row's data is pending or the row
                    // is being removed. Such taps, and taps made before an item listener is set,
                    // change nothing.
                    if (position == RecyclerView.NO_POSITION || mItemClickListener == null) return;
                    // The selection is set before the listener runs, so the row is already marked
                    // when the listener acts on it.
                    setSelectIndex(position);
                    mItemClickListener.onItemClick(mMFDs.get(position));
                }
            });
        }

        void bind(MFD mfd, boolean selected)
        {
            mNameTextView.setText(mfd.getName());
            mConnectionImageView.setConnected(mfd.getConnected());
            // 0 is fully transparent, which clears the pressed color from a recycled holder that
            // was bound to the selected row before.
            itemView.setBackgroundColor(selected ? ContextCompat.getColor(mContext, R.color.colorButtonPressed) : 0);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder
    {
        FooterViewHolder(View view)
        {
            super(view);
            view.findViewById(R.id.device_list_footer_add_device_manually_button).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The footer listener is read at click time.
                    mOnFooterButtonClickListener.onAddDeviceManuallyButtonClick();
                }
            });
            view.findViewById(R.id.device_list_footer_switch_wifi_button).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mOnFooterButtonClickListener.onSwitchWiFiButtonClick();
                }
            });
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener)
    {
        mItemClickListener = itemClickListener;
    }

    public void setOnFooterButtonClickListener(OnFooterButtonClickListener onFooterButtonClickListener)
    {
        mOnFooterButtonClickListener = onFooterButtonClickListener;
    }

    public void setMFDs(List<MFD> mfds)
    {
        mMFDs = mfds;
        // The whole list rebinds, the footer included, because the count depends on the new size.
        notifyDataSetChanged();
    }

    /**
     * -1 marks no row.
     */
    public void setSelectIndex(int selectIndex)
    {
        mSelectIndex = selectIndex;
        // All rows rebind, so the old selected row loses its color and the new one gains it.
        notifyDataSetChanged();
    }

    public void deselect()
    {
        setSelectIndex(-1);
    }

    @Override
    public int getItemCount()
    {
        // An empty list still has a count of 1: the footer alone.
        return mMFDs.size() + 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        // With 3 MFDs, positions 0 to 2 are device rows and position 3 is the footer.
        return position < mMFDs.size() ? VIEW_TYPE_MFD : VIEW_TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_FOOTER)
        {
            return new FooterViewHolder(inflater.inflate(R.layout.device_list_footer, parent, false));
        }
        return new MFDViewHolder(inflater.inflate(R.layout.device_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The footer needs no binding; its buttons are wired when its holder is created.
        if (holder instanceof MFDViewHolder)
        {
            ((MFDViewHolder) holder).bind(mMFDs.get(position), position == mSelectIndex);
        }
    }
}
