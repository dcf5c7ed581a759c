/*
 * Connects an OkHttp WebSocket to a device at the given IP on a fixed web-socket port and relays
 * its events to one OnEventListener. open builds a new client and socket, send writes an encoded
 * command as a text frame, and close ends the connection with code 3000 and marks it as closed by
 * hand. OkHttp delivers events on its own threads, and the inner listener reposts each one to the
 * main looper, so listener methods run on the UI thread. The listener must be set before open, and
 * open must run before send or close, since both use the socket that open creates.
 */
package com.ixretra.navicosdk.websocket;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixretra.navicosdk.MFDConstants;
import com.ixretra.navicosdk.websocket.websocket_command.MFDWebSocketDeviceListCommand;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okio.ByteString;

public class MFDWebSocketClient {

    private static final String TAG = MFDWebSocketClient.class.getName();
    private String mIP;
    private OkHttpClient mWebSocketClient;
    private WebSocket mWebSocket;
    /**
     * Set by close and cleared by open; while it is set, onFailure is dropped so a closed
     * connection isn't reported as a failure.
     */
    private boolean mManuallyClosed = false;
    private Handler mMainThreadHandler;
    private OnEventListener mEventListener;

    public MFDWebSocketClient(String IP) {
        mIP = IP;
        mMainThreadHandler = new Handler(Looper.getMainLooper());
    }

    private OkHttpClient createOkHttpClient() {
        return new OkHttpClient.Builder().build();
    }

    private WebSocket createWebSocket() {
        mWebSocketClient = createOkHttpClient();
        // The IP is inserted as-is, so it must be a bare host with no scheme or port.
        String hostAddress = "ws://" + mIP + ":" + MFDConstants.Port.WEB_SOCKET;
        Request request = new Request.Builder().url(hostAddress).build();
        WebSocketListener webSocketListener = new WebSocketListener();
        // newWebSocket returns at once and connects in the background; the outcome arrives as
        // onOpen or onFailure.
        return mWebSocketClient.newWebSocket(request, webSocketListener);
    }

    public void close() {
        // The flag is set before closing so that a failure raised during the close is already
        // suppressed.
        mManuallyClosed = true;
        mWebSocket.close(3000, "Manually closed");
    }

    /**
     * Clears the flag and builds a new socket, which starts connecting; the client's executor is
     * then shut down, which lets that connect finish.
     */
    public void open() {
        mManuallyClosed = false;
        mWebSocket = createWebSocket();
        mWebSocketClient.dispatcher().executorService().shutdown();
    }

    public void send(MFDWebSocketDeviceListCommand command) {
        mWebSocket.send(command.encode());
    }

    public void setOnEventListener(OnEventListener listener) {
        mEventListener = listener;
    }

    public class WebSocketListener extends okhttp3.WebSocketListener {
        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            super.onClosed(webSocket, code, reason);
            Log.d(TAG, "onClosed");
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // onClose is posted even after a manual close, unlike onFailure.
                    mEventListener.onClose();
                }
            });
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            super.onClosing(webSocket, code, reason);
            Log.d(TAG, "onClosing");
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            super.onFailure(webSocket, t, response);
            Log.d(TAG, "onFailure IP ~> " + mIP + " with response : " + response);
            if (mManuallyClosed) {
                return;
            }
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    mEventListener.onFailure(t);
                }
            });
        }

        @Override
        public void onMessage(WebSocket webSocket, final String text) {
            super.onMessage(webSocket, text);
            Log.d(TAG, "onMessage: " + text);
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    mEventListener.onResponse(text);
                }
            });
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            Log.d(TAG, "onOpen");
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    mEventListener.onOpen();
                }
            });
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            // Binary frames are only logged and never reach the listener.
            super.onMessage(webSocket, bytes);
            Log.d(TAG, "onMessageBytes");
        }
    }

    public interface OnEventListener {
        void onClose();

        void onFailure(Throwable t);

        void onOpen();

        void onResponse(String text);
    }
}
