package com.ixretra.link.models.mfd_remote;

import com.ixretra.link.utilities.DebugUtil;
import com.ixretra.navicosdk.model.MFDRemoteControlHardwareKey;

public abstract class RemoteIconSet {
    public abstract String getName();

    /**
     * Maps the SDK key identifier to an icon. Keys 10 and 11 both use the waypoint icon, and 10
     * also reports a crash. Unknown identifiers report a crash and return 0, which is not a
     * resource.
     */
    public int getIconIDForHardwareKey(MFDRemoteControlHardwareKey hardwareKey) {
        switch (hardwareKey.getKeyIdentifier()) {
            case 1:
                return getPageIconID();
            case 2:
                return getMenuIconID();
            case 3:
                return getPlusIconID();
            case 4:
                return getMinusIconID();
            case 5:
                return getPowerIconID();
            case 6:
                return getWaypointIconID();
            case 7:
                return getEnterIconID();
            case 8:
                return getExitIconID();
            case 9:
                return getMobIconID();
            case 10:
                // Unexpected key: report it, but still fall back to the waypoint icon
                DebugUtil.crash();
                return getWaypointIconID();
            case 11:
                return getWaypointIconID();
            case 12:
                return getFunctionIconID();
            default:
                DebugUtil.crash();
                return 0;
        }
    }

    public abstract int getPageIconID();

    public abstract int getMenuIconID();

    public abstract int getPowerIconID();

    public abstract int getPlusIconID();

    public abstract int getMinusIconID();

    public abstract int getWaypointIconID();

    public abstract int getEnterIconID();

    public abstract int getExitIconID();

    public abstract int getMobIconID();

    public abstract int getFunctionIconID();
}
