/*
 * Runs one remote control session for the MFD decoded from the intent, swapping a single container
 * between a connection screen and a stream screen. onCreate builds the client and stamps the start
 * time. It shows the connecting screen only on a fresh start, because after a recreation the
 * fragment manager restores the fragment already there. Granted access or a View only choice swaps
 * in a stream fragment, while a drop or a stream failure swaps back to the connection screen in
 * the matching state. The analytics session is filled in along the way and is ended, together with
 * the client's cleanup, in onDestroy, unless the activity is only being recreated for a
 * configuration change.
 */
package com.ixretra.link.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.ixretra.link.R;
import com.ixretra.link.analytics.AnalyticsManager;
import com.ixretra.link.analytics.RemoteControlAnalyticsSession;
import com.ixretra.link.fragments.RemoteControlConnectionFragment;
import com.ixretra.link.fragments.RemoteControlFragment;
import com.ixretra.link.fragments.RemoteControlVideoStreamFragment;
import com.ixretra.link.fragments.RemoteControlViewOnlyStreamFragment;
import com.ixretra.link.models.MFD;
import com.ixretra.link.utilities.MFDArgumentCoder;
import com.ixretra.navicosdk.remotecontrol.MFDRemoteControlClient;

import java.util.Date;

/**
 * Remote control of the MFD in the intent: connects and asks for access, then streams its screen
 * with control, or without it when the user chooses View only. It owns the remote control client
 * and the session's analytics, which it tags when it ends.
 */
public class RemoteControlActivity extends AppCompatActivity
        implements
        RemoteControlConnectionFragment.OnActionListener,
        RemoteControlConnectionFragment.OnRemoteControlResponseListener,
        RemoteControlFragment.OnDisconnectionListener,
        RemoteControlVideoStreamFragment.OnStreamFailureListener {

    /**
     * Decoded in onCreate and handed to analytics, with the session, when the session ends.
     */
    private MFD mMFD;
    /**
     * Created in onCreate and exposed through getRemoteControlClient. Its cleanup runs on each
     * drop and again when the session ends.
     */
    private MFDRemoteControlClient mRemoteControlClient;
    /**
     * Created with each activity instance. A recreated activity therefore starts a fresh session
     * with new counters, because onDestroy does not end the old one during a configuration change.
     */
    private RemoteControlAnalyticsSession mAnalyticSession = new RemoteControlAnalyticsSession();
    /**
     * Set when the MFD drops the connection and cleared when access is granted again, so the
     * session ends as disconnected only if it never came back.
     */
    private boolean mDisconnected;

    /************************************* Internal **************************************/

    private Bundle createArguments() {
        // Every fragment's arguments come from the launching intent, so each screen sees the same
        // MFD.
        return MFDArgumentCoder.createBundle(getIntent());
    }

    /**
     * replace removes the current fragment, so the container holds one screen at a time.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.remote_control_container, fragment)
                .commit();
    }

    private void showConnectionFragment(RemoteControlConnectionFragment.State state) {
        RemoteControlConnectionFragment fragment = new RemoteControlConnectionFragment();
        Bundle arguments = createArguments();
        // The state tells the connection screen whether it is connecting or reporting a failed
        // stream.
        arguments.putSerializable(RemoteControlConnectionFragment.STATUS_SERIALIZABLE_KEY, state);
        fragment.setArguments(arguments);
        // The activity hears both the Cancel and View only buttons and the access response, which
        // lead to finish, onViewOnlyButtonClicked and onAuthentication.
        fragment.setOnActionListener(this);
        fragment.setOnRemoteControlResponseListener(this);
        showFragment(fragment);
    }

    private void showStreamFragment(RemoteControlVideoStreamFragment fragment) {
        fragment.setArguments(createArguments());
        // Both the controlled and the view-only fragments report stream failures here.
        fragment.setOnStreamFailureListener(this);
        showFragment(fragment);
    }

    private void endSession() {
        mAnalyticSession.endTime = new Date();
        // The session ends as DISCONNECTED only if the last drop was not followed by a new grant.
        // For example, a drop, a reconnection and then a Cancel gives CANCELLED, while a drop and
        // then a Cancel on the reconnecting screen gives DISCONNECTED.
        mAnalyticSession.endReason = mDisconnected
                ? RemoteControlAnalyticsSession.EndReason.DISCONNECTED
                : RemoteControlAnalyticsSession.EndReason.CANCELLED;
        AnalyticsManager.tagRCSession(mAnalyticSession, mMFD);
        // The client is cleaned up after the session is tagged.
        mRemoteControlClient.cleanup();
    }

    /********************************* Public Interface **********************************/

    public MFDRemoteControlClient getRemoteControlClient() {
        return mRemoteControlClient;
    }

    public RemoteControlAnalyticsSession getAnalyticSession() {
        return mAnalyticSession;
    }

    /************************************* Override **************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_control);

        mMFD = MFDArgumentCoder.decodeMFD(getIntent());
        mRemoteControlClient = new MFDRemoteControlClient(this);
        mAnalyticSession.startTime = new Date();

        // On a recreation the restored fragment stays in place, and a second connection screen is
        // not stacked on it.
        if (savedInstanceState == null) {
            showConnectionFragment(RemoteControlConnectionFragment.State.CONNECTING);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A rotation destroys and recreates the activity. The session is ended only when the
        // activity really goes away.
        if (!isChangingConfigurations()) {
            endSession();
        }
    }

    @Override
    public void onAuthentication(MFD mfd) {
        // A grant counts as a reconnection only when it follows a drop. Clearing the flag makes a
        // later end count as CANCELLED.
        if (mDisconnected) {
            mAnalyticSession.reconnections++;
            mDisconnected = false;
        }
        mAnalyticSession.sessionType = RemoteControlAnalyticsSession.SessionType.CONTROLLED;
        RemoteControlFragment fragment = new RemoteControlFragment();
        // Only the controlled screen reports disconnections; the view-only screen gets no such
        // listener.
        fragment.setOnDisconnectionListener(this);
        showStreamFragment(fragment);
    }

    @Override
    public void onViewOnlyButtonClicked(MFD mfd) {
        mAnalyticSession.sessionType = RemoteControlAnalyticsSession.SessionType.VIEW_ONLY;
        showStreamFragment(new RemoteControlViewOnlyStreamFragment());
    }

    @Override
    public void onCancelButtonClicked() {
        // finish leads to onDestroy, which ends the session.
        finish();
    }

    @Override
    public void OnDisconnection() {
        mDisconnected = true;
        // Every drop is counted, but firstDisconnectionTime keeps the time of the first one.
        mAnalyticSession.disconnections++;
        if (mAnalyticSession.firstDisconnectionTime == null) {
            mAnalyticSession.firstDisconnectionTime = new Date();
        }
        // The old connection is dropped before the connection screen connects again.
        mRemoteControlClient.cleanup();
        showConnectionFragment(RemoteControlConnectionFragment.State.CONNECTING);
    }

    @Override
    public void onStreamFailure(MFD mfd) {
        // A stream failure is not counted as a disconnection and leaves mDisconnected as it was.
        showConnectionFragment(RemoteControlConnectionFragment.State.STREAMFAILED);
    }

    @Override
    public void onStreamStopped(MFD mfd) {
        // The stream stops when its screen is left; nothing follows from it.
    }
}
