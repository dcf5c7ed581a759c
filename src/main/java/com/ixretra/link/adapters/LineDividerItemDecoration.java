/*
 * Reserves one pixel under each row in getItemOffsets and paints a line into that gap in onDraw,
 * so the line never covers a row. Both methods ask hasDivider, which skips the adapter's last
 * position unless the constructor flag is set.
 */
package com.ixretra.link.adapters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixretra.link.R;

/**
 * Draws a one pixel line under each row; under the last row only when asked to.
 */
public class LineDividerItemDecoration extends RecyclerView.ItemDecoration
{
    private final Paint mPaint = new Paint();
    private final boolean mDividerAfterLastItem;

    public LineDividerItemDecoration(Context context, boolean dividerAfterLastItem)
    {
        mPaint.setColor(ContextCompat.getColor(context, R.color.colorDisabled));
        mDividerAfterLastItem = dividerAfterLastItem;
    }

    private boolean hasDivider(View view, RecyclerView parent)
    {
        int position = parent.getChildAdapterPosition(view);
        // With 4 items, positions 0 to 2 get a line, and position 3 gets one only when the flag is
        // set.
        return mDividerAfterLastItem || position < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        outRect.set(0, 0, 0, hasDivider(view, parent) ? 1 : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state)
    {
        for (int i = 0; i < parent.getChildCount(); i++)
        {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent))
            {
                // The line runs between the parent's horizontal paddings, one pixel tall, starting
                // at the child's bottom edge, which is the gap reserved by getItemOffsets.
                canvas.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + 1, mPaint);
            }
        }
    }
}
