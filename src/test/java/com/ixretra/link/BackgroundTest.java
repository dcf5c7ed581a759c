/*
 * Drives MainActivity through lifecycle changes under Robolectric, with MFDStandIn devices on
 * loopback addresses, and checks what happens to the monitoring connections and stored MFD
 * records. Each test waits on the devices' open-connection counts or on stored state, then
 * backgrounds, recreates or cuts the network. setNetwork swaps the shadow connectivity state,
 * broadcasts the change and drains the main looper, so receivers have run before the test goes on.
 */
package com.ixretra.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.ixretra.link.activities.MainActivity;
import com.ixretra.link.fragments.DeviceListFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.MFDStandIn;

/** Job 12: the app in the background, and the network lost and back. */
public class BackgroundTest extends AppTest {

    @Test
    public void theAppInTheBackgroundStopsEveryMonitor() throws Exception {
        // Two devices on distinct loopback addresses, so each keeps its own connection count.
        MFDStandIn helm = startStandIn(new MFDStandIn("127.0.0.1", "Helm", "NSS", "Simrad", "1001", "60.1"));
        MFDStandIn flybridge = startStandIn(new MFDStandIn("127.0.0.2", "Flybridge", "Zeus3S GH MPU", "BandG", "2002", "60.1"));
        MainActivity activity = launch(MainActivity.class);
        waitFor("both monitored", () -> helm.openConnections() == 1 && flybridge.openConnections() == 1, 15000);

        // Pause then stop is the order Android uses when the app goes to the background.
        controllerOf(activity).pause().stop();

        // Both sides are checked: the sockets the devices see closed, then the stored connected
        // flags.
        waitFor("both monitors stopped", () -> helm.openConnections() == 0 && flybridge.openConnections() == 0);
        waitFor("both shown disconnected", () -> !storedMFD("Helm").getConnected() && !storedMFD("Flybridge").getConnected());
    }

    @Test
    public void aRotatedScreenKeepsTheMonitorsAndOneListThatWorks() throws Exception {
        MFDStandIn helm = startStandIn(new MFDStandIn("127.0.0.1", "Helm", "NSS", "Simrad", "1001", "60.1"));
        MainActivity activity = openDetail("Helm");
        // With announcing off, no fresh announcement can open a second connection after the
        // rotation, so a count of 1 means the first monitor survived.
        helm.setAnnouncing(false);

        // recreate destroys and rebuilds the activity as a rotation does, and the returned
        // instance is the new one.
        MainActivity rotated = (MainActivity) controllerOf(activity).recreate().get();
        // Pops the detail off the back stack to get back to the list.
        rotated.getSupportFragmentManager().popBackStackImmediate();
        // waitFor serves as a fixed two-second pause, since its condition only turns true once the
        // deadline passes.
        long end = System.currentTimeMillis() + 2000;
        waitFor("two seconds", () -> System.currentTimeMillis() > end);
        assertEquals(1, helm.openConnections());
        int lists = 0;
        // A recreation that added a new list on top of the restored one would make this count 2.
        for (Fragment fragment : rotated.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DeviceListFragment) lists++;
        }
        assertEquals(1, lists);
        tapRow(rotated, "Helm");
    }

    /**
     * A null network means none is active, and EXTRA_NO_CONNECTIVITY is true exactly then.
     */
    private static void setNetwork(NetworkInfo network) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, network == null));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void multicastPausesWhileTheNetworkIsLost() throws Exception {
        launch(MainActivity.class);
        // The current network is kept so that it can be restored later.
        NetworkInfo network = ((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // The network is cut before the device starts, so its announcements arrive only while it
        // is lost.
        setNetwork(null);
        startStandIn(new MFDStandIn("127.0.0.1", "Helm", "NSS", "Simrad", "1001", "60.1"));

        long end = System.currentTimeMillis() + 3000;
        waitFor("three seconds", () -> System.currentTimeMillis() > end);
        // After three seconds there is still no record, so no announcement was acted on.
        assertNull(storedMFD("Helm"));

        setNetwork(network);
        waitFor("the device found again", () -> storedMFD("Helm") != null && storedMFD("Helm").getConnected(), 15000);
    }
}
