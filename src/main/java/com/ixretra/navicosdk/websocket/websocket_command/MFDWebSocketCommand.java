/*
 * Contract for a command that serializes itself to the text frame sent over the socket.
 */
package com.ixretra.navicosdk.websocket.websocket_command;

public interface MFDWebSocketCommand {
   String encode();
}
