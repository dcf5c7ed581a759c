package com.ixretra.link.fragments;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.ixretra.link.activities.RemoteControlActivity;
import com.ixretra.link.analytics.RemoteControlAnalyticsSession;
import com.ixretra.link.interfaces.RemoteControlWidgetButtonsOnClickListener;
import com.ixretra.link.models.mfd_remote.RemoteHardwareKeyButton;
import com.ixretra.link.models.mfd_remote.RemoteLayout;
import com.ixretra.link.models.mfd_remote.RemoteLayoutFactory;
import com.ixretra.link.utilities.Device;
import com.ixretra.link.utilities.DimensionConverter;
import com.ixretra.link.views.RemoteControlView;
import com.ixretra.link.views.RemoteControlWidgetView;
import com.ixretra.navicosdk.model.MFDRemoteControlDeviceInfo;
import com.ixretra.navicosdk.remotecontrol.MFDRemoteControlClient;
import com.cydenia.kvideo.StreamView;

/**
 * Remote control screen. It adds the key panel, the collapsed widget and lock handling over the
 * stream, and forwards touches and hardware keys to the client.
 */
public class RemoteControlFragment extends RemoteControlVideoStreamFragment implements RemoteControlWidgetButtonsOnClickListener, RemoteControlView.HardwareKeyButtonOnTouchListener, MFDRemoteControlClient.MFDRemoteControlClientOnLockListener, MFDRemoteControlClient.MFDRemoteControlClientListener
{
    public interface OnDisconnectionListener
    {
        /**
         * Called when the MFD device is disconnected during the remote control
         */
        void OnDisconnection();
    }

