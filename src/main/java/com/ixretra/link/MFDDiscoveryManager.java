/*
 * Singleton that receives discovery and connection events from the SDK's MFDDiscoveryClient and
 * MFDConnectionMonitor, decides which devices to use, and passes results to registered listeners.
 * A found device is validated. If it is eligible, either straight away or after a missing primary
 * key is filled in from its IP, it gets a connection monitor keyed by primary key, and that
 * monitor is started. Rejected devices are reported to analytics once per key. Connect and lose
 * events write the MFD's connected flag through DataStore.save, and a connect also notifies
 * listeners. configure must run before getInstance. A multicast timeout falls back to IP
 * discovery.
 */
package com.ixretra.link;

import android.content.Context;
import android.util.Log;

import com.ixretra.link.analytics.AnalyticsManager;
import com.ixretra.link.models.LinkRealmObject;
import com.ixretra.link.models.MFD;
import com.ixretra.navicosdk.MFDConstants;
import com.ixretra.navicosdk.discovery.MFDConnectionMonitor;
import com.ixretra.navicosdk.discovery.MFDDiscoveryClient;
import com.ixretra.navicosdk.discovery.MFDDiscoverySource;
import com.ixretra.navicosdk.discovery.MultiFunctionalDeviceValidator;
import com.ixretra.navicosdk.model.MultifunctionalDevice;

import java.util.ArrayList;
import java.util.HashMap;

public class MFDDiscoveryManager implements MFDDiscoveryClient.OnDiscoveryListener, MFDConnectionMonitor.ConnectionListener {

    private static final String TAG = MFDDiscoveryManager.class.getSimpleName();
    /**
     * Setting for the address that IP discovery falls back to; the internal Wi-Fi address by default.
     */
    public static final String FALLBACK_IP_PROPERTY = "link.discovery.fallbackIP";

    /**
     * Holds at most one monitor per primary key, because connectToAndUseMultifunctionalDevice
     * reuses a matching monitor instead of adding another. Emptied by
     * disconnectAllMFDsConnections.
     */
    private ArrayList<MFDConnectionMonitor> mMFDConnectionMonitors = new ArrayList<>();
    private ArrayList<OnDiscoveryListener> mOnDiscoveryListeners = new ArrayList<>();
    /**
     * Lives as long as the manager, so each rejected device is reported to analytics at most once
     * per process.
     */
    private RejectedDeviceDiscoveryAnalyticSession mDeviceRejectionAnalyticSession = new RejectedDeviceDiscoveryAnalyticSession();
    private static MFDDiscoveryManager sharedInstance;

    private MFDDiscoveryClient discoveryClient;
    private Context mContext;

    private class RejectedDeviceDiscoveryAnalyticSession {

        /**
         * Keyed by a String device key. Only containsKey is ever read, and entries are never
         * removed.
         */
        private HashMap mRejectedMFDCache = new HashMap();

        protected void tagRejectedMFD(MultifunctionalDevice multifunctionalDevice, ArrayList<MultifunctionalDevice.Error> reasons) {

            String mfdKey = null;

            if (multifunctionalDevice.getPrimaryKey().isPresent()) {
                mfdKey = multifunctionalDevice.getPrimaryKey().get();

            }

            // Used when there is no primary key: name, model and brand are concatenated, with
            // "Unknown" for each missing part. For example, name "A" with no model or brand gives
            // "AUnknownUnknown". Devices sharing all three values share a key, so only the first
            // of them is tagged.
            if (mfdKey == null) {
                mfdKey = multifunctionalDevice.getName() != null ? multifunctionalDevice.getName() : "Unknown";
                mfdKey += multifunctionalDevice.getModel() != null ? multifunctionalDevice.getModel() : "Unknown";
                mfdKey += multifunctionalDevice.getBrand().isPresent() ? multifunctionalDevice.getBrand().get() : "Unknown";
            }

            if (this.mRejectedMFDCache.containsKey(mfdKey)) {
                return;
            }

            this.mRejectedMFDCache.put(mfdKey, multifunctionalDevice);

            AnalyticsManager.tagMFDDiscoveryRejection(multifunctionalDevice, reasons);
        }
    }

    public interface OnDiscoveryListener {
        void onFound(MFD mfd, MFDDiscoverySource.Type type);
        void onTimeout(MFDDiscoverySource.Type type);
    }

    /**
     * Validates again. If NO_PRIMARY_KEY is among the errors, it uses the IP as the key and
     * rechecks eligibility, then either connects or records the rejection. The returned boolean is
     * ignored by its only caller, onFoundMultifunctionalDevice.
     */
    private boolean attemptToRepairAndUseMultifunctionalDevice(MultifunctionalDevice multifunctionalDevice) {

        //Attempt to repair discovered MFD.
        if (multifunctionalDevice.validate().getErrors().contains(MultifunctionalDevice.Error.NO_PRIMARY_KEY)) {
            // Needed before connecting, because connectToAndUseMultifunctionalDevice calls
            // getPrimaryKey().get(), which throws when no key is present.
            multifunctionalDevice.setPrimaryKey(multifunctionalDevice.getIP());
        }

        if (this.isDeviceEligibleForUse(multifunctionalDevice)) {
            this.connectToAndUseMultifunctionalDevice(multifunctionalDevice);
            return true;
        }

        this.onDeviceRejectionFailedToRecover(multifunctionalDevice);

        return false;
    }

