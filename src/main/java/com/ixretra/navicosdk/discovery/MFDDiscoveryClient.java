/*
 * Runs device discovery over UDP multicast and over a web socket to a given IP, and relays results
 * to one OnDiscoveryListener on the main thread. Each source reports back through this class's
 * MFDDiscoverySource.OnDiscoveryListener methods. A found device gets a missing brand filled in
 * from the product registry and a primary key before it is posted. While multicast discovery is
 * on, a connectivity receiver pauses the multicast source when the network goes and restarts the
 * same source when it returns. One source of each kind is kept, and starting again replaces it.
 * setOnDiscoveryListener must be called before any source reports, since the posted callbacks do
 * not check for null.
 */
package com.ixretra.navicosdk.discovery;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixretra.navicosdk.model.MultifunctionalDevice;
import com.ixretra.navicosdk.product.MFDProduct;
import com.ixretra.navicosdk.product.MFDProductRegistry;
import com.ixretra.navicosdk.utilities.Optional;

public class MFDDiscoveryClient implements MFDDiscoverySource.OnDiscoveryListener, NetworkStateReceiver.NetworkStateListener{

    protected final String TAG = MFDDiscoveryClient.class.getSimpleName();

    // Member variables
    private Context mContext;
    /**
     * Every call to this listener is posted through mCallBackThreadHandler, so listener code runs
     * on the main thread.
     */
    protected OnDiscoveryListener mOnDiscoveryListener;
    private Handler mCallBackThreadHandler;
    private NetworkStateReceiver mNetworkStateObserver;
    private Optional<MFDMulticastDiscoverySource> mMulticastDiscoverySource = Optional.empty();
    private Optional<MFDWebSocketDiscoverySource> mWebSocketDiscoverySource = Optional.empty();
    /**
     * True between startDiscoveringMFDsFromMulticast and stopDiscoveringMFDsFromMulticast; network
     * callbacks only pause or resume multicast while it is set.
     */
    private boolean mDiscoveringViaMulticast = false;



    // Constructor
    public MFDDiscoveryClient(Context context) {
        mContext = context;
        mCallBackThreadHandler = new Handler(Looper.getMainLooper());
    }

