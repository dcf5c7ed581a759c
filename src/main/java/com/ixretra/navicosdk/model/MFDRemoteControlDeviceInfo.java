/*
 * Holds a device's physical size, screen size, capabilities, protocol version and hardware keys as
 * read from a pong message, all set once in the constructor and exposed as public fields.
 */
package com.ixretra.navicosdk.model;

import com.ixretra.navicosdk.remotecontrol.GoFreeRemoteProtocol;

import java.util.ArrayList;

public class MFDRemoteControlDeviceInfo {
    public int deviceHeight;
    public int deviceWidth;
    public float deviceAspectRatio;
    public int displayHeight;
    public int displayWidth;
    public float displayAspectRatio;
    public ArrayList<MFDRemoteControlHardwareKey> hardwareKeys;
    public int capabilities;
    public byte protocolVersion;

    public MFDRemoteControlDeviceInfo(GoFreeRemoteProtocol.PongMessage pongMessage) {
        deviceWidth = pongMessage.widthInMM;
        deviceHeight = pongMessage.heightInMM;
        // Float division, so 200 mm by 100 mm gives 2.0; a zero height gives Infinity, or NaN when
        // both values are zero.
        deviceAspectRatio = (float) deviceWidth / deviceHeight;

        displayWidth = pongMessage.widthInPixels;
        displayHeight = pongMessage.heightInPixels;
        displayAspectRatio = (float) displayWidth / displayHeight;

        protocolVersion = pongMessage.protocolVersion;

        capabilities = pongMessage.caps;

        setupHardwareKeys(pongMessage);
    }

    /**
     * keys and translations are read as parallel lists: entry i of each pairs an identifier with
     * its code, so translations must be at least as long as keys or get throws.
     */
    private void setupHardwareKeys(GoFreeRemoteProtocol.PongMessage pongMessage) {
        hardwareKeys = new ArrayList<>();
        for (int i = 0; i < pongMessage.keys.size(); i++) {
            int keyIdentifier = pongMessage.keys.get(i).intValue();
            int code = pongMessage.translations.get(i).intValue();
            MFDRemoteControlHardwareKey hardwareKey = new MFDRemoteControlHardwareKey(keyIdentifier, code);
            hardwareKeys.add(hardwareKey);
        }
    }
}