    private RemoteControlView               mRemoteControlView;
    private RemoteControlWidgetView         mRemoteWidget;
    private MFDRemoteControlDeviceInfo      mDeviceInfo;
    private RemoteControlAnalyticsSession   mAnalyticSession;
    private OnDisconnectionListener         mOnDisconnectionListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // we need to use a global layout listener here on the view in order to get the right
        // width and height for the RelativeLayout it is containing.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Removed before setup so setup runs once. Later layout passes would otherwise add
                // duplicate views.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                RemoteControlFragment.this.onViewLayout();
            }
        });
    }

    @Override
    public void onAuthenticate(MFDRemoteControlClient mfdRemoteControlClient, boolean wasSuccessful)
    {
        // not used
    }

    /**
     * Must be set before the client reports a disconnect.
     */
    public void setOnDisconnectionListener(OnDisconnectionListener onDisconnectionListener)
    {
        mOnDisconnectionListener = onDisconnectionListener;
    }

    @Override
    public void onConnect(MFDRemoteControlClient mfdRemoteControlClient, MFDRemoteControlDeviceInfo remoteControlDeviceInfo)
    {
        //not used
    }

    @Override
    public void onDisconnect(MFDRemoteControlClient mfdRemoteControlClient, MFDRemoteControlDeviceInfo remoteControlDeviceInfo)
    {
        // we notify the listener in order for RemoteControlActivity to handle disconnection
        mOnDisconnectionListener.OnDisconnection();
    }

    @Override
    public void onPress(RemoteHardwareKeyButton remoteHardwareKey)
    {
        // when a hardware key button is pressed, we pass the hardware key
        // to the sdk so it handles when the hardware key is pressed
        mRemoteControlClient.hardwareKeyPressed(remoteHardwareKey.getHardwareKey());

        // tag analytics
        mAnalyticSession.buttonsPressed++;
    }

    @Override
    public void onRelease(RemoteHardwareKeyButton remoteHardwareKey)
    {
        // when a hardware key button is released, we pass the hardware key
        // to the sdk so it handles when the hardware key is released
        mRemoteControlClient.hardwareKeyReleased(remoteHardwareKey.getHardwareKey());
    }

    @Override
    public void onLock(MFDRemoteControlClient mfdRemoteControlClient, boolean isLocked)
    {
        // if the client has been locked, we lock our remote control view and show the RemoteLockView
        // else we unlock our remote control view and hide the RemoteLockView
        if(isLocked)
        {
            lockRemoteControl();
        }
        else
        {
            unlockRemoteControl();
        }
    }

    private void onViewLayout()
    {
        setup();
    }

    /**
     * Setup the remote control client and all the remote control widget we need
     */
    private void setup()
    {
        // The host must be a RemoteControlActivity, which holds the analytics session for this
        // remote session.
        mAnalyticSession = ((RemoteControlActivity)(getActivity())).getAnalyticSession();
        // The display size and hardware keys come from the shared client, filled in during the
        // earlier connect.
        mDeviceInfo = mRemoteControlClient.deviceInfo;

        // Registering here points the shared client's callbacks at this fragment.
        mRemoteControlClient.setMFDRemoteControlClientOnLockListener(this);
        mRemoteControlClient.setMFDRemoteControlClientListener(this);

        // Order matters: the control view must exist before setupRemoteLockView, because locking
        // calls mRemoteControlView.lock().
        setupRemoteControlView();
        setupRemoteLockView();
        setupRemoteWidget();
    }

    /**
     * Setup the remote control view
     */
    private void setupRemoteControlView()
    {
        // we resolve in which remote layout we need to use when showing the remote control view
        RemoteLayout remoteLayout = RemoteLayoutFactory.getLayout(mMFD.getMFDBrand(), mDeviceInfo.hardwareKeys);

        // we create and init new RemoteControlView
        int width = DimensionConverter.fromDPToPixel(remoteLayout.getWidth());
        // Width is the layout's dp width converted to pixels, at full height, pinned right below
        // the lock view.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.BELOW, mRemoteLockView.getId());

        // assign the remote layout to the analytic session
        mAnalyticSession.remoteLayoutUsed = remoteLayout.getName();

        mRemoteControlView = new RemoteControlView(getContext(), remoteLayout);
        mRemoteControlView.setLayoutParams(layoutParams);
        mRemoteControlView.setRemoteWidgetButtonsOnClickListener(this);
        mRemoteControlView.setHardwareKeyButtonOnTouchListener(this);
        mRemoteControlView.setId(View.generateViewId());
        // Starts hidden. keypadShowOnClick reveals it and hides the collapsed widget.
        mRemoteControlView.setVisibility(View.GONE);

        mView.addView(mRemoteControlView);
    }

    /**
     * All four touch callbacks map points through the MFD's reported display size, so mDeviceInfo
     * must be set by setup before touches arrive.
     */
    @Override
    public void StreamViewGotTouch(StreamView streamView, Point Pos, Rect ImageArea, Byte touchSeq)
    {
        // when a touch is pressed, we translate screen coordinates to video coordinates
        // in order to pass the video coordinates to the sdk. the sdk will handle when the user touch the screen
        // on the MFD
        Point pos = streamView.translateScreenToVideo(Pos, ImageArea, mDeviceInfo.displayWidth, mDeviceInfo.displayHeight);
        mRemoteControlClient.touchPressed(pos);
    }

    @Override
    public void StreamViewGotTouchRelease(StreamView streamView, Point Pos, Rect ImageArea, Byte touchSeq)
    {
        // when a touch is released, we translate screen coordinates to video coordinates
        // in order to pass the video coordinates to the sdk. the sdk will handle when the user releases the touch
        // on the MFD
        Point pos = streamView.translateScreenToVideo(Pos, ImageArea, mDeviceInfo.displayWidth, mDeviceInfo.displayHeight);
        mRemoteControlClient.touchReleased(pos);
    }

    @Override
    public void StreamViewGotTouchMove(StreamView streamView, Point OldPos, Point Pos, Rect ImageArea, Byte touchSeq)
    {
        // when a touch is moved, we translate the new screen coordinates to video coordinates
        // in order to pass the video coordinates to the sdk. the sdk will handle when the user moves the touch
        // on the MFD
        Point pos = streamView.translateScreenToVideo(Pos, ImageArea, mDeviceInfo.displayWidth, mDeviceInfo.displayHeight);
        mRemoteControlClient.touchMove(pos);
    }

    @Override
    public void StreamViewGotTouchCancel(StreamView streamView, Point Pos, Rect ImageArea, Byte touchSeq)
    {
        // when a touch is canceled, we translate screen coordinates to video coordinates
        // in order to pass the video coordinates to the sdk. the sdk will handle when an on going touch action is
        // canceled
        Point pos = streamView.translateScreenToVideo(Pos, ImageArea, mDeviceInfo.displayWidth, mDeviceInfo.displayHeight);
        mRemoteControlClient.touchCancelled(pos);
    }

    @Override
    public void keypadShowOnClick()
    {
        mRemoteWidget.setVisibility(View.GONE);
        mRemoteControlView.setVisibility(View.VISIBLE);

        // we change the right margin of the mStreamView to take into account the width of the RemoteControlView
        // in order to center StreamView
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mStreamView.getLayoutParams();
        // For example, a 300 px wide panel gives a 300 px right margin, so the stream centres in
        // the space left of the panel.
        layoutParams.rightMargin = mRemoteControlView.getLayoutParams().width;

        mAnalyticSession.controlPanelOpened = true;
    }

    @Override
    public void keypadHideOnClick()
    {
        mRemoteWidget.setVisibility(View.VISIBLE);
        mRemoteControlView.setVisibility(View.GONE);

        // the RemoteControlView is hidden, so we reset the right margin of the mStreamView
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mStreamView.getLayoutParams();
        // Restores the full width once the panel is hidden.
        layoutParams.rightMargin = 0;
    }

    @Override
    public void exitOnClick()
    {
        getActivity().onBackPressed();
    }

    /**
     * Setup the RemoteLockView if the MFD is lock
     */
    private void setupRemoteLockView()
    {
        // Handles a client that was already locked before this screen was set up, since onLock
        // only reports later changes.
        if(mRemoteControlClient.isLocked())
        {
            lockRemoteControl();
        }
    }

    /**
     * Lock the remote control view and show the RemoteLockView
     */
    private void lockRemoteControl()
    {
        // show the remote lock view and lock remote control view
        setRemoteLockViewVisible(true);
        mRemoteControlView.lock();

        // Counts every lock, including the initial one from setupRemoteLockView.
        mAnalyticSession.controlLocks++;
    }

    /**
     * Unlock the remote control view and hide the RemoteLockView
     */
    private void unlockRemoteControl()
    {
        // hide the remote lock view and unlock remote control view
        setRemoteLockViewVisible(false);
        mRemoteControlView.unlock();

        mAnalyticSession.controlUnlocks++;
    }

    private void setupRemoteWidget()
    {
        // we have specific code for phones
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, getContext().getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getContext().getResources().getDisplayMetrics());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);

        if(Device.isPhone())
        {
            // make the widget centered
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        }
        else
        {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }

        // Placed below the lock view so the lock banner never covers it.
        layoutParams.addRule(RelativeLayout.BELOW, mRemoteLockView.getId());

        mRemoteWidget = new RemoteControlWidgetView(getContext());
        mRemoteWidget.setLayoutParams(layoutParams);
        mRemoteWidget.setButtonsOnClickListener(this);

        mView.addView(mRemoteWidget);
    }
}
