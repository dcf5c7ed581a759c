/*
 * Parses a device-list reply into MultifunctionalDevice objects, accepting the MFDs array either
 * inside a DeviceList object or at the top level.
 */
package com.ixretra.navicosdk.websocket.websocket_command;

import com.ixretra.navicosdk.model.MultifunctionalDevice;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MFDWebSocketDeviceListCommandResponse implements MFDWebSocketCommandResponse<ArrayList<MultifunctionalDevice>> {

    private static final String JSON_KEY_DEVICE_LIST = "DeviceList";
    private static final String JSON_KEY_MFDs = "MFDs";

    private ArrayList<MultifunctionalDevice> decodeMFDs(JSONObject jsonObjectWithMFDs) throws JSONException {
        ArrayList<MultifunctionalDevice> listOfMFDs = new ArrayList<>();
        // get throws JSONException when the key is missing, but a value of the wrong type fails
        // the cast with ClassCastException instead.
        JSONArray mfds = (JSONArray) jsonObjectWithMFDs.get(JSON_KEY_MFDs);
        for (int i = 0; i < mfds.length(); i++) {
            JSONObject jsonObjectWithNotYetDecodedMFD = (JSONObject) mfds.get(i);
            MultifunctionalDevice mfd = new MultifunctionalDevice(jsonObjectWithNotYetDecodedMFD);
            listOfMFDs.add(mfd);
        }
        return listOfMFDs;
    }

    private ArrayList<MultifunctionalDevice> decodeMFDsFromDeviceList(JSONObject jsonObject) throws JSONException {
        return decodeMFDs((JSONObject) jsonObject.get(JSON_KEY_DEVICE_LIST));
    }

    @Override
    public ArrayList<MultifunctionalDevice> decode(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        // {"DeviceList":{"MFDs":[...]}} and {"MFDs":[...]} decode alike, and an empty array gives
        // an empty list.
        if (jsonObject.has(JSON_KEY_DEVICE_LIST)) {
            return decodeMFDsFromDeviceList(jsonObject);
        }
        return decodeMFDs(jsonObject);
    }
}
