/*
 * Checks the discovery path: MFDStandIn devices announce over multicast, the app monitors them
 * over TCP, stores MFD records and lists them. Further tests cover a DataStore.save write that
 * throws, a device rejected by validation and reported as an analytics event, and fallback to
 * discovery by a fixed IP taken from a system property. Every test polls stored records or the
 * screen with long time limits, since discovery and connection run in the background.
 */
package com.ixretra.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ixretra.link.activities.MainActivity;
import com.ixretra.link.models.LocalMFDDiscoverySource;
import com.ixretra.link.models.MFD;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import org.junit.Test;

import standin.MFDStandIn;

/** Job 2: devices found by multicast, monitored over TCP and listed. */
public class DiscoveryTest extends AppTest {

    @Test
    public void anAnnouncedDeviceIsListedConnectedAndShownDisconnectedWhenLost() throws Exception {
        // The announcement carries no brand and the serial "#0042".
        MFDStandIn standIn = startStandIn(new MFDStandIn("127.0.0.1", "Helm", "NSS", null, "#0042", "60.1"));
        final MainActivity activity = launch(MainActivity.class);

        waitFor("the device listed as connected", () -> storedMFD("Helm") != null && storedMFD("Helm").getConnected()
                && screen(activity).contains("Helm"), 15000);
        MFD mfd = storedMFD("Helm");
        // The brand the announcement lacks comes from the bundled product registry.
        assertEquals("Simrad", mfd.getBrand());
        // The serial is stored as "42", without the "#" and leading zeros.
        assertEquals("42", mfd.getSerialNumber());

        standIn.stop();
        waitFor("the device shown disconnected", () -> !storedMFD("Helm").getConnected());
    }

    @Test
    public void aWriteThatThrowsChangesNothingAndLaterWritesStillShow() throws Exception {
        startStandIn(new MFDStandIn("127.0.0.1", "Helm", "NSS", "Simrad", "1001", "60.1"));
        final MainActivity activity = launch(MainActivity.class);
        waitFor("the device listed", () -> screen(activity).contains("Helm"), 15000);

        try {
            // The lambda renames the record, then throws; save must pass the exception on, or
            // fail() is reached.
            DataStore.save(() -> {
                storedMFD("Helm").setName("Bow");
                throw new IllegalStateException("The record could not be made");
            });
            fail();
        } catch (IllegalStateException expected) {
            // The name is still "Helm", so the change made before the throw was not kept.
            assertEquals("Helm", storedMFD("Helm").getName());
        }
        // A device found after the failed write shows that the store and the list still take new
        // writes.
        startStandIn(new MFDStandIn("127.0.0.2", "Flybridge", "Zeus3S GH MPU", "BandG", "2002", "60.1"));
        waitFor("the next device listed", () -> screen(activity).contains("Flybridge"), 15000);
    }

    @Test
    public void aDeviceThatFailsValidationIsTaggedAndNotStored() throws Exception {
        // The device advertises only "http", so the expected rejection reason is the one about
        // remote-control support.
        startStandIn(new MFDStandIn("127.0.0.1", "Plotter", "NSS", "Simrad", "7", "60.1").withServices("http"));
        launch(MainActivity.class);

        waitFor("the rejection tagged", () -> {
            // Only the first event with this name is checked, and its reason alone decides the
            // result.
            for (CustomEvent event : Answers.getInstance().getEvents()) {
                if (event.getName().equals("MFD Rejected By Discovery")) {
                    return "Does not enumerate RC support".equals(event.getAttributes().get("Rejected Reason"));
                }
            }
            return false;
        }, 15000);
        assertNull(storedMFD("Plotter"));
    }

    @Test
    public void aMulticastTimeoutFallsBackToDiscoveryByIP() throws Exception {
        // The previous value is kept and put back in the finally block.
        String fallback = System.getProperty(MFDDiscoveryManager.FALLBACK_IP_PROPERTY);
        System.setProperty(MFDDiscoveryManager.FALLBACK_IP_PROPERTY, "127.0.0.3");
        try {
            // With announcing off, only the IP fallback can find this device.
            startStandIn(new MFDStandIn("127.0.0.3", "Console", "NSS", "Simrad", "9", "60.1")).setAnnouncing(false);
            final MainActivity activity = launch(MainActivity.class);

            // A 25-second limit, longer than the others, leaves room for the multicast timeout
            // before the fallback runs.
            waitFor("the device found by IP", () -> storedMFD("Console") != null && storedMFD("Console").getConnected(), 25000);
            assertEquals(LocalMFDDiscoverySource.IP, storedMFD("Console").getDiscoverySource());
            waitFor("the device listed", () -> screen(activity).contains("Console"));
        } finally {
            System.setProperty(MFDDiscoveryManager.FALLBACK_IP_PROPERTY, fallback);
        }
    }
}
