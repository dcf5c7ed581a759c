/*
 * Finds devices by listening on a multicast group. start cancels any earlier session, starts the
 * discovery timeout, opens a socket on the binding port, joins the group and hands the socket to
 * one background thread. That thread reads datagrams and parses each as a JSON object. It builds a
 * device from each one, stops the timeout and passes the device to the discovery listener. Receive
 * and decode errors go to the listener's failure callback, and the loop keeps going. cancel clears
 * the running flag and closes the socket, which the listening thread checks before each receive.
 */
package com.ixretra.navicosdk.discovery;

import android.util.Log;

import com.ixretra.navicosdk.MFDConstants;
import com.ixretra.navicosdk.model.MultifunctionalDevice;
import com.ixretra.navicosdk.utilities.Optional;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

import lombok.SneakyThrows;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MFDMulticastDiscoverySource extends MFDDiscoverySource {
    private final static String TAG = MFDMulticastDiscoverySource.class.getSimpleName();
    /**
     * A requested size only: the system may grant a different one, so the thread reads the granted
     * size back and sizes its buffer from that.
     */
    final int MINIMUM_MULTICAST_SOCKET_RECEIVE_BUFFER_SIZE = 100000;

    private Optional<MulticastSocket> multicastSocket = Optional.empty();
    private Optional<Thread> listeningThread = Optional.empty();
    private boolean running = false;

    /**
     * Only one listening thread per source; a second call while a thread is recorded does nothing.
     * The thread runs until running is cleared by cancel, or its socket is closed.
     */
    private void beginReceivingMulticastPackets(final MulticastSocket socket) {
        if (listeningThread.isPresent()) {
            return;
        }
        // Set before the thread starts so the loop condition holds on its first check.
        running = true;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    socket.setReceiveBufferSize(MINIMUM_MULTICAST_SOCKET_RECEIVE_BUFFER_SIZE);
                    int length = socket.getReceiveBufferSize();
                    byte[] buffer = new byte[length];
                    Log.d(TAG, "Multicast receive buffer size = " + length);

                    while (running && !socket.isClosed()) {
                        if (!socket.isBound()) {
                            Log.i(TAG, "Socket is not bound");
                        }

                        try {
                            Log.i(TAG, "Waiting for packet");
                            // A fresh packet each time resets its length to the full buffer, since
                            // receive shrinks a packet's length to the datagram it got.
                            DatagramPacket datagramPacket = new DatagramPacket(buffer, buffer.length);
                            socket.receive(datagramPacket);

                            // getData returns the whole buffer, not just the received bytes; trim
                            // drops trailing characters at or below space, which covers the zero
                            // bytes of a fresh buffer. The bytes are decoded with the platform
                            // default charset.
                            String packetString = new String(datagramPacket.getData()).trim();
                            Log.d(TAG, "Received packet ~> " + packetString);
                            // The cast throws ClassCastException when the packet holds JSON that
                            // is not an object; the outer handler reports that as a receive error.
                            JSONObject json = (JSONObject) new JSONTokener(packetString).nextValue();


                            try {
                                MultifunctionalDevice mfd = new MultifunctionalDevice(json);
                                mfd.setDiscoverySourceType(getType());
                                // The timeout stops on the first packet that decodes into a
                                // device.
                                stopDiscoveryTimeout();
                                onFoundMultifunctionalDevice(mfd);
                            } catch (Exception e) {
                                Log.d(TAG, "Failed to decode MFD, the JSON is malformed, e ~> " + e.toString());
                                onFailure(e);
                            }
                        } catch (Exception e) {
                            // The loop goes on after any error here. After cancel closes the
                            // socket, the blocked receive throws, so a failure is reported before
                            // the loop condition ends the thread.
                            Log.d(TAG, "Error receiving packets ~>" + e.toString());
                            onFailure(e);
                        }
                    }
                    Log.d(TAG, "Multicast ~> Stoped receiving");
                } catch (Exception e) {
                    // Only errors from setting or reading the buffer size land here, and they end
                    // the thread before any packet is read.
                    Log.d(TAG, "Multicast ~> Failed to get receive buffer length");
                    onFailure(e);
                }
            }
        };

        Thread thread = new Thread(runnable);
        thread.start();
        // Recorded after start; while it is set, a second call returns early, and cancel clears it
        // so a later start can create a new thread.
        listeningThread = Optional.ofNullable(thread);
        Log.d(TAG, "Multicast ~> Started receiving");
    }


    /**
     * Lets start clear an earlier session even when closing its socket throws.
     */
    private void cancelWithoutException() {
        try {
            cancel();
        } catch (Exception e) {
            Log.d(TAG, "Cancel Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * The listener may be unset; these callbacks run on the listening thread.
     */
    private void onFailure(Exception exception) {
        if (getOnDiscoveryListener() != null) {
            getOnDiscoveryListener().onFailure(exception, this);
        }
    }

    private void onFoundMultifunctionalDevice(MultifunctionalDevice multifunctionalDevice) {
        if (getOnDiscoveryListener() != null) {
            getOnDiscoveryListener().onFoundMultifunctionalDevice(multifunctionalDevice, this);
        }
    }

    @Override
    public void cancel() {
        // The timeout stops even when no socket is recorded and the method returns early.
        stopDiscoveryTimeout();

        Log.d(TAG, "Stopping multicast discovery");
        if (!multicastSocket.isPresent()) {
            return;
        }

        try {
            if (!multicastSocket.isPresent()) {
                throw new RuntimeException("Multicast is not running");
            }

            // The flag is cleared before the socket closes so that the loop ends after the receive
            // throws.
            running = false;
            multicastSocket.get().close();

            multicastSocket = Optional.empty();
            listeningThread = Optional.empty();
        } catch (Exception e) {
            Log.e(TAG, "Failed to stop multicast socket ~> " + e.toString());
            // Rethrown to direct callers; start goes through cancelWithoutException, which only
            // logs it.
            throw e;
        }
    }

    @Override
    public Type getType() {
        return Type.Multicast;
    }

    @Override
    @SneakyThrows
    public void start() {
        // Closes any socket from an earlier start so two sessions never share the binding port.
        cancelWithoutException();

        Log.d(TAG, "Starting multicast discovery");

        startDiscoveryTimeout();

        // @SneakyThrows lets the checked IOExceptions from these calls escape start without being
        // declared.
        InetAddress group = InetAddress.getByName(MFDConstants.Discovery.MULTICAST_GROUP_IP);
        MulticastSocket socket = new MulticastSocket(MFDConstants.Port.MULTICAST_BINDING_PORT);
        // Kept before it joins the group, so that cancel closes it even if joining fails.
        multicastSocket = Optional.ofNullable(socket);
        // Address reuse lets other sockets share the binding port on the same host.
        socket.setReuseAddress(true);
        socket.joinGroup(group);

        beginReceivingMulticastPackets(socket);
    }
}