    private void broadCastMultifunctionalDeviceDiscovery(MultifunctionalDevice multifunctionalDevice) {

        // Listeners receive whatever stored MFD this lookup returns for the device, together with
        // the device's discovery source.
        MFD mfd = MFD.findMFDByMultifunctionalDevice(multifunctionalDevice);

        for (OnDiscoveryListener listener : this.mOnDiscoveryListeners) {
            listener.onFound(mfd, multifunctionalDevice.getDiscoverySourceType());
        }
    }

    private void connectToAndUseMultifunctionalDevice(MultifunctionalDevice multifunctionalDevice) {

        // The device must have a primary key. An existing monitor with the same key is reused;
        // otherwise a new one is created, given this manager as listener, and kept in the list.
        MFDConnectionMonitor connectionMonitor = this.getConnectionMonitorForMFDWithPrimaryKey( multifunctionalDevice.getPrimaryKey().get() );

        if(connectionMonitor == null) {
            connectionMonitor = new MFDConnectionMonitor(this.mContext, multifunctionalDevice);
            connectionMonitor.setListener(this);
            this.mMFDConnectionMonitors.add(connectionMonitor);
        }

        // When an IP discovery finds a monitor that is already connected, listeners are told at
        // once. In every other case notification comes from onConnectedToMultifunctionalDevice.
        // The monitor is started in both cases.
        if( multifunctionalDevice.getDiscoverySourceType() == MFDDiscoverySource.Type.IP && connectionMonitor.isConnected() ){

            this.broadCastMultifunctionalDeviceDiscovery(multifunctionalDevice);

        }

        connectionMonitor.start();
    }

    /**
     * The address comes from the FALLBACK_IP_PROPERTY system property, defaulting to the SDK's
     * internal Wi-Fi IP. Discovery runs with a 30-second timeout. Any exception, including the one
     * getInstance throws when unconfigured, is swallowed.
     */
    private void fallbackToInternalWIFIDiscoveryViaIP() {
        Log.d(TAG, "fallbackToInternalWIFIDiscoveryViaIP");
        try {
            MFDDiscoveryManager.getInstance().startDiscoveringFromIP(
                    System.getProperty(FALLBACK_IP_PROPERTY, MFDConstants.Discovery.INTERNAL_WIFI_IP), 30);

        } catch (Exception ignored) {}
    }

    /**
     * Linear search that returns the first match or null. Every stored monitor's device must have
     * a primary key, or get() throws here.
     */
    private MFDConnectionMonitor getConnectionMonitorForMFDWithPrimaryKey(String primaryKey) {
        for(MFDConnectionMonitor connectionMonitor : this.mMFDConnectionMonitors) {
            if(connectionMonitor.getMultifunctionalDevice().getPrimaryKey().get().equals( primaryKey )) {
                return connectionMonitor;
            }
        }
        return null;
    }

    public static MFDDiscoveryManager getInstance() {
        if (MFDDiscoveryManager.sharedInstance == null) {
            throw new RuntimeException("MFDDiscoveryManager is being used without being configured, configure first");
        }
        return MFDDiscoveryManager.sharedInstance;
    }

    private MFDDiscoveryManager(Context context) {
        this.mContext = context;
        this.discoveryClient = new MFDDiscoveryClient(context);
        this.discoveryClient.setOnDiscoveryListener(this);
    }

    /**
     * A device is rejected for all of its critical errors, and also for
     * DOES_NOT_SUPPORT_REMOTE_CONTROL even when that error is not critical. Other non-critical
     * errors do not cause rejection. The device is validated afresh on every call.
     */
    private ArrayList<MultifunctionalDevice.Error> getReasonsToRejectDevice(MultifunctionalDevice multifunctionalDevice) {
        ArrayList<MultifunctionalDevice.Error> reasonsToRejectDevice = new ArrayList();

        MultiFunctionalDeviceValidator.Results result = multifunctionalDevice.validate();

        if (result.hasCriticalErrors()) {
            reasonsToRejectDevice.addAll(result.getCriticalErrors());
        }

        if (result.getErrors().contains(MultifunctionalDevice.Error.DOES_NOT_SUPPORT_REMOTE_CONTROL)) {
              reasonsToRejectDevice.add(MultifunctionalDevice.Error.DOES_NOT_SUPPORT_REMOTE_CONTROL);
        }

        return reasonsToRejectDevice;
    }

    /**
     * A device is eligible exactly when the rejection list is empty; otherwise the reasons are
     * logged.
     */
    private boolean isDeviceEligibleForUse(MultifunctionalDevice multifunctionalDevice) {

        ArrayList<MultifunctionalDevice.Error> reasonsToRejectDevice = this.getReasonsToRejectDevice(multifunctionalDevice);

        //NOTE:: as more validations are added to LinkSDK, add rejection reasons
        if(!reasonsToRejectDevice.isEmpty()) {
            Log.d(TAG, multifunctionalDevice.getName() + " has been rejected for reasons ~> " + reasonsToRejectDevice.toString());
        }

        return reasonsToRejectDevice.isEmpty();
    }

