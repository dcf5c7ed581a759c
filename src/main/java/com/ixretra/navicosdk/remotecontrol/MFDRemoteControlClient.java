package com.ixretra.navicosdk.remotecontrol;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.ixretra.navicosdk.MFDConstants;
import com.ixretra.navicosdk.model.MFDRemoteControlDeviceInfo;
import com.ixretra.navicosdk.model.MFDRemoteControlHardwareKey;

import java.io.Serializable;

/**
 * The MFDRemoteControlClient class provides the ability to remotely control another Ixretra Multifunction Device. (see Discovering Ixretra Multifunction Devices)
 * Usage
 * <pre class="prettyprint">
 * <code class="language-java">
 * MFDRemoteControlClient serverClient = new MFDRemoteControlClient(context);
 * serverClient.setMFDRemoteControlClientListener(this);
 * serverClient.connect(ipAddress);
 * </code>
 * </pre>
 *
 * <pre>
 * Note: After connecting to another Ixretra Multifunction Device the client app must call
 * the authenticate() method otherwise it cannot send commands to the device.
 * </pre>
 *
 * <pre>
 * Important: A client app can only control one Ixretra Multifunction Devices at any given time. Multiple connections are currently not supported.
 * </pre>
 * @see com.ixretra.navicosdk.remotecontrol.MFDRemoteControlClient.MFDRemoteControlClientListener
 */
public class MFDRemoteControlClient implements GoFreeRemoteProtocol.GoFreeRemoteProtocolListener, Serializable {
   
    /**
     * Used in log output only, so renaming the class changes the log tag as well.
     */
    private static final String TAG = MFDRemoteControlClient.class.getSimpleName();
    /**
     * Key state values handed to sendKeyCode: 1 means pressed and 0 means released.
     */
    private static int HARDWARE_KEY_DOWN = 1;
    private static int HARDWARE_KEY_UP = 0;

	/**
	 * Every listener callback goes through this handler, so listeners always run on the main
	 * looper.
	 */
	private transient Handler mMainThreadHandler;
	/**
	 * Created in connect(), so key, touch and authenticate calls made before connect() throw a
	 * NullPointerException.
	 */
	private transient Handler mRemoteProtocolThreadHandler;
	private boolean mAuthenticated;
	private volatile boolean mLocked;
	public transient MFDRemoteControlDeviceInfo deviceInfo;
	private transient RemoteProtocol mRemoteProtocol;
	private transient MFDRemoteControlClientListener mRemoteControlClientListener;
	private transient MFDRemoteControlClientOnLockListener mRemoteControlClientOnLockListener;
	private transient Context mContext;

