package com.ixretra.navicosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.ixretra.navicosdk.discovery.MFDWebSocketDiscoverySource;
import com.ixretra.navicosdk.remotecontrol.MFDRemoteControlClient;
import com.ixretra.navicosdk.websocket.MFDWebSocketClient;
import com.ixretra.navicosdk.filetransfer.MFDFile;
import com.ixretra.navicosdk.model.MFDBrand;
import com.ixretra.navicosdk.model.MultifunctionalDevice;
import com.ixretra.navicosdk.others.Version;
import com.ixretra.navicosdk.product.MFDProductRegistry;
import com.ixretra.navicosdk.websocket.websocket_command.MFDWebSocketDeviceListCommandResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Tests SDK rules one at a time: version parsing and ordering, brand names, the device-list
 * response, the product registry and backup file names. Three network clients are also run against
 * local servers on loopback addresses. Those tests poll their conditions through
 * idleMainLooperUntil, which runs the main looper between checks so that work posted there can
 * run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SdkRulesTest {

    @Test
    public void versionsOrderNumerically() {
        // Parts compare as numbers, so 10 is above 9.
        assertTrue(new Version("1.10").compareTo(new Version("1.9")) > 0);
        // Trailing zero parts and leading zeros change neither equality nor the hash.
        assertEquals(new Version("1.2"), new Version("1.2.0"));
        assertEquals(new Version("1.2").hashCode(), new Version("1.02.0").hashCode());
        assertTrue(new Version("58").isGreaterThanOrEqualTo(new Version("45.9")));
        // A version compares greater than null instead of throwing.
        assertTrue(new Version("2").compareTo(null) > 0);
        // An empty string, a leading or trailing dot, or a non-digit part each throw
        // IllegalArgumentException.
        for (String bad : new String[] {"", "1.", ".1", "1.a"}) {
            try {
                new Version(bad);
                throw new AssertionError("accepted " + bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    private static boolean idleMainLooperUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The condition is checked before the first idle, so a condition already met returns at
        // once.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked once more after the deadline, so the result reflects the state the last idle
        // left.
        return condition.getAsBoolean();
    }

    @Test
    public void aDiscoveryWithoutAListenerEndsQuietlyWhenNoDeviceAnswers() throws Exception {
        // No listener is set and nothing answers at 127.0.0.9.
        MFDWebSocketDiscoverySource source = new MFDWebSocketDiscoverySource("127.0.0.9");
        source.setTimeoutInterval(1);
        source.start();
        // The condition is never true, so the looper runs the full 2 s; the test passes if nothing
        // throws in that time.
        idleMainLooperUntil(() -> false, 2000);
    }

    @Test
    public void aClosedWebSocketClientOpensAgain() throws Exception {
        MockWebServer device = new MockWebServer();
        device.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(new okhttp3.WebSocketListener() {
                    @Override
                    public void onClosing(okhttp3.WebSocket webSocket, int code, String reason) {
                        // Answers the client's close so the socket finishes closing on both ends.
                        webSocket.close(code, null);
                    }
                });
            }
        });
        // The client is given only the IP, so the mock must listen on the client's own port.
        device.start(InetAddress.getByName("127.0.0.7"), 2053);
        // A one-element array lets the anonymous listener count opens.
        final int[] opens = {0};
        MFDWebSocketClient client = new MFDWebSocketClient("127.0.0.7");
        client.setOnEventListener(new MFDWebSocketClient.OnEventListener() {
            public void onClose() {}
            public void onFailure(Throwable t) {}
            public void onOpen() { opens[0]++; }
            public void onResponse(String text) {}
        });
        client.open();
        assertTrue(idleMainLooperUntil(() -> opens[0] == 1, 5000));
        client.close();
        client.open();
        // A second open after close must reach the server and call onOpen again.
        assertTrue("opened again", idleMainLooperUntil(() -> opens[0] == 2, 5000));
        client.close();
        device.shutdown();
    }

    @Test
    public void theRemoteControlClientReadsPastAnEmptyCommandAndSerializes() throws Exception {
        try (ServerSocket device = new ServerSocket()) {
            // Lets the fixed port be bound again soon after an earlier run released it.
            device.setReuseAddress(true);
            device.bind(new InetSocketAddress("127.0.0.7", 6633));
            MFDRemoteControlClient client = new MFDRemoteControlClient(RuntimeEnvironment.getApplication());
            client.connect("127.0.0.7");
            // accept blocks until the client's connect reaches the socket.
            Socket connection = device.accept();
            // A command with no payload, then a lock.
            connection.getOutputStream().write(new byte[] {0, 2, 0, 9, 0, 7, 0, 6, 1, 0, 0, 0, 0});
            assertTrue("locked", idleMainLooperUntil(client::isLocked, 3000));
            // Writing the client must not throw; ObjectOutputStream throws
            // NotSerializableException for any field that cannot be written.
            new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(client);
            // Cleans up the client before closing the server-side socket.
            client.cleanup();
            connection.close();
        }
    }

    @Test
    public void brandNames() {
        assertEquals(MFDBrand.BNG, MFDBrand.createBrand("B&G"));
        // The symbol and the spelled-out name both map to BNG.
        assertEquals(MFDBrand.BNG, MFDBrand.createBrand("BandG"));
        assertEquals(MFDBrand.LOWRANCE, MFDBrand.createBrand("Lowrance"));
        // Lower-case "simrad" does not match, and null gives UNKNOWN rather than throwing.
        assertEquals(MFDBrand.UNKNOWN, MFDBrand.createBrand("simrad"));
        assertEquals(MFDBrand.UNKNOWN, MFDBrand.createBrand(null));
    }

    @Test
    public void deviceListResponseInBothShapes() throws Exception {
        JSONObject record = MultifunctionalDeviceTest.announcement("10.0.0.7", "NSS", "5", "60");
        JSONObject list = new JSONObject().put("MFDs", new JSONArray().put(record));
        MFDWebSocketDeviceListCommandResponse response = new MFDWebSocketDeviceListCommandResponse();

        // The same MFDs list is accepted bare or wrapped in DeviceList.
        ArrayList<MultifunctionalDevice> nested = response.decode(new JSONObject().put("DeviceList", list).toString());
        ArrayList<MultifunctionalDevice> flat = response.decode(list.toString());
        assertEquals("10.0.0.7", nested.get(0).getIP());
        assertEquals("5", flat.get(0).getSerialNumber().get());
        // An empty MFDs array gives an empty list.
        assertTrue(response.decode("{\"MFDs\":[]}").isEmpty());
        try {
            // A DeviceList without an MFDs array throws JSONException.
            response.decode("{\"DeviceList\":{}}");
            throw new AssertionError("decoded a list without MFDs");
        } catch (org.json.JSONException expected) {
        }
    }

    @Test
    public void productRegistryFindsTheBrandOfAModel() {
        MFDProductRegistry registry = new MFDProductRegistry(RuntimeEnvironment.getApplication());
        assertEquals(MFDProductRegistry.Type.DEFAULT, registry.getType());
        // Lookups go by model, so one registry returns products of different brands.
        assertEquals("BandG", registry.getProductForModel("Zeus3S GH MPU").getBrand());
        assertEquals("Simrad", registry.getProductForModel("NSO evo2").getBrand());
        // An unknown model gives null, not a placeholder product.
        assertNull(registry.getProductForModel("Unknown model"));
    }

    @Test
    public void backupFilesAreNamedByDeviceAndDate() throws Exception {
        java.util.Date date = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2020-03-04 05:06:07");
        // The type picks the folder and extension; brand, model, serial and date are joined with
        // underscores, the date written with T and dashes.
        assertEquals("Settings/Simrad_NSS_1001_2020-03-04T05-06-07.set",
                MFDFile.defaultStorageRelativePath(MFDFile.Type.SETTINGS, "Simrad", "NSS", "1001", date));
        // Null brand and serial become "Unknown", and with no date the date part is left out.
        assertEquals("Waypoints/Unknown_NSS_Unknown.usr",
                MFDFile.defaultStorageRelativePath(MFDFile.Type.WAYPOINTS_AND_ROUTES, null, "NSS", null));
    }
}
