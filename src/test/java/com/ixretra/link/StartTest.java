package com.ixretra.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.ixretra.link.activities.MainActivity;
import com.ixretra.link.models.LinkRealmObject;
import com.ixretra.link.models.MFD;
import com.ixretra.navicosdk.discovery.MFDDiscoverySource;
import com.ixretra.navicosdk.discovery.MultiFunctionalDevicePrimaryKeyGenerator;
import com.ixretra.navicosdk.model.MultifunctionalDevice;

import org.junit.Test;
import org.robolectric.annotation.Config;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import standin.MFDStandIn;

/** Job 1: the list at start, over what an earlier run of the app stored. */
@Config(application = StartTest.RestartedApplication.class)
public class StartTest extends AppTest {

    /** The app starting again: what an earlier run left is stored first. */
    public static class RestartedApplication extends LinkApplication {
        @Override
        public void onCreate() {
            Realm.init(this);
            // Uses DataStore's schema version so the app's own start-up can open what is written
            // here.
            Realm.setDefaultConfiguration(new RealmConfiguration.Builder().schemaVersion(DataStore.SCHEMA_VERSION).build());
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            // Bow is stored connected and backing up settings; Stern is stored, then marked
            // disconnected; Temp has no serial.
            MFD bow = storeConnected("Bow", "3003");
            bow.setBackingUp(com.ixretra.link.models.Backup.Type.SETTINGS, true);
            MFD stern = storeConnected("Stern", "4004");
            stern.setConnected(false);
            storeConnected("Temp", null);
            realm.commitTransaction();
            realm.close();
            // The parent runs last, so its start-up sees the three records already committed.
            super.onCreate();
        }

        private static MFD storeConnected(String name, String serial) {
            MultifunctionalDevice device = new MultifunctionalDevice.Builder().setIP("127.0.0.1").setName(name)
                    .setModel("NSS").setBrand("Simrad").setSerialNumber(serial).setAppVersion("60")
                    .setDiscoverySourceType(MFDDiscoverySource.Type.Multicast).build();
            String key = MultiFunctionalDevicePrimaryKeyGenerator.generatePrimaryKey(device);
            // With no serial the generator returns null (see
            // MultifunctionalDeviceTest.primaryKeys), so Temp is keyed by its IP.
            device.setPrimaryKey(key != null ? key : device.getIP());
            MFD mfd = MFD.createOrUpdateFromMultifunctionalDevice(device);
            mfd.setConnected(true);
            LinkRealmObject.insertOrUpdate(mfd);
            // Pauses 5 ms so each record is stored at a distinct moment; the list expects Stern,
            // stored after Bow, above it.
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return mfd;
        }
    }

    @Test
    public void storedDevicesAreResetAndListedConnectedFirstThenMostRecentlyConnected() throws Exception {
        final MainActivity activity = launch(MainActivity.class);

        // Nothing is connected after start, so Stern lists above Bow, and Temp is not listed.
        assertEquals("Devices\nStern\nBow\nAdd device manually\nSwitch Wi-Fi\n", screen(activity));
        // Start-up dropped the record without a serial and cleared Bow's connected flag and its
        // backup state.
        assertNull(storedMFD("Temp"));
        assertFalse(storedMFD("Bow").getConnected());
        assertFalse(storedMFD("Bow").isBackingUpOrApplying());

        startStandIn(new MFDStandIn("127.0.0.1", "Bow", "NSS", "Simrad", "3003", "60"));
        waitFor("the connected device listed first", () -> screen(activity).startsWith("Devices\nBow\nStern\n"), 15000);
    }
}
