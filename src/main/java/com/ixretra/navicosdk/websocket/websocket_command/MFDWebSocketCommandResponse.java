/*
 * Contract for parsing a JSON reply string into a typed result.
 */
package com.ixretra.navicosdk.websocket.websocket_command;

import org.json.JSONException;

public interface MFDWebSocketCommandResponse<T> {
    T decode(String json) throws JSONException;
}
