/*
 * Shows the buttons of a RemoteLayout as RecyclerView rows, each a FrameLayout wrapping one image
 * button view. onCreateViewHolder sizes every row from the layout's item height for the current
 * parent height, and onBindViewHolder hands the holder the model button at that position. The
 * holder reads its bound button when an event arrives. Widget buttons are served on click through
 * the widget listener, and hardware key buttons on touch through the press and release listener.
 * Both listeners are plain fields set through the setters and are called without a null check, so
 * they must be set before the matching buttons can be used.
 */
package com.ixretra.link.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixretra.link.R;
import com.ixretra.link.interfaces.RemoteControlWidgetButtonsOnClickListener;
import com.ixretra.link.models.mfd_remote.RemoteControlButton;
import com.ixretra.link.models.mfd_remote.RemoteControlWidgetButton;
import com.ixretra.link.models.mfd_remote.RemoteHardwareKeyButton;
import com.ixretra.link.models.mfd_remote.RemoteLayout;
import com.ixretra.link.utilities.ColorUtility;
import com.ixretra.link.utilities.DimensionConverter;
import com.ixretra.link.views.RemoteControlView;

import java.util.ArrayList;

public class RemoteRecyclerViewAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Taken once from the layout in the constructor; getItemCount, getItem and onBindViewHolder
     * all index this list by adapter position.
     */
    private ArrayList<RemoteControlButton> mRemoteControlButtons;
    private RemoteControlWidgetButtonsOnClickListener mRemoteWidgetButtonsOnClickListener;
    private RemoteControlView.HardwareKeyButtonOnTouchListener mHardwareKeyButtonOnTouchListener;
    /**
     * Kept to size rows in onCreateViewHolder and to find rows in getRemoteLayoutRow.
     */
    private RemoteLayout mRemoteLayout;


    public RemoteRecyclerViewAdapter(Context context, RemoteLayout remoteLayout) {
        mRemoteLayout = remoteLayout;
        mRemoteControlButtons = remoteLayout.getRemoteControlButtons();

        mContext = context;
    }


    /**
     * Row view: a frame whose single child is the image button, stretched to fill it, so the row's
     * layout params decide the button's size.
     */
    private class RemoteControlButtonView extends FrameLayout {

        /**
         * Written with the full package because the imported model type of the same simple name
         * would otherwise be meant here.
         */
        private com.ixretra.link.views.RemoteControlButton mImageButton;


        public RemoteControlButtonView(Context context) {

            super(context);

            mImageButton = new com.ixretra.link.views.RemoteControlButton(context);
            mImageButton.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));

            this.addView(mImageButton);
        }


        public com.ixretra.link.views.RemoteControlButton getImageButton() {
            return mImageButton;
        }

    }

    private class RemoteControlButtonItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {

        private RemoteControlButtonView mRemoteControlButtonView;
        private com.ixretra.link.views.RemoteControlButton mImageButton;
        private RemoteControlButton mRemoteControlButton;


        /**
         * The cast holds because onCreateViewHolder only ever creates RemoteControlButtonView
         * rows. Listeners go on the inner button once per holder, and they act on whichever model
         * setRemoteButton bound last.
         */
        public RemoteControlButtonItemViewHolder(View view) {
            super(view);
            mRemoteControlButtonView = (RemoteControlButtonView) view;

            mImageButton = mRemoteControlButtonView.getImageButton();
            mImageButton.setOnClickListener(this);
            mImageButton.setOnTouchListener(this);
        }


        /**
         * Maps a touch to the listener: ACTION_DOWN presses the key and ACTION_UP or ACTION_CANCEL
         * releases it, so a gesture taken over by a scrolling parent still releases; other
         * actions, such as moves, are ignored.
         */
        private void hardwareKeyButtonOnTouch(RemoteHardwareKeyButton remoteHardwareKeyButton, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                mHardwareKeyButtonOnTouchListener.onPress(remoteHardwareKeyButton);

            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                mHardwareKeyButtonOnTouchListener.onRelease(remoteHardwareKeyButton);
            }
        }


        private void setRemoteButton(RemoteControlButton remoteControlButton) {

            mRemoteControlButton = remoteControlButton;
            mImageButton.setImageResource(mRemoteControlButton.getImageResID());
            mImageButton.setEnabled(mRemoteControlButton.enabled);

            // Reset first because holders are recycled: without it, a row that last showed a
            // widget button would keep the widget background for a plain button.
            mRemoteControlButtonView.setBackgroundColor(Color.TRANSPARENT);
            if (mRemoteControlButton instanceof RemoteControlWidgetButton)
                mRemoteControlButtonView.setBackgroundColor(
                        ColorUtility.fromResource(
                                mRemoteControlButtonView.getResources(),
                                R.color.colorRemoteWidgetBackground));
        }


        private void widgetButtonClicked(RemoteControlWidgetButton remoteControlWidgetButton) {
            switch (remoteControlWidgetButton.getType()) {
                case EXIT:
                    mRemoteWidgetButtonsOnClickListener.exitOnClick();
                case KEYPAD:
                    mRemoteWidgetButtonsOnClickListener.keypadHideOnClick();
                    break;
            }
        }


        // (View.OnClickListener) - Used for when a widget button is pressed
        @Override
        public void onClick(View v) {
            // Only widget buttons react to clicks; hardware key buttons are served through onTouch
            // instead.
            if (!(mRemoteControlButton instanceof RemoteControlWidgetButton)) return;

            widgetButtonClicked((RemoteControlWidgetButton) mRemoteControlButton);
        }


        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            // Returning false here and below leaves the event to the image button's own handling,
            // so its pressed state and, for widget buttons, the click still happen.
            if (!(mRemoteControlButton instanceof RemoteHardwareKeyButton))
                return false;

            hardwareKeyButtonOnTouch((RemoteHardwareKeyButton) mRemoteControlButton, motionEvent);

            return false;
        }

    }


    //region Getters/Setters

    private RemoteControlButton getItem(int pos){
        return mRemoteControlButtons.get(pos);
    }

    @Override
    public int getItemCount() {
        return mRemoteControlButtons.size();
    }

    public RemoteLayout getRemoteLayout() {
        return mRemoteLayout;
    }

    /**
     * Finds the layout row holding the button at this adapter position by passing that button to
     * the layout.
     */
    public RemoteLayout.RemoteLayoutRow getRemoteLayoutRow(int pos) {
        return mRemoteLayout.getRemoteLayoutRow(getItem(pos));
    }

    public void setHardwareKeyButtonOnTouchListener(RemoteControlView.HardwareKeyButtonOnTouchListener hardwareKeyButtonOnTouchListener) {
        this.mHardwareKeyButtonOnTouchListener = hardwareKeyButtonOnTouchListener;
    }

    public void setRemoteWidgetButtonsOnClickListener(RemoteControlWidgetButtonsOnClickListener remoteWidgetButtonsOnClickListener) {
        this.mRemoteWidgetButtonsOnClickListener = remoteWidgetButtonsOnClickListener;
    }

    //endregion


    //region RecyclerView.Adapter Abstract functions

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout v = new RemoteControlButtonView(parent.getContext());
        // Width fills the parent; height is the layout's item height for the parent's current
        // height, taken as dp and converted to pixels. viewType is not used, as every row is the
        // same kind.
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionConverter.fromDPToPixel(mRemoteLayout.getItemHeight(parent.getHeight()))));

        return new RemoteControlButtonItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RemoteControlButtonItemViewHolder remoteControlButtonItemViewHolder = (RemoteControlButtonItemViewHolder) holder;
        // Binds the model at this position; the cast is valid because onCreateViewHolder only
        // returns RemoteControlButtonItemViewHolder.
        remoteControlButtonItemViewHolder.setRemoteButton(mRemoteControlButtons.get(position));
    }

    //endregion
}
