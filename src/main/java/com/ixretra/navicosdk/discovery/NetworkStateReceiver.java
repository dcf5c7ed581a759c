/*
 * Turns connectivity broadcasts into listener callbacks by comparing the active network now with a
 * snapshot taken at construction and after each broadcast. Each broadcast checks, in order,
 * whether the active network changed, whether connected-or-connecting flipped, and whether the
 * same network's state changed. The third check runs only when the network did not change. The
 * snapshot is then refreshed for the next broadcast. All callbacks run on the thread that delivers
 * onReceive.
 */
package com.ixretra.navicosdk.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class NetworkStateReceiver extends BroadcastReceiver {
    private static final String TAG = NetworkStateReceiver.class.getSimpleName();
    /**
     * Listeners are called in the order added; one added twice is called twice, and remove drops
     * only its first entry.
     */
    private List<NetworkStateListener> mListeners = new ArrayList<NetworkStateListener>();
    private boolean mConnected;
    private NetworkInfo mActiveNetworkInfo;

    /**
     * Takes the first snapshot so the first broadcast compares against the state at construction.
     */
    public NetworkStateReceiver(Context context) {
        updateState(context);
    }

    private NetworkInfo getActiveNetworkInfo(Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network; every check below treats null as having no
        // network.
        return connectivityManager.getActiveNetworkInfo();
    }

    private boolean hasConnectivityChanged(Context context) {
        boolean before = this.mConnected;
        boolean after = isConnected(context);
        Log.d(TAG, "Checking network connectivity, before: " + Boolean.toString(before) + " now: " + Boolean.toString(after));
        return before != after;
    }

    private boolean hasNetworkChanged(Context context) {
        NetworkInfo before = mActiveNetworkInfo;
        NetworkInfo after = getActiveNetworkInfo(context);

        // Null to null is no change, and null to non-null or the reverse is a change. Between two
        // networks, a different type or extra info counts: for example, Wi-Fi to mobile is a
        // change.
        if (before == null && after == null) {
            Log.d(TAG, "Current and previous networks are null, no change");
            return false;
        } else if (before == null && after != null) {
            Log.d(TAG, "No previous network, but we do have a current network. Network has changed to ~> " + after.toString());
            return true;
        } else if (before != null && after == null) {
            Log.d(TAG, "We have a previous network but no new network, we have lost connection to ~> " + before.toString());
            return true;
        } else {
            Log.d(TAG, "Have a previous and current network, checking if there different");
            // Each broadcast brings a fresh NetworkInfo, so the networks are compared by type and
            // extra info (the Wi-Fi network's name).
            return before.getType() != after.getType() || !TextUtils.equals(before.getExtraInfo(), after.getExtraInfo());
        }
    }

    private boolean hasNetworkStateChanged(Context context) {
        NetworkInfo before = mActiveNetworkInfo;
        NetworkInfo after = getActiveNetworkInfo(context);

        // Needs both networks; a network appearing or vanishing is reported by hasNetworkChanged
        // instead.
        if (before == null || after == null) {
            Log.d(TAG, "Checking active network state changes.... No networks to check");
            return false;
        }

        NetworkInfo.State beforeNetworkState = before.getState();
        NetworkInfo.State afterNetworkState = after.getState();

        Log.d(TAG, "Checking active network state change, before: " + beforeNetworkState.toString() + " now: " + afterNetworkState.toString());
        return beforeNetworkState != afterNetworkState;
    }

    private boolean isConnected(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);

        // Connecting counts as connected, so CONNECTING to CONNECTED does not flip availability
        // and shows up only as a state change.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    private void notifyConnectionAvailability(boolean on) {
        for (NetworkStateListener listener : mListeners) {
            if (on) {
                listener.onNetworkAvailable();
            } else {
                listener.onNetworkUnavailable();
            }
        }
    }

    private void notifyConnectionStateChange(NetworkInfo.State state) {
        for (NetworkStateListener listener : mListeners) {
            if (listener != null) {
                listener.onNetworkStateChange(state);
            }
        }
    }

    private void notifyNetworkChanged(NetworkInfo network) {
        for (NetworkStateListener listener : mListeners) {
            if (listener != null) {
                listener.onNetworkChanged(network);
            }
        }
    }

    /**
     * Both values are queried again, so they can differ from those used in the checks if the
     * network moves in between.
     */
    private void updateState(Context context) {
        Log.d(TAG, "Checks complete, updating known state");
        mConnected = isConnected(context);
        mActiveNetworkInfo = getActiveNetworkInfo(context);
    }

    public void addListener(NetworkStateListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "----------\n");
        Log.d(TAG, "Received network broadcast, determining changes");

        // The snapshot is not refreshed here, so the next broadcast compares against older state.
        if (intent == null || intent.getExtras() == null) {
            Log.d(TAG, "No intent ot extras, nothing to check");
            return;
        }

        // Determine if the network has changed
        boolean networkHasChanged = hasNetworkChanged(context);

        if (networkHasChanged) {
            Log.d(TAG, "Active network has changed, notifying listeners");
            // Queried again rather than reused; it is null when the network was lost, and
            // listeners then get null.
            NetworkInfo currentNetwork = getActiveNetworkInfo(context);
            notifyNetworkChanged(currentNetwork);
        }

        // Determine if the device's connected-or-connecting status has changed
        boolean connectivityChanged = hasConnectivityChanged(context);

        if (connectivityChanged) {
            Log.d(TAG, "Network connectivity has changed, notifying listeners");
            boolean connected = isConnected(context);
            notifyConnectionAvailability(connected);
        }

        // Determine if the current network state has changed
        boolean networkStateChanged = !networkHasChanged && hasNetworkStateChanged(context);

        if (networkStateChanged) {
            Log.d(TAG, "Active network state has changed, notifying listeners");
            NetworkInfo currentNetwork = getActiveNetworkInfo(context);
            notifyConnectionStateChange(currentNetwork.getState());
        }


        // Update the class's known state, need to do this so that we can compare at the next check
        updateState(context);
    }

    public void removeListener(NetworkStateListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Callers implement these to be told of network switches, state changes and connectivity gain
     * or loss.
     */
    public static interface NetworkStateListener {
        public void onNetworkStateChange(NetworkInfo.State state);

        public void onNetworkChanged(NetworkInfo forNetwork);

        public void onNetworkAvailable();

        public void onNetworkUnavailable();
    }
}