    // Internal methods
    private void discoveredMFD(final MultifunctionalDevice mfd) {
        // The registry lookup and key generation run on the reporting source's thread; only the
        // listener call is posted to the main thread.
        Log.d(TAG, "Discovered MFD " + mfd.getName() + " via " + mfd.getDiscoverySourceType().getName());

        // Do we need to fill in any missing properties for this newly discovered MFD
        updateMissingPropertiesFromProductRegistry(mfd);
        // We must generate the primarykey here
        mfd.setPrimaryKey(MultiFunctionalDevicePrimaryKeyGenerator.generatePrimaryKey(mfd));

        // Return the found MFD on the callback thread
        mCallBackThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                mOnDiscoveryListener.onFoundMultifunctionalDevice(mfd, mfd.getDiscoverySourceType());
            }
        });
    }

    /**
     * Reports the source's Type rather than the source object, so outside callers never hold a
     * source.
     */
    private void onDiscoveryTimedOut(final MFDDiscoverySource discoverySource) {
        mCallBackThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                mOnDiscoveryListener.onDiscoveryTimeout(discoverySource.getType());
            }
        });
    }

    /**
     * Posts the error to the listener on the main thread.
     */
    private void onFailure(final Exception exception) {
        mCallBackThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                mOnDiscoveryListener.onFailure(exception);
            }
        });
    }


    /**
     * Cancels the source but keeps it in mMulticastDiscoverySource so that resume can start the
     * same object again. Cancel errors are logged and swallowed.
     */
    private void pauseMulticastDiscovery() {
        if (mDiscoveringViaMulticast && mMulticastDiscoverySource.isPresent()) {
            try {
                mMulticastDiscoverySource.get().cancel();
            } catch (Exception ex) {
                Log.d(TAG, "Failed to stop multicast discovery on network disconnection ~> " + ex.toString());
            }
        }
    }

    /**
     * Restarts the paused source with its existing timeout setting. A network that comes back
     * while multicast is off does nothing.
     */
    private void resumeMulticastDiscovery() {
        if (mDiscoveringViaMulticast && mMulticastDiscoverySource.isPresent()) {
            try {
                mMulticastDiscoverySource.get().start();
            } catch (Exception ex) {
                Log.d(TAG, "Failed to restart multicast after network change ~> " + ex.toString());
            }
        }
    }


    /**
     * Cancels the source, detaches this client as its listener and empties the field, so later
     * reports from the old source no longer reach this client. If cancel throws, the listener
     * stays attached and the field keeps the source.
     */
    private void shutdownMulticastDiscovery() {
        try {
            if (mMulticastDiscoverySource.isPresent()) {
                mMulticastDiscoverySource.get().cancel();
                mMulticastDiscoverySource.get().setOnDiscoveryListener(null);
                mMulticastDiscoverySource = Optional.empty();
            }
        }
        catch (Exception ex){
            Log.d(TAG, "Failed to stop multi cast discovery ~> " + ex.toString());
        }
    }

    /**
     * The null check means repeated multicast starts register only one receiver.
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
     * Builds a fresh source each time rather than restarting the old one, which shutdown has
     * already detached and dropped.
     */
    private void startupMulticastDiscovery(long timeOutInSeconds) {
        // Stop any multicast discovery already running
        shutdownMulticastDiscovery();

        // Start a new multicast discovery source
        MFDMulticastDiscoverySource multiCastSource = new MFDMulticastDiscoverySource();
        // Assigned before start(), so the source can still be shut down if start throws; a failed
        // start leaves mDiscoveringViaMulticast true.
        mMulticastDiscoverySource = Optional.ofNullable(multiCastSource);
        multiCastSource.setTimeoutInterval(timeOutInSeconds);
        multiCastSource.setOnDiscoveryListener(this);
        multiCastSource.start();
    }


    /**
     * A second stop returns early at the null check, so unregisterReceiver is called once per
     * registration.
     */
    private void stopObservingNetworkChanges() {
        if (mNetworkStateObserver == null)
            return;

        mNetworkStateObserver.removeListener(this);
        mContext.unregisterReceiver(mNetworkStateObserver);
        mNetworkStateObserver = null;
    }

    /**
     * A new registry is built for each discovered device. A model not found in the registry leaves
     * the device unchanged, and a brand that is already set is never overwritten.
     */
    private void updateMissingPropertiesFromProductRegistry(MultifunctionalDevice mfd){

        MFDProductRegistry mfdProductRegistry = new MFDProductRegistry(mContext);
        MFDProduct mfdProduct = mfdProductRegistry.getProductForModel(mfd.getModel());
        if (mfdProduct == null)
            return;
        if (!mfd.getBrand().isPresent()) {
            mfd.setBrand(mfdProduct.getBrand());
        }
    }

    /**
     * Returns 0 when no multicast source exists; otherwise the value is in seconds.
     */
    public long getMulticastDiscoveryTimeoutInterval(){
        if (mMulticastDiscoverySource.isPresent() == false) return 0;

        return mMulticastDiscoverySource.get().getTimeoutInterval();
    }


    public void setOnDiscoveryListener(OnDiscoveryListener onDiscoveryListener){
        mOnDiscoveryListener = onDiscoveryListener;
    }

    public void startDiscoveringMFDsFromMulticast() {
        // A timeout of 0 turns the timeout off.
        startDiscoveringMFDsFromMulticast(0);
    }

    /**
     * Each call cancels the earlier web-socket source and replaces it.
     */
    public void startDiscoveringMFDsFromIP(String ip, long timeOutInSeconds) {
        if (mWebSocketDiscoverySource.isPresent()) {
            mWebSocketDiscoverySource.get().cancel();
        }

        // Discover a give IP
        MFDWebSocketDiscoverySource webSocketSource = new MFDWebSocketDiscoverySource(ip);
        webSocketSource.setTimeoutInterval(timeOutInSeconds);
        webSocketSource.setOnDiscoveryListener(this);
        // Unlike multicast, this source is not paused or resumed on network changes.
        webSocketSource.start();
        // Stored only after start returns, so if start throws, the field keeps the earlier,
        // already cancelled source.
        mWebSocketDiscoverySource = Optional.ofNullable(webSocketSource);
    }

    /**
     * Clears the flag first so no network callback restarts multicast during shutdown, then
     * unregisters the receiver before cancelling the source.
     */
    public void stopDiscoveringMFDsFromMulticast() {
        // Stop listening for network changes
        mDiscoveringViaMulticast = false;
        stopObservingNetworkChanges();
        // Stop the discovery on UPD
        shutdownMulticastDiscovery();

    }

    /**
     * The flag and the receiver are set up before the source is created. Calling this again
     * replaces the running source with a new one that uses the new timeout.
     */
    public void startDiscoveringMFDsFromMulticast(long timeOutInSeconds) {
        mDiscoveringViaMulticast = true;
        // Start listening for network changes
        startObservingNetworkChanges();
        // Start the discovery on UPD
        startupMulticastDiscovery(timeOutInSeconds);
    }



    @Override
    public void onNetworkAvailable() {
        Log.d(TAG, "Network is available");
        // Resume UDP discovery only if we did this before
        resumeMulticastDiscovery();
    }

    /**
     * Pausing keeps the source object, unlike stopDiscoveringMFDsFromMulticast, which discards it.
     */
    @Override
    public void onNetworkUnavailable() {
        Log.d(TAG, "Network is unavailable");
        // Pause UDP discovery
        pauseMulticastDiscovery();
    }

    /**
     * Handles a null networkInfo; both branches only log.
     */
    @Override
    public void onNetworkChanged(NetworkInfo networkInfo) {
        if (networkInfo != null)
            Log.d(TAG, "Active network changed to ~> " + networkInfo.toString());
        else
            Log.d(TAG, "No network");
    }

    @Override
    public void onNetworkStateChange(NetworkInfo.State state) {
        Log.d(TAG, "Network state changed to ~> " + state.toString());
    }

    /**
     * Called by either source. The source argument is dropped because the device carries its own
     * discovery source type.
     */
    @Override
    public void onFoundMultifunctionalDevice(MultifunctionalDevice multifunctionalDevice, MFDDiscoverySource discoverySource) {
        discoveredMFD(multifunctionalDevice);
    }

    @Override
    public void onDiscoveryTimeout(MFDDiscoverySource discoverySource) {
        onDiscoveryTimedOut(discoverySource);
    }

    /**
     * Resolves to the private one-argument onFailure, which posts to the main thread; the failing
     * source is not passed on.
     */
    @Override
    public void onFailure(Exception exception, MFDDiscoverySource discoverySource) {
        onFailure(exception);
    }

    /**
     * Public listener for this client; all three of its methods are called on the main thread.
     */
    public interface OnDiscoveryListener {
        void onFoundMultifunctionalDevice(MultifunctionalDevice multifunctionalDevice, MFDDiscoverySource.Type type);
        void onDiscoveryTimeout(MFDDiscoverySource.Type type);
        void onFailure(Exception error);
    }
}
