/*
 * A command that always encodes to the same JSON object, which requests the device list.
 */
package com.ixretra.navicosdk.websocket.websocket_command;

public class MFDWebSocketDeviceListCommand implements MFDWebSocketCommand {
    @Override
    public String encode() {
        return "{\"DeviceListReq\":true}";
    }
}
