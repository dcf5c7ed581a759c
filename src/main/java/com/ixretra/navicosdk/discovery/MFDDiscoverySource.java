/*
 * Base class for a discovery source that holds its listener and an optional one-shot timeout.
 * Subclasses implement start, cancel and getType, and call startDiscoveryTimeout and
 * stopDiscoveryTimeout around their work. The timeout fires on a Timer thread, then moves to the
 * main thread to notify the listener and clear itself. Timeouts are set in seconds but stored in
 * milliseconds, with a default of 10 seconds.
 */
package com.ixretra.navicosdk.discovery;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixretra.navicosdk.model.MultifunctionalDevice;
import com.ixretra.navicosdk.utilities.Optional;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public abstract class MFDDiscoverySource {
    private static final String TAG = MFDDiscoverySource.class.getSimpleName();
    private OnDiscoveryListener mListener;
    private Optional<Timer> timeoutTimer;
    private long mTimeoutIntervalInMillis;
    protected Handler mMainThreadHandler;

    public MFDDiscoverySource() {
        mMainThreadHandler = new Handler(Looper.getMainLooper());
        mTimeoutIntervalInMillis = TimeUnit.SECONDS.toMillis(10);
        timeoutTimer = Optional.empty();
    }

    protected OnDiscoveryListener getOnDiscoveryListener() {
        return mListener;
    }

    /**
     * Intervals under one millisecond disable the timeout. For example, 0 seconds gives 0 ms and
     * -5 seconds gives -5000 ms, so no timer is created in either case.
     */
    protected void startDiscoveryTimeout() {
        if (mTimeoutIntervalInMillis < 1) {
            return;
        }

        final MFDDiscoverySource self = this;
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                mMainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onDiscoveryTimeout(self);
                        }
                        // Cancelled and cleared on the main thread once fired, so its thread ends
                        // and setTimeoutInterval reports that no timer is pending.
                        stopDiscoveryTimeout();
                    }
                });
            }
        };

        // Each Timer runs its own background thread until it is cancelled; the schedule is
        // one-shot.
        Timer timer = new Timer();
        timer.schedule(timerTask, mTimeoutIntervalInMillis);
        timeoutTimer = Optional.ofNullable(timer);
    }

    /**
     * Returns early when no timer is pending, so calling it after the timeout has fired does
     * nothing.
     */
    protected void stopDiscoveryTimeout() {
        if (timeoutTimer.isPresent() == false) return;

        Log.d(TAG, "Stopping discovery timeout");
        timeoutTimer.get().cancel();
        timeoutTimer = Optional.empty();
    }



    // External methods

    public abstract void cancel();
    public abstract Type getType();
    public abstract void start();

    /**
     * Converts back to seconds by truncation. Values set through setTimeoutInterval are whole
     * seconds, so setting 30 returns 30.
     */
    public long getTimeoutInterval(){
        return TimeUnit.MILLISECONDS.toSeconds(mTimeoutIntervalInMillis);
    }

    public void setOnDiscoveryListener(OnDiscoveryListener onDiscoveryListener){
        mListener = onDiscoveryListener;
    }

    /**
     * Only the stored interval changes. An already scheduled timer keeps its old delay, and the
     * method returns false in that case.
     */
    public Boolean setTimeoutInterval(long interval){
        mTimeoutIntervalInMillis = TimeUnit.SECONDS.toMillis(interval);
        return !timeoutTimer.isPresent();
    }

    protected interface OnDiscoveryListener {
        void onDiscoveryTimeout(MFDDiscoverySource discoverySource);
        void onFailure(Exception error, MFDDiscoverySource source);
        void onFoundMultifunctionalDevice(MultifunctionalDevice multifunctionalDevice, MFDDiscoverySource source);
    }

    // Type classes
    public static enum Type {
        Multicast {
            @Override
            public String getName() { return "Multicast"; }
        },
        IP {
            @Override
            public String getName() { return "IP"; }
        },
        Unknown {
            @Override
            public String getName() { return "Unknown"; }
        };

        public abstract String getName();
    }
}
