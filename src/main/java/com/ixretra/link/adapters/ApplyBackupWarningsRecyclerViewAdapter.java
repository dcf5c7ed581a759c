/*
 * Lists warnings as plain text rows, each row's text set from a string resource ID.
 */
package com.ixretra.link.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixretra.link.R;

import java.util.ArrayList;

/**
 * A row per warning, from its string resource ID.
 */
public class ApplyBackupWarningsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Each Integer goes to TextView.setText(int), so it must be a string resource ID, not a number
     * to display.
     */
    private ArrayList<Integer> mWarningResIDs;

    public ApplyBackupWarningsRecyclerViewAdapter(ArrayList<Integer> warningResIDs)
    {
        mWarningResIDs = warningResIDs;
    }

    @Override
    public int getItemCount()
    {
        return mWarningResIDs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // An empty anonymous ViewHolder, because the class is abstract. The layout's root is cast
        // to TextView when bound.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.text_list_item, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ((TextView) holder.itemView).setText(mWarningResIDs.get(position));
    }
}
