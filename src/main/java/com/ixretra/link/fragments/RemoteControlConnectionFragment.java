package com.ixretra.link.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixretra.link.LinkApplication;
import com.ixretra.link.activities.RemoteControlActivity;
import com.ixretra.link.analytics.AnalyticsManager;
import com.ixretra.link.models.MFD;
import com.ixretra.link.utilities.MFDArgumentCoder;
import com.ixretra.link.views.RemoteControlConnectionView;
import com.ixretra.navicosdk.model.MFDRemoteControlDeviceInfo;
import com.ixretra.navicosdk.remotecontrol.MFDRemoteControlClient;

/**
 * Fragment handling view when connecting to the MFD remote control
 */
public class RemoteControlConnectionFragment extends Fragment implements MFDRemoteControlClient.MFDRemoteControlClientListener
{
    /**
     * States this screen can open in. The value comes from the fragment arguments under
     * STATUS_SERIALIZABLE_KEY.
     */
    public enum State
    {
        CONNECTING,
        STREAMFAILED,
    }

    /**
     * Delay in milliseconds, used before connecting and before moving on to the stream after
     * success, so each status message stays on screen for about two seconds.
     */
    private final static int UI_DELAY_IN_MILLI_SECOND = 2000;

    /**
     * Listener for remote control response
     */
    public interface OnRemoteControlResponseListener
    {
        /**
         * Called when user was successfully authenticated
         *
         * @param mfd mfd for wich the user was authenticated
         */
        void onAuthentication(MFD mfd);
    }

    /**
     * Listener for view connection actions
     */
    public interface OnActionListener
    {
        /**
         * Called when the user click on View Only button
         *
         * @param mfd mfd for wich the user clicked the view only button
         */
        void onViewOnlyButtonClicked(MFD mfd);

        /**
         * Called when the cancel button was click
         */
        void onCancelButtonClicked();
    }

    private static final String TAG = RemoteControlConnectionFragment.class.getSimpleName();

    /**
     * Argument key holding a State. When it is absent, the fragment starts in CONNECTING.
     */
    public static final String STATUS_SERIALIZABLE_KEY = "STATUS_SERIALIZABLE_KEY";

    private RemoteControlConnectionView     mRemoteControlConnectionView;
    private MFDRemoteControlClient          mRemoteControlClient;
    private State                           mConnectionState = State.CONNECTING;

