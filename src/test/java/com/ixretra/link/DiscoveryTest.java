package com.ixretra.link;

import static org.junit.Assert.assertEquals;

import com.ixretra.link.activities.MainActivity;
import com.ixretra.link.models.MFD;

import org.junit.Test;

import standin.MFDStandIn;

/** Job 2: devices found by multicast, monitored over TCP and listed. */
public class DiscoveryTest extends AppTest {

    @Test
    public void anAnnouncedDeviceIsListedConnectedAndShownDisconnectedWhenLost() throws Exception {
        MFDStandIn standIn = startStandIn(new MFDStandIn("127.0.0.1", "Helm", "NSS", null, "#0042", "60.1"));
        final MainActivity activity = launch(MainActivity.class);

        waitFor("the device listed as connected", () -> storedMFD("Helm") != null && storedMFD("Helm").getConnected()
                && screen(activity).contains("Helm"), 15000);
        MFD mfd = storedMFD("Helm");
        // The brand the announcement lacks comes from the bundled product registry.
        assertEquals("Simrad", mfd.getBrand());
        assertEquals("42", mfd.getSerialNumber());

        standIn.stop();
        waitFor("the device shown disconnected", () -> !storedMFD("Helm").getConnected());
    }
}
