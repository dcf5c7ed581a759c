/*
 * Static helpers that turn app events into an Event plus an attribute map and pass them to tag.
 * Attribute maps come from the info factories or are built inline. tag sends each event through a
 * new AnswersAnalytics and writes a debug log line. The discovery events report an IP only as a
 * range with its last component removed. Flags kept as Strings rather than Booleans, such as
 * "Connected", survive AnswersAnalytics, which attaches only numbers and Strings.
 */
package com.ixretra.link.analytics;

import android.text.TextUtils;
import android.util.Log;

import com.ixretra.link.models.Backup;
import com.ixretra.link.models.MFD;
import com.ixretra.link.utilities.AppManager;
import com.ixretra.link.utilities.Device;
import com.ixretra.navicosdk.model.MFDRemoteControlDeviceInfo;
import com.ixretra.navicosdk.model.MultifunctionalDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class AnalyticsManager {

    /**
     * Outcome of a manual discovery session; getName gives the "Result" attribute value sent with
     * it.
     */
    public enum ManualDeviceDiscoveryResult {
        CANCELLED("Canceled"),
        SUCCESS("Success"),
        FAILED("Failed");

        String mName;

        ManualDeviceDiscoveryResult(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }

    /**
     * The string of each constant is the custom event name sent by AnswersAnalytics.
     */
    public enum Event {
        DISCOVERED_MFD("MFD Discovered"),
        MANUAL_DEVICE_DISCOVERY_SESSION("Manual Discovery"),
        MULTICAST_CONNECTION_FAILURE("Multicast Connection Failure"),
        DEVICE_REJECTED_BY_DISCOVERY("MFD Rejected By Discovery"),
        MULTICAST_DISCOVERY_EXCEPTION("Multicast Exception"),
        MFD_SELECTED("MFD Selected"),
        CHANGE_WIFI_SELECTED("Change Wi-Fi Selected"),
        WAYPOINTS_UPLOAD("Waypoints Routes And Tracks Upload"),
        WAYPOINTS_BACKUP("Waypoints Routes And Tracks Backup"),
        SETTINGS_UPLOAD("Settings Upload"),
        SETTINGS_BACKUP("Settings Backup"),
        REMOTE_CONTROL_SESSION_END("Remote Control Session End"),
        REMOTE_CONTROL_FAILED_TO_CONNECT("Remote Controls Connection Failure"),
        DEVICE_HAS_NO_REMOTE_CONTROL_KEYS("No Remote Control Keys"),
        CLEARED_MFD_DATA("Cleared MFD Data"),
        DELETED_MFD("Deleted MFD");

        private String mName;

        Event(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }

    private static final String TAG = "AnalyticsManager";


    /**
     * Four String attributes describing the phone and this app, used as the whole payload of both
     * multicast failure events.
     */
    public static HashMap<String, Object> buildDeviceAndAppVersionDetailsMap() {

        String appVersion = AppManager.getVersionNumber();
        String deviceOSVersion = Device.getOSVersion().toString();
        String deviceModel = Device.getModel();
        String deviceManufacturer = Device.getManufacturer();

        HashMap<String, Object> map = new HashMap<>();
        map.put("OS", deviceOSVersion);
        map.put("Model", deviceModel);
        map.put("App Version", appVersion);
        map.put("Manufacturer", deviceManufacturer);

        return map;
    }

    private static String ipRangeOfIP(String IP) {
        String[] split = IP.split("\\.");
        if (split.length < 4) return "Invalid IP";

        ArrayList<String> ipComponents = new ArrayList<>(Arrays.asList(split));
        ipComponents.remove(ipComponents.size() - 1);
        return TextUtils.join(".", ipComponents.toArray());
    }

    /**
     * A null attributes map is allowed: AnswersAnalytics sends the bare event and the log line
     * leaves out attributes.
     */
    private static void tag(Event event, HashMap<String, Object> attributes) {
        AnalyticsInterface analyticsInterface = new AnswersAnalytics();
        analyticsInterface.tagEvent(event, attributes);
        if (attributes != null) {
            Log.d(TAG, "Tagged event: " + event.getName() + " ~> " + attributes.toString());
        } else {
            Log.d(TAG, "Tagged event: " + event.getName());
        }
    }

    /**
     * The event comes from the backup type passed in, while tagBackupUpload takes it from the
     * backup itself; the attributes describe the source MFD.
     */
    public static void tagBackup(boolean success, Backup.Type backupType, Backup backup, MFD from) {
        BackupAnalyticInfoFactory backupAnalyticInfoFactory = new BackupAnalyticInfoFactory(success, backup);
        HashMap backupInfo = backupAnalyticInfoFactory.getBackupInfo(from);
        tag(backupType.getBackedUpAnalyticEvent(), backupInfo);
    }

    /**
     * Attributes name the MFD the backup came from and the target MFD. backup must not be null, as
     * both its type and its source MFD are read.
     */
    public static void tagBackupUpload(boolean success, Backup backup, MFD to) {
        BackupAnalyticInfoFactory backupAnalyticInfoFactory = new BackupAnalyticInfoFactory(success, backup);
        HashMap uploadInfo = backupAnalyticInfoFactory.getUploadInfo(to);
        Event uploadedAnalyticEvent = backup.getType().getUploadedAnalyticEvent();
        tag(uploadedAnalyticEvent, uploadInfo);
    }

    public static void tagChangeWiFiSelected() {
        tag(Event.CHANGE_WIFI_SELECTED, null);
    }

    public static void tagClearedMFDData() {
        tag(Event.CLEARED_MFD_DATA, null);
    }

    public static void tagDeletedMFD() {
        tag(Event.DELETED_MFD, null);
    }

    public static void tagDeviceSelection(MFD mfd) {
        HashMap<String, Object> map = new HashMap<>();
        // Stored as a String because AnswersAnalytics drops Boolean values.
        map.put("Connected", mfd.getConnected() ? "true" : "false");
        tag(Event.MFD_SELECTED, map);
    }

    public static void tagMFDDiscovery(MultifunctionalDevice multifunctionalDevice) {
        String ipRange = ipRangeOfIP(multifunctionalDevice.getIP());
        String discoverySource = multifunctionalDevice.getDiscoverySourceType().getName();

        HashMap<String, Object> map = new HashMap<>();
        map.put("ipRange", ipRange);
        map.put("Source", discoverySource);
        tag(Event.DISCOVERED_MFD, map);
    }

    public static void tagMFDDiscoveryRejection(MultifunctionalDevice multifunctionalDevice, ArrayList<MultifunctionalDevice.Error> errors) {
        MultifunctionalDeviceAnalyticInfoFactory infoFactory = new MultifunctionalDeviceAnalyticInfoFactory(multifunctionalDevice);
        HashMap singularAnalyticInfo = infoFactory.getSingularAnalyticInfo();

        // One event per error, each reusing the same map with "Rejected Reason" replaced, so two
        // errors give two events with the same device keys; an empty list tags nothing.
        for (MultifunctionalDevice.Error error : errors) {
            singularAnalyticInfo.put("Rejected Reason", error.getMessage());
            tag(Event.DEVICE_REJECTED_BY_DISCOVERY, singularAnalyticInfo);
        }
    }

    public static void tagMFDModelHasNoRemoteKeys(String model, MFDRemoteControlDeviceInfo mfdRemoteControlDeviceInfo) {
        HashMap<String, Object> attributes = new HashMap<>();
        // A null model is sent as "Unknown"; capabilities are sent as they are, so they appear
        // only if they are a number or String.
        attributes.put("MFD Model", model != null ? model : "Unknown");
        attributes.put("RC Caps", mfdRemoteControlDeviceInfo.capabilities);
        tag(Event.DEVICE_HAS_NO_REMOTE_CONTROL_KEYS, attributes);
    }

    public static void tagManualDeviceDiscoverySession(ManualDeviceDiscoveryResult result, String manualIP) {
        // The typed address is reduced to its range as in ipRangeOfIP, so an entry with fewer than
        // four dot-separated parts reports "Invalid IP".
        String ipRange = AnalyticsManager.ipRangeOfIP(manualIP);
        HashMap<String, Object> attributes = new HashMap<>();
        attributes.put("ipRange", ipRange);
        attributes.put("Result", result.getName());
        AnalyticsManager.tag(AnalyticsManager.Event.MANUAL_DEVICE_DISCOVERY_SESSION, attributes);
    }

    public static void tagMulticastConnectionFailure() {
        HashMap<String, Object> bundledData = buildDeviceAndAppVersionDetailsMap();
        tag(Event.MULTICAST_CONNECTION_FAILURE, bundledData);
    }

    public static void tagMulticastException(Exception e) {
        HashMap<String, Object> bundledData = buildDeviceAndAppVersionDetailsMap();
        tag(Event.MULTICAST_DISCOVERY_EXCEPTION, bundledData);
    }

    public static void tagRCSession(RemoteControlAnalyticsSession sessionData, MFD mfd) {
        MFDAnalyticInfoFactory infoFactory = new MFDAnalyticInfoFactory(mfd);
        // Starts from a fresh map of the MFD attributes under "MFD " prefixed keys, so the session
        // keys added below do not touch the factory's own map.
        HashMap attributes = infoFactory.getSingularAnalyticInfo();
        attributes.put("End Reason", sessionData.endReason.getEndReason());
        attributes.put("Type", sessionData.sessionType.getType());
        attributes.put("Buttons Pressed", sessionData.buttonsPressed);
        attributes.put("Control Panel Opened", sessionData.controlPanelOpened);
        // Boolean and count pairs are both sent; AnswersAnalytics keeps only number and String
        // values, so the Boolean flags are logged and dropped.
        attributes.put("Disconnected", sessionData.disconnections > 0);
        attributes.put("Reconnected", sessionData.reconnections > 0);
        attributes.put("Disconnections", sessionData.disconnections);
        attributes.put("Reconnections", sessionData.reconnections);
        attributes.put("Icon Set", sessionData.remoteIconSetUsed);
        attributes.put("Controller Layout", sessionData.remoteLayoutUsed);
        attributes.put("Control Locks", sessionData.controlLocks);
        attributes.put("Control Unlocks", sessionData.controlUnlocks);
        attributes.put("Controls Locked", sessionData.controlLocks > 0);
        attributes.put("Controls Unlocked", sessionData.controlUnlocks > 0);
        attributes.put("Session duration(Mins)", sessionData.sessionDurationInMinutes());
        attributes.put("Duration until first disconnection(Mins)", sessionData.timeUntilFirstDisconnectionInMinutes());
        tag(Event.REMOTE_CONTROL_SESSION_END, attributes);
    }

    public static void tagRemoteControlFailedToConnect(MFD mfd) {
        MFDAnalyticInfoFactory infoFactory = new MFDAnalyticInfoFactory(mfd);
        // The payload is only the MFD attributes under "MFD " prefixed keys, e.g. "MFD model" and
        // "MFD ip".
        HashMap singularAnalyticInfo = infoFactory.getSingularAnalyticInfo();
        tag(AnalyticsManager.Event.REMOTE_CONTROL_FAILED_TO_CONNECT, singularAnalyticInfo);
    }
}
