package com.ixretra.link.models.mfd_remote;

import com.ixretra.link.utilities.DebugUtil;
import com.ixretra.navicosdk.model.MFDRemoteControlHardwareKey;
import com.ixretra.navicosdk.remotecontrol.GoFreeRemoteProtocol;

public abstract class RemoteIconSet {
    public abstract String getName();

    /**
     * Maps the SDK key identifier to an icon. The Go-to and Mark keys both use the waypoint icon,
     * and Go-to also reports a crash. Unknown identifiers report a crash and return 0, which is not a
     * resource.
     */
    public int getIconIDForHardwareKey(MFDRemoteControlHardwareKey hardwareKey) {
        switch (hardwareKey.getKeyIdentifier()) {
            case GoFreeRemoteProtocol.REMOTE_HW_KEY_PAGE:
                return getPageIconID();
            case GoFreeRemoteProtocol.REMOTE_HW_KEY_MENU:
                return getMenuIconID();
            case GoFreeRemoteProtocol.REMOTE_HW_KEY_ZOOMIN:
                return getPlusIconID();
            case GoFreeRemoteProtocol.REMOTE_HW_KEY_ZOOMOUT:
                return getMinusIconID();
            case GoFreeRemoteProtocol.REMOTE_HW_KEY_POWER:
                return getPowerIconID();
            case GoFreeRemoteProtocol.REMOTE_HW_KEY_WAYPOINT:
                return getWaypointIconID();
            case GoFreeRemoteProtocol.REMOTE_HW_KEY_ENTER:
                return getEnterIconID();
            case GoFreeRemoteProtocol.REMOTE_HW_KEY_CANCEL:
                return getExitIconID();
            case GoFreeRemoteProtocol.REMOTE_HW_KEY_MOB:
                return getMobIconID();
            case GoFreeRemoteProtocol.REMOTE_HW_KEY_GOTO:
                // Unexpected key: report it, but still fall back to the waypoint icon
                DebugUtil.crash();
                return getWaypointIconID();
            case GoFreeRemoteProtocol.REMOTE_HW_KEY_MARK:
                return getWaypointIconID();
            case GoFreeRemoteProtocol.REMOTE_HW_KEY_USER_FUNC:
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
