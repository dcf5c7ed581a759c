/*
 * Holds a TCP connection to a device only to notice when it ends. connect starts a thread that
 * opens the socket, reports connected, then blocks reading one line. The read returning or
 * throwing reports a disconnect, and failing to open reports a failed connect. close closes the
 * socket from another thread, which makes the blocked read throw. mConnected is written by the
 * worker thread and read by callers.
 */
package com.ixretra.navicosdk.discovery;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixretra.navicosdk.MFDConstants;
import com.ixretra.navicosdk.utilities.Optional;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;

/**
 * Keeps one TCP socket to a device on its TCP port and reports connect and disconnect events on the
 * main thread.
 */
public class TCPConnection {
    private final static String TAG = TCPConnection.class.getSimpleName();
    private Optional<OnConnectionListener> mOnConnectionListener = Optional.empty();
    /**
     * Becomes true only after the socket opens, so connect refuses only from that point on.
     */
    private Boolean mConnected = false;
    private Thread mMonitoringThread;
    private String mIP;
    private Socket mSocket;
    private Handler mCallBackThreadHandler;

    public TCPConnection(String ip) {
        mIP = ip;
        mCallBackThreadHandler = new Handler(Looper.getMainLooper());
    }

    private void onConnected() {
        mConnected = true;

        mCallBackThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the posted task runs, so one set or cleared after the
                // event but before delivery is the one that counts.
                if (mOnConnectionListener.isPresent()) {
                    mOnConnectionListener.get().onConnected();
                }
            }
        });
    }

    private void onDisconnected(final Exception e) {
        // Cleared at once on the worker thread, before the posted callback runs.
        mConnected = false;

        mCallBackThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnConnectionListener.isPresent()) {
                    mOnConnectionListener.get().onDisconnected(e);
                }
            }
        });
    }

    /**
     * Leaves mConnected alone; the worker's finally block clears it.
     */
    private void onFailedToConnect(final Exception e) {
        mCallBackThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnConnectionListener.isPresent()) {
                    mOnConnectionListener.get().onFailedToConnect(e);
                }
            }
        });
    }

    public void close() {
        Log.d(TAG, "Closing TCP connection ~> " + mIP);

        try {
            // When mSocket is null, the NullPointerException is swallowed. Closing from another
            // thread makes the blocked readLine throw, which is reported as onDisconnected with
            // that exception.
            mSocket.close();
            mSocket = null;
        } catch (Exception e1) {
            // Don't care. Probably don't even have mSocket at this point or a soccket that is already closing
        }
    }

    public Boolean connect() {
        // Returns false only when already connected; true means a thread started, not that the
        // connection succeeded.
        if (mConnected) {
            return false;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The constructor connects at once and blocks, with no timeout set here.
                    mSocket = new Socket(mIP, MFDConstants.Port.TCP_PORT);
                    BufferedReader inputStream = new BufferedReader(new InputStreamReader(mSocket.getInputStream()));

                    Log.d(TAG, "Socket connected... to IP: " + mIP);

                    onConnected();
                    try {
                        Log.d(TAG, "Reading... from socket: " + mIP);
                        // This method will block
                        inputStream.readLine();

                        // readLine returns at end of stream or after any single line, so one line
                        // from the device also ends monitoring and closes the socket.
                        Log.d(TAG, "Connection with IP closed MFD side : " + mIP);
                        onDisconnected(null);

                    } catch (Exception e) {
                        // We will catch here if we lose network or someone's
                        // shutdowns the remote end point

                        Log.e(TAG, "Connection broken with exception on : " + mIP, e);

                        onDisconnected(e);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Connection broken with exception on : " + mIP, e);

                    onFailedToConnect(e);
                } finally {
                    // Runs on every path. When the socket was never created, close throws and
                    // mMonitoringThread is left set.
                    mConnected = false;

                    try {
                        mSocket.close();
                        mMonitoringThread = null;
                    } catch (Exception e1) {
                        // We are done, we won't carre if we can't close the socket
                        // its probably already closed cause we bailed early without cleaning up
                    }
                }
            }
        };

        mMonitoringThread = new Thread(runnable);
        mMonitoringThread.start();

        return true;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void setOnConnectionListener(final OnConnectionListener onConnectionListener) {
        // Passing null clears the listener.
        mOnConnectionListener = Optional.ofNullable(onConnectionListener);
    }

    public interface OnConnectionListener {
        public void onConnected();

        public void onDisconnected(Exception e);

        public void onFailedToConnect(Exception e);
    }
}
