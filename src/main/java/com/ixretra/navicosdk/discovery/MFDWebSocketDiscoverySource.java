/*
 * Asks one known address for its device list over a websocket. start starts the timeout and opens
 * a client with this source as its event listener. onOpen sends a device-list command, and
 * onResponse decodes the reply and stops the timeout. It tags each device as found by IP and
 * reports it to the discovery listener. The device flagged as creator gets its IP replaced by the
 * address this source queried.
 */
package com.ixretra.navicosdk.discovery;

import android.util.Log;

import com.ixretra.navicosdk.model.MultifunctionalDevice;
import com.ixretra.navicosdk.websocket.MFDWebSocketClient;
import com.ixretra.navicosdk.websocket.websocket_command.MFDWebSocketDeviceListCommand;
import com.ixretra.navicosdk.websocket.websocket_command.MFDWebSocketDeviceListCommandResponse;

import java.util.ArrayList;

public class MFDWebSocketDiscoverySource extends MFDDiscoverySource implements MFDWebSocketClient.OnEventListener {
    private final String TAG = MFDWebSocketDiscoverySource.class.getSimpleName();

    private MFDWebSocketClient mWebSocketClient;
    private String mIP;

    public MFDWebSocketDiscoverySource(String ip) {
        mIP = ip;
    }

    /**
     * The creator's self-reported IP is overwritten with the address the source was built with.
     */
    private void replaceCreatorsEnumeratedIPWithTheIpProvided(MultifunctionalDevice creatorMFD){
        Log.d(TAG, "Replacing MFD IP ~> " + creatorMFD.getIP() + " with source ip ~> " + mIP);
        creatorMFD.setIp(mIP);
    }

    @Override
    public void cancel() {
        stopDiscoveryTimeout();
        // Null when cancel runs before start.
        if (mWebSocketClient != null) {
            mWebSocketClient.close();
        }
    }

    @Override
    public Type getType() {
        return Type.IP;
    }

    /**
     * Closing is not reported to the discovery listener.
     */
    @Override
    public void onClose() {

    }

    @Override
    public void onFailure(Throwable t) {
        // The listener takes an Exception, so the Throwable is wrapped with itself as the cause.
        if (getOnDiscoveryListener() != null) {
            getOnDiscoveryListener().onFailure(new Exception(t), this);
        }
    }

    @Override
    public void onOpen() {
        // Request the device list
        MFDWebSocketDeviceListCommand command = new MFDWebSocketDeviceListCommand();
        mWebSocketClient.send(command);

        mWebSocketClient.close();
    }

    @Override
    public void onResponse(String message) {
        try {
            MFDWebSocketDeviceListCommandResponse commandResponse = new MFDWebSocketDeviceListCommandResponse();
            ArrayList<MultifunctionalDevice> devices = commandResponse.decode(message);

            Log.d(TAG, "Found devices from websocket ip ~> " + mIP);

            // Stops on any reply that decodes, even one with no devices.
            stopDiscoveryTimeout();

            for (MultifunctionalDevice device : devices) {
                device.setDiscoverySourceType(Type.IP);

                if (device.getIsCreator()) {
                    Log.d(TAG, "Found creator MFD....");
                    replaceCreatorsEnumeratedIPWithTheIpProvided(device);
                }

                getOnDiscoveryListener().onFoundMultifunctionalDevice(device, this);
            }
        } catch (Exception e){
            Log.d(TAG, "Error discovering MFDs via websocket on ip ~> " + mIP);
            getOnDiscoveryListener().onFailure(e, this);
        }
    }

    @Override
    public void start() {
        // The timeout starts before the client opens, so a connection that never opens still times
        // out.
        startDiscoveryTimeout();
        mWebSocketClient = new MFDWebSocketClient(mIP);
        mWebSocketClient.setOnEventListener(this);
        mWebSocketClient.open();
    }
}
