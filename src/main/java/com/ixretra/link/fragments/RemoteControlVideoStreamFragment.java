package com.ixretra.link.fragments;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixretra.link.LinkApplication;
import com.ixretra.link.R;
import com.ixretra.link.activities.RemoteControlActivity;
import com.ixretra.link.models.MFD;
import com.ixretra.link.utilities.MFDArgumentCoder;
import com.ixretra.link.views.MFDRtspStreamView;
import com.ixretra.link.views.RemoteLockView;
import com.ixretra.navicosdk.remotecontrol.MFDRemoteControlClient;
import com.cydenia.kvideo.StreamView;
import com.cydenia.kvideo.StreamViewListener;

/**
 * Fragment displaying the MFD with a stream of its screen
 */
public abstract class RemoteControlVideoStreamFragment extends Fragment implements StreamViewListener
{
    /**
     * Listener for StreamFailure event from the StreamView
     */
    public interface OnStreamFailureListener
    {
        /**
         * Called when a stream failure occurs during the streaming
         *
         * @param mfd mfd for wich the stream has failed
         */
        void onStreamFailure(MFD mfd);

        /**
         * Called when a stream has stopped properly during the streaming
         *
         * @param mfd mfd for wich the stream has stopped
         */
        void onStreamStopped(MFD mfd);
    }

    /**
     * Set in setup during onViewCreated. Subclasses may use them only after calling
     * super.onViewCreated.
     */
    protected MFD                        mMFD;
    protected MFDRemoteControlClient     mRemoteControlClient;
    protected MFDRtspStreamView          mStreamView;
    protected RelativeLayout             mView;
    protected RemoteLockView             mRemoteLockView;
    private OnStreamFailureListener      mOnStreamFailureListener;

    /**
     * Called when the Fragment view is created
     *
     * @param view Fragment view
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The inflated root must be a RelativeLayout, since subclasses add views with
        // RelativeLayout rules.
        mView = (RelativeLayout)view;
        setup(mView);
    }

    /**
     * Called when the fragment is destroyed
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // leak canary
        LinkApplication.getRefWatcher(getActivity()).watch(this);
    }

    /**
     * Inflate the fragment view layout resource
     *
     * @param inflater inflater use to inflate this view
     * @param container where the view will be showed
     * @return view inflated
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_remote_contro_video_stream, container, false);
    }

    /**
     * Called when the fragment starts again after a stop, to reopen the stream that onStop closed
     */
    @Override
    public void onStart()
    {
        super.onStart();
        if (mStreamView != null && mStreamView.getParent() == null)
        {
            setupVideoStream(mView);
        }
    }

    /**
     * Called when the view is stopped to make sure that the StreamView is clean up properly
     */
    @Override
    public void onStop()
    {
        super.onStop();
        // The stream is removed and closed on every stop. onStart opens a new one when the
        // fragment comes back with the same view.
        cleanup();
    }

    /**
     * Called when the StreamView has failed. Passes the event to the listener on the main thread
     */
    @Override
    public void StreamViewFailed(com.cydenia.kvideo.StreamView streamView)
    {
        // Stream callbacks may arrive off the main thread, so the listener is called through a
        // main-looper post. The listener must be set before the stream fails.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                mOnStreamFailureListener.onStreamFailure(mMFD);
            }
        });
    }

    /**
     * Called when the StreamView has stopped and passes the event to the listener on the main thread
     */
    @Override
    public void StreamViewStopped(com.cydenia.kvideo.StreamView streamView)
    {
        // Same main-thread hand-off as for failures.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                mOnStreamFailureListener.onStreamStopped(mMFD);
            }
        });
    }

    /**
     * No-op by default; subclasses that accept input override the touch callbacks.
     */
    @Override
    public void StreamViewGotTouch(com.cydenia.kvideo.StreamView streamView, Point Pos, Rect ImageArea, Byte touchSeq)
    {
        // not used
    }

    @Override
    public void StreamViewGotTouchRelease(com.cydenia.kvideo.StreamView streamView, Point Pos, Rect ImageArea, Byte touchSeq)
    {
        // not used
    }

    @Override
    public void StreamViewGotTouchMove(com.cydenia.kvideo.StreamView streamView, Point OldPos, Point Pos, Rect ImageArea, Byte touchSeq)
    {
        // not used
    }

    @Override
    public void StreamViewStarted(StreamView streamView)
    {
        // not used
    }

    @Override
    public void StreamViewResized(com.cydenia.kvideo.StreamView streamView, Rect Area)
    {
        // not used
    }

    @Override
    public void StreamViewGotTouchCancel(com.cydenia.kvideo.StreamView streamView, Point Pos, Rect ImageArea, Byte touchSeq)
    {
        // not used
    }

    public void setOnStreamFailureListener(OnStreamFailureListener onStreamFailureListener)
    {
        mOnStreamFailureListener = onStreamFailureListener;
    }

    public boolean isRemoteLockViewVisible()
    {
        return mRemoteLockView.getVisibility() == View.VISIBLE;
    }

    /**
     * Set RemoteLockView's text
     *
     * @param resId resource id
     */
    public void setRemoteLockViewText(int resId)
    {
        mRemoteLockView.setText(resId);
    }

    /**
     * Set RemoteLockView's visible
     *
     * @param visible if the view is visible or gone
     */
    public void setRemoteLockViewVisible(boolean visible)
    {
        if(visible)
        {
            mRemoteLockView.setVisibility(View.VISIBLE);
        }
        else
        {
            mRemoteLockView.setVisibility(View.GONE);
        }
    }

    /**
     * Setups the VideoStream and the RemoteLockView
     *
     * @param view Fragment view
     */
    private void setup(RelativeLayout view)
    {
        mMFD = MFDArgumentCoder.decodeMFD(getArguments());
        // The client comes from the hosting RemoteControlActivity and is shared with the other
        // remote control fragments.
        mRemoteControlClient = ((RemoteControlActivity)getActivity()).getRemoteControlClient();
        setupVideoStream(view);
        setupRemoteLockView(view);
    }

    private void setupRemoteLockView(View view)
    {
        mRemoteLockView = (RemoteLockView)view.findViewById(R.id.fragment_remote_contro_video_stream_remote_lock_view);
        mRemoteLockView.setOnExitClickListener(new RemoteLockView.OnExitClickListener()
        {
            @Override
            public void onExitClick()
            {
                getActivity().onBackPressed();
            }
        });
        mRemoteLockView.setVisibility(View.GONE);
    }

    /**
     * Setups the VideoStream
     *
     * @param view Fragment view
     */
    private void setupVideoStream(RelativeLayout view)
    {
        mStreamView = new MFDRtspStreamView(getContext(), this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Index 0 puts the stream behind the lock view and any views added later.
        view.addView(mStreamView, 0, layoutParams);

        // set video coordinates
        mStreamView.woverride = mRemoteControlClient.deviceInfo.displayWidth;
        mStreamView.hoverride = mRemoteControlClient.deviceInfo.displayHeight;

        mStreamView.open(mMFD.getIpAddress());
    }

    /**
     * Cleans the VideoStream
     */
    private void cleanup()
    {
        mView.removeView(mStreamView);
        mStreamView.close();
    }
}