    /**
     * Creates a new MFDRemoteControlClient.
     *
     * @param context The android.content.Context.
     */
    public MFDRemoteControlClient(Context context) {
        mContext = context;
        mMainThreadHandler = new Handler(context.getMainLooper());
    }
	/**
	 * Posted rather than sent directly, so the caller's thread never does network work and keys go
	 * out in call order.
	 */
	private void sendKey(final MFDRemoteControlHardwareKey mfdRemoteControlHardwareKey, final int keyDownUp){
		mRemoteProtocolThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				mRemoteProtocol.sendKeyCode(mfdRemoteControlHardwareKey.getCode(),keyDownUp);
			}
		});
		
	}
	/**
	 * The final byte argument is always 1, and only the touch type varies between calls.
	 */
	private void sendTouch(final  Point point, final byte touchType ){
		mRemoteProtocolThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				mRemoteProtocol.sendTouchAtPoint(point.x,point.y,touchType, (byte) 1);
			}
		});
		
	}
	
	@Override
	public void GoFreeRemoteProtocolConnected(GoFreeRemoteProtocol protocol) {
        // A ping is sent on connect, and its pong is what ends up triggering onConnect with the
        // device info.
        mRemoteProtocol.sendPing();
        Log.d(TAG,"GoFreeRemoteProtocolConnected");
	}

	@Override
	public void GoFreeRemoteProtocolDisconnected(GoFreeRemoteProtocol protocol) {

		// A dead connection is neither authenticated nor locked.
		mMainThreadHandler.post(new Runnable() {
			@Override
            public void run() {
				mAuthenticated = false;
				mLocked = false;
				if(mRemoteControlClientListener == null){
					return;
				}
                mRemoteControlClientListener.onDisconnect(MFDRemoteControlClient.this,deviceInfo);
			}
		});
        Log.d(TAG,"GoFreeRemoteProtocolDisconnected");
	}

	@Override
	public void GoFreeRemoteProtocolSession(GoFreeRemoteProtocol protocol, final boolean authed) {
		mMainThreadHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// This is set on the main thread before the listener null check, so the flag
				// updates even when no listener is registered.
				mAuthenticated= authed;

                if(mRemoteControlClientListener == null){
                    return;
                }
                mRemoteControlClientListener.onAuthenticate(MFDRemoteControlClient.this, authed);
			}
		});
        Log.d(TAG, "GoFreeRemoteProtocolSession");
	}

    @Override
	public void GoFreeRemoteProtocolLock(GoFreeRemoteProtocol protocol, final GoFreeRemoteProtocol.LockMessage lockMessage) {
		// Repeated lock messages with the same state are dropped, so onLock fires only when the
		// state changes. mLocked starts as false, so an initial "unlocked" message is never
		// reported.
		if(mLocked == lockMessage.locked){
			return; //no action
		}else{
			// Written on the protocol's callback thread rather than the main thread, unlike
			// mAuthenticated, so the field is volatile.
			mLocked = lockMessage.locked;

			mMainThreadHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if(mRemoteControlClientOnLockListener != null){
						mRemoteControlClientOnLockListener.onLock(MFDRemoteControlClient.this,lockMessage.locked);
					}
				}
			});
		}
	}

    @Override
    public void GoFreeRemoteProtocolPong(GoFreeRemoteProtocol protocol, final GoFreeRemoteProtocol.PongMessage pong) {
        // The info is built on the protocol thread, but the field is assigned on the main thread
        // inside the post.
        final MFDRemoteControlDeviceInfo deviceInfo =new MFDRemoteControlDeviceInfo(pong);

        mMainThreadHandler.post(new Runnable() {

            @Override
            public void run() {
                // Stored even with no listener registered, so a later onDisconnect reports it.
                MFDRemoteControlClient.this.deviceInfo = deviceInfo;

				if(mRemoteControlClientListener == null){
					return;
				}

                mRemoteControlClientListener.onConnect(MFDRemoteControlClient.this,deviceInfo);
            }
        });
        Log.d(TAG, "GoFreeRemoteProtocolPong");
    }

	/**
	 * Authenticate your connection to another Ixretra Multifunction Device if your connection to another Ixretra Multifunction Device is successful you will receive the {@link MFDRemoteControlClientListener#onAuthenticate(MFDRemoteControlClient,boolean)} with the status of the authentication process.
	 */
	public void authenticate() {
        mRemoteProtocolThreadHandler.post(new Runnable() {
            public void run() {
                mRemoteProtocol.sendAuthenticate();
            }
        });
	}

	/**
	 * Returns true if the client application is authenticated with another Ixretra Multifunction Device.
	 * The client application must first call the <code>authenticate()</code> method and wait for the
	 * callback method before it can remotely control another Ixretra Multifunction Device.
	 */
	public boolean isAuthenticated() {
		return mAuthenticated;
	}

	
	/**
	 * Returns true if another Ixretra Multifunction Device is locked, otherwise false.
	 */
	public boolean isLocked() {
		return mLocked;
	}

	/**
	 * Disconnect from another Ixretra Multifunction Device,
	 */
	public void cleanup(){
		// The listeners are cleared first so that callbacks already posted but not yet removed
		// find null and return.
		mRemoteControlClientListener = null;
		mRemoteControlClientOnLockListener = null;
		if(mRemoteProtocol!= null) {
			// Clearing running is the only stop signal given to the protocol thread here.
			mRemoteProtocol.running = false;
		}
		if(mRemoteProtocolThreadHandler != null) {
			mRemoteProtocolThreadHandler.removeCallbacksAndMessages(null);
			// The HandlerThread that connect() started ends with its looper.
			mRemoteProtocolThreadHandler.getLooper().quitSafely();
		}
		// Pending listener callbacks are dropped, so no onDisconnect is delivered after cleanup().
		mMainThreadHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 
	 * 
	 * Use this listener to track the lock state of the connected Ixretra Multifunction Device.
	 * 
	 *
	 */
	public interface MFDRemoteControlClientOnLockListener {

		/**
		 * Sent to the registered object in the {@link #setMFDRemoteControlClientOnLockListener(MFDRemoteControlClientOnLockListener )}
		 * method when the connected Ixretra Multifunction Device is locked or unlocked.
		 * @param remoteMFDControl An instance of the MFDRemoteControlClient.
		 * @param locked True if the connected MFD device are locked, otherwise not locked
		 */
		void onLock(MFDRemoteControlClient remoteMFDControl, boolean locked);
		
	}
	
	/**
	 * 
	 * 
	 * Use this listener to track connection state and authentication state.
	 * 
	 */
	public interface MFDRemoteControlClientListener {

		/**
		 * Sent to the registered object in the {@link #setMFDRemoteControlClientListener(MFDRemoteControlClientListener)}
		 * method when the client application connects to another Ixretra Multifunction Device.
		 * @param remoteMFDControl An instance of the MFDRemoteControlClient.
		 * @param deviceInfo {@link MFDRemoteControlDeviceInfo} object containing remote device info.
		 */
		void onConnect(MFDRemoteControlClient remoteMFDControl, MFDRemoteControlDeviceInfo deviceInfo);

		/**
		 * Sent to the registered object in the {@link #setMFDRemoteControlClientListener(MFDRemoteControlClientListener)}
		 * method when the client app receives information about the connected Ixretra Multifunction Device
		 * after the client calls the <code>authenticate()</code> method.
		 * @param remoteMFDControl An instance of the MFDRemoteControlClient.
		 * @param authenticated True if the application has successfully authenticated, otherwise false.
		 */
		void onAuthenticate(MFDRemoteControlClient remoteMFDControl, boolean authenticated);
		
		/**
		 * Sent to the registered object in the {@link #setMFDRemoteControlClientListener(MFDRemoteControlClientListener)}
		 * method when the client application is disconnected from the Ixretra Multifunction Device.
		 *
		 * @param remoteMFDControl An instance of the MFDRemoteControlClient.
		 * @param deviceInfo {@link MFDRemoteControlDeviceInfo} object containing the last known remote device info.
		 */
		void onDisconnect(MFDRemoteControlClient remoteMFDControl, MFDRemoteControlDeviceInfo deviceInfo);

	}

	/**
	 * Sets an  {@link MFDRemoteControlClientListener} object
	 * that receives the callback method when the   has successfully connected
	 * to another Ixretra Multifunction Device.
	 * In order to send remote control events your application must be authenticated
	 * on the MFD device you wish to remotely control otherwise you will not receive
	 * any events.
	 *
	 * @param remoteMFDControlListener An anonymous object referencing the 'MFDRemoteControlClientListener' interface.
	 */
	public void setMFDRemoteControlClientListener(MFDRemoteControlClientListener remoteMFDControlListener) {
		mRemoteControlClientListener = remoteMFDControlListener;
	}


	/**
	 * Sets an  {@link MFDRemoteControlClientOnLockListener} object
	 * that receives the callback method when the another NMod explicitly lock or unlocks.
	 * In order to get this callback your application must be authenticated
	 * on the MFD device you wish to remotely control otherwise you will not receive
	 * events.
	 *
	 * @param remoteMFDControlOnLockListener An anonymous object referencing the 'MFDRemoteControlClientOnLockListener' interface.
	 */
	public void setMFDRemoteControlClientOnLockListener(MFDRemoteControlClientOnLockListener remoteMFDControlOnLockListener) {
		mRemoteControlClientOnLockListener = remoteMFDControlOnLockListener;
	}

	/**
	 * Sends a touch down event to another Ixretra Multifunction Device. This method must be called continuously on a finger press for the touch down event to be recognized on another Ixretra MFD device.
	 *
	 * @param touchPoint The touch point in the coordinate of the physical display on the connected Ixretra Multifunction Device.
	 */
	public void touchPressed(Point touchPoint){
		sendTouch(touchPoint ,GoFreeRemoteProtocol.TOUCH_PRESS);
	}


	/**
	 * Sends a touch move event to another Ixretra Multifunction Device. This method must be called continuously when a finger is moving across the display for the touch move event to be recognized on another Ixretra MFD device.
	 *
	 * @param touchPoint The touch point in the coordinate of the physical display on the connected Ixretra Multifunction Device.
	 */
	public void touchMove(Point touchPoint){
		sendTouch(touchPoint,GoFreeRemoteProtocol.TOUCH_MOVE);
	}


	/**
	 * Sends a touch up event to another Ixretra Multifunction Device. This method must be called once when a finger is lifted from the display for the touch up event to be recognized on another Ixretra MFD device.
	 *
	 * @param touchPoint The touch point in the coordinate of the physical display on the connected Ixretra Multifunction Device.
	 */
	public void touchReleased(Point touchPoint){
		sendTouch(touchPoint,GoFreeRemoteProtocol.TOUCH_RELEASE);
	}
	
	/**
	 * Sends a touch cancelled event to another Ixretra Multifunction Device. This method must be called once when a finger is lifted from the display when something with higher priority occurs for example a phone call or notification.
	 * @param touchPoint The touch point in the coordinate of the physical display on the connected Ixretra Multifunction Device.
	 */
	public void touchCancelled(Point touchPoint){
		sendTouch(touchPoint,GoFreeRemoteProtocol.TOUCH_CANCEL);
		
	}

	/**
	 * Sends a hardware key pressed event to another Ixretra Multifunction Device.
	 * @param key an enum value representing the hardware key pressed in the coordinate of the physical button on the connected Ixretra Multifunction Device.
	 */
	public void hardwareKeyPressed(MFDRemoteControlHardwareKey key){
		sendKey(key,HARDWARE_KEY_DOWN);
	}

	/**
	 * Sends a hardware key released event to another Ixretra Multifunction Device.
	 * @param key an enum value representing the hardware key released in the coordinate of the physical button on the connected Ixretra Multifunction Device.
	 */
	public void hardwareKeyReleased(MFDRemoteControlHardwareKey key){
		sendKey(key,HARDWARE_KEY_UP);
	}

	/**
	 * Connects to another Ixretra Multifunction Device at the given IP address. When the device answers,
	 * {@link MFDRemoteControlClientListener#onConnect(MFDRemoteControlClient, MFDRemoteControlDeviceInfo)} is called.
	 *
	 * @param ipAddress The IP address of the Ixretra Multifunction Device to connect to.
	 */
	public void connect(String ipAddress){
		// Each call starts a new HandlerThread and protocol thread and replaces the previous
		// references, so call cleanup() before reconnecting.
		HandlerThread remoteProtocolThread = new HandlerThread("RemoteProtocol.Thread");
		remoteProtocolThread.start();
		mRemoteProtocolThreadHandler = new Handler(remoteProtocolThread.getLooper());
		mRemoteProtocol = new RemoteProtocol(mContext,this,ipAddress , MFDConstants.Port.RC_PORT);
		// The protocol runs on its own thread, and its callbacks arrive off the main thread.
		new Thread(mRemoteProtocol).start();
	}
}
