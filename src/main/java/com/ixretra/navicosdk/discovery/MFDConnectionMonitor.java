/*
 * Keeps one TCP connection to a single multifunctional device and reports the outcome to a
 * ConnectionListener. start registers a connectivity receiver and opens a TCPConnection, whose
 * callbacks store the connection on the device, clear it on loss, or report failure. stop sets a
 * flag, unregisters the receiver and closes any open connection, and a connection that completes
 * after stop is closed instead of reported. A loss of network is reported as a monitoring failure.
 * setListener must be called before start, because every callback uses the listener without a null
 * check.
 */
package com.ixretra.navicosdk.discovery;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ixretra.navicosdk.model.MultifunctionalDevice;

public class MFDConnectionMonitor implements NetworkStateReceiver.NetworkStateListener {

    private static final String TAG = MFDConnectionMonitor.class.getSimpleName();
    private NetworkStateReceiver mNetworkStateObserver;
    private MultifunctionalDevice mMultifunctionalDevice;
    private Context mContext;
    private ConnectionListener mListener;
    /**
     * Set by stop, so a connection that completes after it is closed rather than reported.
     */
    private boolean mStopped;

    public MFDConnectionMonitor(Context context, MultifunctionalDevice multifunctionalDevice) {
        mContext = context;
        mMultifunctionalDevice = multifunctionalDevice;
    }

    public MultifunctionalDevice getMultifunctionalDevice() {
        return mMultifunctionalDevice;
    }

    public boolean isConnected() { return mMultifunctionalDevice.isConnected(); }


    public void setListener(final ConnectionListener listener) {
        mListener = listener;
    }

    /**
     * Nothing is posted to another thread here, so the listener runs on whichever thread
     * TCPConnection calls onConnected from.
     */
    private void connected(TCPConnection tcpConnection) {
        mMultifunctionalDevice.setTcpConnection(tcpConnection);
        mListener.onConnectedToMultifunctionalDevice(mMultifunctionalDevice);
    }
    /**
     * Skips when the device reports no connection, and only closes a connection if the device
     * still holds one.
     */
    private void disconnect() {
        if (!mMultifunctionalDevice.isConnected())
            return;

        if (mMultifunctionalDevice.getTcpConnection().isPresent()) {
            mMultifunctionalDevice.getTcpConnection().get().close();
        }
    }
    /**
     * The listener is attached before connect is called, so no outcome is missed. The mStopped
     * check in onConnected covers a stop that arrives while the connect is in flight.
     */
    private TCPConnection establishConnectionToMFD(final MultifunctionalDevice mfd) {
        final TCPConnection connection = new TCPConnection(mfd.getIP());
        connection.setOnConnectionListener(new TCPConnection.OnConnectionListener() {
            @Override
            public void onConnected() {
                if (mStopped) {
                    connection.close();
                    return;
                }
                Log.d(TAG, "Connected to MFD ~> " + mfd.getName());
                connected(connection);
            }

            @Override
            public void onFailedToConnect(Exception exception) {
                failedToConnect(exception);
            }

            @Override
            public void onDisconnected(Exception exception) {
                Log.d(TAG, "Disconnected from MFD ~> " + mfd.getName());
                lostConnection();

            }
        });

        connection.connect();
        return connection;
    }

    private void failMonitoring() {
        mListener.onFailedToMonitorMultifunctionalDevice(mMultifunctionalDevice, new Exception("Network changed so all monitored MFDs are no longer valid"));
    }

    private void failedToConnect(Exception exception) {
        mListener.onFailedToMonitorMultifunctionalDevice(mMultifunctionalDevice, exception);
    }

    /**
     * Clears the device's stored connection before telling the listener, so the device no longer
     * holds the dropped connection.
     */
    private void lostConnection() {
        mMultifunctionalDevice.setTcpConnection(null);
        mListener.onLostMultifunctionalDevice(mMultifunctionalDevice);
    }
    /**
     * The null check keeps a second start from registering a second receiver. The observer is
     * stored before registration so that stop can find and unregister it.
     */
    private void startObservingNetworkChanges() {
        if (mNetworkStateObserver != null)
            return;

        NetworkStateReceiver networkStateObserver = new NetworkStateReceiver(mContext);
        networkStateObserver.addListener(this);
        mNetworkStateObserver = networkStateObserver;
        mContext.registerReceiver(mNetworkStateObserver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Removes this listener, unregisters the receiver and nulls the field, so a later start can
     * register again; a second stop returns early.
     */
    private void stopObservingNetworkChanges() {
        if (mNetworkStateObserver == null)
            return;

        mNetworkStateObserver.removeListener(this);
        mContext.unregisterReceiver(mNetworkStateObserver);
        mNetworkStateObserver = null;
    }
    /**
     * Clears mStopped before connecting so that a new connection is reported again after an
     * earlier stop. When the device is already connected, nothing is started, including the
     * network receiver.
     */
    public void start() {
        if (!mMultifunctionalDevice.isConnected()) {
            mStopped = false;
            Log.d(TAG, "Connecting to MFD ~> " + mMultifunctionalDevice.getName());
            startObservingNetworkChanges();
            establishConnectionToMFD(mMultifunctionalDevice);
        } else {
            Log.d(TAG, "Already connected to MFD ~> " + mMultifunctionalDevice.getName());
        }
    }

    /**
     * Sets mStopped first so that an onConnected arriving during or after teardown closes its
     * connection rather than calling the listener.
     */
    public void stop() {
        mStopped = true;
        stopObservingNetworkChanges();
        disconnect();
    }

    // Network Change listeners
    public interface ConnectionListener {
        void onConnectedToMultifunctionalDevice(MultifunctionalDevice mfd);
        void onLostMultifunctionalDevice(MultifunctionalDevice mfd);
        void onFailedToMonitorMultifunctionalDevice(MultifunctionalDevice mfd, Exception exception);
    }

    @Override
    public void onNetworkChanged(NetworkInfo networkInfo) {
        // Nothing for the moment
    }

    @Override
    public void onNetworkAvailable() {
        // Nothing for the moment

    }

    /**
     * Any loss of network is passed to the listener as a failure to monitor; the TCP connection
     * itself is not touched here.
     */
    @Override
    public void onNetworkUnavailable() {
        failMonitoring();

    }

    @Override
    public void onNetworkStateChange(NetworkInfo.State state) {
        // Nothing for the moment
    }
}
