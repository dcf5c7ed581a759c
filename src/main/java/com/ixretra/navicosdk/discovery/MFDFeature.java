/*
 * Maps each feature to the service types it relies on and to the minimum NOS version string it
 * needs for a brand. Remote control needs "45" for any brand. The two backup features need "58" on
 * three listed brands and return the sentinel otherwise.
 */
package com.ixretra.navicosdk.discovery;

import com.ixretra.navicosdk.model.MFDBrand;
import com.ixretra.navicosdk.model.Service;

import java.util.Arrays;
import java.util.List;

public enum MFDFeature {
    SETTINGS_BACKUP(Arrays.asList(Service.Type.HTTP)),
    WAYPOINTS_BACKUP(Arrays.asList(Service.Type.HTTP)),
    REMOTE_CONTROL(Arrays.asList(Service.Type.RTSP, Service.Type.REMOTE_PROTOCOL));

    private List<Service.Type> mDependentServiceTypes;
    /**
     * Sentinel returned when no version supports the feature for that brand.
     */
    private final String UNSUPPORTED_NOS_VERSION = "999.999.999";

    MFDFeature(List<Service.Type> dependentServiceTypes) {
        mDependentServiceTypes = dependentServiceTypes;
    }

    public List<Service.Type> getDependentServiceTypes() { return mDependentServiceTypes; }

    public String getMinimumSupportedNOSVersion(MFDBrand brand) {
        switch (this) {
            case REMOTE_CONTROL:
                return "45";
            case WAYPOINTS_BACKUP:
                return minimumSupportedNOSVersionForWaypointsBackups(brand);
            case SETTINGS_BACKUP:
                return minimumSupportedNOSVersionForSettingsBackups(brand);
            default:
                return UNSUPPORTED_NOS_VERSION;
        }
    }

    private String minimumSupportedNOSVersionForWaypointsBackups(MFDBrand brand) {
        // Brand must not be null, because a switch on a null enum throws NullPointerException.
        switch (brand) {
            case BNG:
            case LOWRANCE:
            case SIMRAD:
                return "58";
        }

        return UNSUPPORTED_NOS_VERSION;
    }

    private String minimumSupportedNOSVersionForSettingsBackups(MFDBrand brand) {
        switch (brand) {
            case BNG:
            case LOWRANCE:
            case SIMRAD:
                return "58";
        }

        return UNSUPPORTED_NOS_VERSION;
    }
}