    private void onDeviceRejectionFailedToRecover(MultifunctionalDevice multifunctionalDevice) {
        // The reasons are recomputed here, so the analytics tag reflects the device after any
        // primary-key repair.
        mDeviceRejectionAnalyticSession.tagRejectedMFD( multifunctionalDevice, this.getReasonsToRejectDevice(multifunctionalDevice) );
    }

    public void addOnDiscoveryListener(OnDiscoveryListener listener) {
        mOnDiscoveryListeners.add(listener);
    }

    /**
     * Each monitor is stopped before the list is cleared, so later discoveries build fresh
     * monitors.
     */
    public void disconnectAllMFDsConnections() {
        for (MFDConnectionMonitor connectionMonitor: this.mMFDConnectionMonitors) {
            connectionMonitor.stop();
        }

        this.mMFDConnectionMonitors.clear();
    }

    @Override
    public void onConnectedToMultifunctionalDevice(final MultifunctionalDevice multifunctionalDevice) {

        // Saves the MFD as connected in its own transaction. Listeners are notified only after
        // this write has committed.
        DataStore.save(
            new DataStore.WriteTransaction() {
                @Override
                public void write() {
                    MFD mfd = MFD.createOrUpdateFromMultifunctionalDevice(multifunctionalDevice);
                    mfd.setConnected(true);
                    LinkRealmObject.insertOrUpdate(mfd);
                }
            }
        );

        this.broadCastMultifunctionalDeviceDiscovery(multifunctionalDevice);

        AnalyticsManager.tagMFDDiscovery(multifunctionalDevice);
    }

    @Override
    public void onDiscoveryTimeout(MFDDiscoverySource.Type type) {
        Log.d(TAG, "onDiscoveryTimeout");
        for(OnDiscoveryListener listener: mOnDiscoveryListeners) {
            Log.d(TAG, "onDiscoveryTimeout :: websocket discovery");
            listener.onTimeout(type);
        }

        if(type == MFDDiscoverySource.Type.Multicast) {
            this.fallbackToInternalWIFIDiscoveryViaIP();
            AnalyticsManager.tagMulticastConnectionFailure();
        }
    }

    @Override
    public void onFailedToMonitorMultifunctionalDevice(MultifunctionalDevice multifunctionalDevice, Exception e) {

        // The stopped monitor stays in the list, so a later discovery with the same key finds it
        // and starts it again.
        MFDConnectionMonitor connectionMonitor = this.getConnectionMonitorForMFDWithPrimaryKey( multifunctionalDevice.getPrimaryKey().get() );

        if(connectionMonitor == null) {
            return;
        }

        connectionMonitor.stop();
    }

    @Override
    public void onFailure(Exception e) {
        Log.d(TAG, "An error was thrown via multicast discovery ~> " + e.toString());

        AnalyticsManager.tagMulticastException(e);
    }

    @Override
    public void onFoundMultifunctionalDevice(MultifunctionalDevice device, MFDDiscoverySource.Type type) {
        Log.d(TAG, "Found MFD ~> " + device.getName());

        if(this.isDeviceEligibleForUse(device)) {
            this.connectToAndUseMultifunctionalDevice(device);
            return;
        }

        this.attemptToRepairAndUseMultifunctionalDevice(device);
    }

    @Override
    public void onLostMultifunctionalDevice(final MultifunctionalDevice multifunctionalDevice) {
        Log.d(TAG, "Lost MFD ~> " + multifunctionalDevice.getName());

        DataStore.save(
            new DataStore.WriteTransaction() {
                @Override
                public void write() {
                    MFD mfd = MFD.createOrUpdateFromMultifunctionalDevice(multifunctionalDevice);
                    mfd.setConnected(false);
                    LinkRealmObject.insertOrUpdate(mfd);
                }
            }
        );
    }

    public void removeOnDiscoveryListener(OnDiscoveryListener listener) {
        mOnDiscoveryListeners.remove(listener);
    }

    public void startDiscoveringFromIP(String ip, long secondsTimeOut) {
        this.discoveryClient.startDiscoveringMFDsFromIP(ip, secondsTimeOut);
    }

    public void startMulticastDiscovering() {
        // The multicast call gets a fixed argument of 10, whereas IP discovery takes its timeout
        // from the caller.
        this.discoveryClient.startDiscoveringMFDsFromMulticast(10);
    }
    public void stopMulticastDiscovering() {
        this.discoveryClient.stopDiscoveringMFDsFromMulticast();
    }

    /**
     * Only the first call creates the instance, so later calls and their contexts are ignored.
     */
    public static void configure(Context context) {
        if (MFDDiscoveryManager.sharedInstance == null) {
            MFDDiscoveryManager.sharedInstance = new MFDDiscoveryManager(context);
        }
    }
}