    private Handler     mAnimationHandler = new Handler();
    private MFD         mMFD;
    private OnActionListener                mOnActionListener;
    /**
     * Set in onPause and cleared in onResume and setup, so only a resume that follows a pause
     * reconnects. A connect that comes from setup is not repeated by onResume.
     */
    private boolean                         mPaused;
    private OnRemoteControlResponseListener mOnRemoteControlResponseListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return new RemoteControlConnectionView(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        setup(view);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // leak canary
        LinkApplication.getRefWatcher(getActivity()).watch(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // reconnect the remote control client when coming back from a pause
        if(mPaused)
        {
            // Restarts the whole sequence: connecting screen first, then a connect after the UI
            // delay.
            showConnectingAndConnectRemoteControl();
            mPaused = false;
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // keep track of the paused state, onResume() uses it to reconnect the remote control client
        mPaused = true;

        // Cancels any pending connect, success or "requesting access" runnable so none fires while
        // paused. Clearing the listener also stops client callbacks from reaching the paused
        // fragment.
        mAnimationHandler.removeCallbacksAndMessages(null);
        mRemoteControlClient.setMFDRemoteControlClientListener(null);
    }

    public void setOnActionListener(OnActionListener onActionListener)
    {
        mOnActionListener = onActionListener;
    }

    public void setOnRemoteControlResponseListener(OnRemoteControlResponseListener onRemoteControlResponseListener)
    {
        mOnRemoteControlResponseListener = onRemoteControlResponseListener;
    }

    /**
     * Connect the remote control client
     */
    private void connectRemoteControl()
    {
        // The listener is set again on every connect because onPause clears it.
        mRemoteControlClient.setMFDRemoteControlClientListener(this);
        mRemoteControlClient.connect(mMFD.getIpAddress());
    }

    /**
     * Reads an optional State from the arguments and keeps the current state when the key is
     * absent.
     */
    private void decodeRemoteControlConnectionStatus()
    {
        if(getArguments().get(STATUS_SERIALIZABLE_KEY) != null)
        {
            mConnectionState = (State) getArguments().get(STATUS_SERIALIZABLE_KEY);
        }
    }

    /**
     * Order matters: the MFD and the client must be set before showView, which may schedule a
     * connect or tag analytics with the MFD.
     */
    private void setup(View view)
    {
        mRemoteControlConnectionView = (RemoteControlConnectionView) view;
        mMFD = MFDArgumentCoder.decodeMFD(getArguments());
        // The hosting activity must be a RemoteControlActivity, which owns the shared client.
        mRemoteControlClient = ((RemoteControlActivity)getActivity()).getRemoteControlClient();

        decodeRemoteControlConnectionStatus();
        bindWidgetsEvents();
        mPaused = false;

        showView(mConnectionState);
    }

    /**
     * CONNECTING starts a connect. STREAMFAILED only shows the failure and tags analytics, with no
     * reconnect.
     */
    private void showView(State state)
    {
        if(state == State.CONNECTING)
        {
            showConnectingAndConnectRemoteControl();
        }
        else if(state == State.STREAMFAILED)
        {
            mRemoteControlConnectionView.showStreamFailed();
            AnalyticsManager.tagRemoteControlFailedToConnect(mMFD);
        }
    }

    /**
     * show the connecting screen and connect remote control after an ui delay
     */
    public void showConnectingAndConnectRemoteControl()
    {
        mRemoteControlConnectionView.showConnecting();

        // The connect runs on the main thread after the delay. onPause cancels it if the fragment
        // is paused first.
        mAnimationHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // do the actual remote control client connect
                connectRemoteControl();
            }
        }, UI_DELAY_IN_MILLI_SECOND);
    }

    /**
     * Only models that report an empty hardware key list are tagged.
     */
    private void tagRemoteKeys(MFDRemoteControlDeviceInfo deviceInfo)
    {
        if(deviceInfo.hardwareKeys.isEmpty())
        {
            AnalyticsManager.tagMFDModelHasNoRemoteKeys(mMFD.getModel(), deviceInfo);
        }
    }

    /**
     * After the delay, the response listener is told about the authentication so the next fragment
     * can show the stream.
     */
    private void showSuccessAndShowStream()
    {
        mRemoteControlConnectionView.showConnectionSuccess();

        // call show stream view after UI delay
        mAnimationHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                showStreamView();
            }
        }, UI_DELAY_IN_MILLI_SECOND);
    }

    private void bindWidgetsEvents()
    {
        // Both buttons forward to mOnActionListener, which must be set before the user can tap.
        mRemoteControlConnectionView.setRemoteControlConnectionViewCancelButtonOnClickListener(new RemoteControlConnectionView.RemoteControlConnectionViewCancelButtonOnClickListener()
        {
            @Override
            public void onClick()
            {
                mOnActionListener.onCancelButtonClicked();
            }
        });

        mRemoteControlConnectionView.setRemoteControlConnectionViewViewOnlyButtonOnClickListener(new RemoteControlConnectionView.RemoteControlConnectionViewViewOnlyButtonOnClickListener()
        {
            @Override
            public void onClick()
            {
                mOnActionListener.onViewOnlyButtonClicked(mMFD);
            }
        });
    }

    /**
     * Show the stream screen in the next fragment
     */
    private void showStreamView()
    {
        // mOnRemoteControlResponseListener must be set before authentication succeeds.
        mOnRemoteControlResponseListener.onAuthentication(mMFD);
    }

    @Override
    public void onAuthenticate(MFDRemoteControlClient mfdRemoteControlClient, boolean wasSuccessful)
    {
        // remove all pending callbacks on the animation handler
        mAnimationHandler.removeCallbacksAndMessages(null);

        // Clearing callbacks first drops a "requesting access" message still pending from
        // onConnect, so it cannot replace the success or denied screen.
        if (wasSuccessful)
        {
            // if the authentication was successful, we show the success message and then the stream view.
            showSuccessAndShowStream();
        }
        else
        {
            // else, we show an access denied message
            mRemoteControlConnectionView.showAccessDenied();
        }
    }

    @Override
    public void onConnect(MFDRemoteControlClient mfdRemoteControlClient, MFDRemoteControlDeviceInfo remoteControlDeviceInfo)
    {
        // connection was successful, we call authenticate on the sdk client to authenticate ourself with the MFD.
        mfdRemoteControlClient.authenticate();
        tagRemoteKeys(remoteControlDeviceInfo);

        // show UI message requesting access
        mAnimationHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mRemoteControlConnectionView.showRequestingAccess();
            }
        }, 3000);
    }

    @Override
    public void onDisconnect(MFDRemoteControlClient mfdRemoteControlClient, MFDRemoteControlDeviceInfo remoteControlDeviceInfo)
    {
        // Only shows the message; no reconnect is scheduled.
        mRemoteControlConnectionView.showDeviceDisconnected();
    }
}
