/*
 * Tests how a MultifunctionalDevice is read from the JSON of a discovery announcement and what
 * validation reports, with some errors marked critical. It also covers how the primary key is
 * built and which features the app version, brand, discovery source and service list allow.
 * announcement builds the JSON that each test passes to the constructor. decode lets the tests
 * read a primary key, which the generator returns Base64-encoded.
 */
package com.ixretra.navicosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.ixretra.navicosdk.discovery.MFDDiscoverySource;
import com.ixretra.navicosdk.discovery.MFDFeature;
import com.ixretra.navicosdk.discovery.MultiFunctionalDevicePrimaryKeyGenerator;
import com.ixretra.navicosdk.discovery.MultiFunctionalDeviceValidator;
import com.ixretra.navicosdk.model.MultifunctionalDevice;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The rules that discovery rests on: a device read from an announcement, validated and keyed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MultifunctionalDeviceTest {

    /**
     * Name and brand are fixed. Serial and app version are left out when null, and serial is an
     * Object so a test can pass a number. Each service name becomes an entry with version 1 and
     * port 80.
     */
    static JSONObject announcement(String ip, String model, Object serial, String appVersion, String... services) throws Exception {
        JSONObject json = new JSONObject()
                .put("IP", ip).put("Name", "Helm").put("Model", model).put("Brand", "Simrad");
        if (serial != null) json.put("SerialNumber", serial);
        if (appVersion != null) json.put("AppVersion", appVersion);
        JSONArray list = new JSONArray();
        for (String service : services) {
            list.put(new JSONObject().put("Service", service).put("Version", "1").put("Port", 80));
        }
        return json.put("Services", list);
    }

    /**
     * Decodes Base64 to bytes, then to text in the platform's default charset.
     */
    static String decode(String key) {
        return new String(Base64.decode(key, Base64.DEFAULT));
    }

    @Test
    public void readsAnAnnouncement() throws Exception {
        JSONObject json = announcement("10.0.0.5", "NSS", "#00123", "", "rtsp", "http");
        // An entry lacking version and port; the count of two below shows it is dropped.
        json.getJSONArray("Services").put(new JSONObject().put("Service", "broken"));
        MultifunctionalDevice device = new MultifunctionalDevice(json);

        assertEquals("10.0.0.5", device.getIP());
        // "#00123" reads back as "123".
        assertEquals("123", device.getSerialNumber().get());
        // An empty app version falls back to the remote-control minimum.
        assertEquals("45", device.getAppVersion());
        assertEquals(2, device.getServices().size());
        assertEquals("Simrad", device.getBrand().get());

        // A numeric serial, 4567L, reads back as the string "4567".
        assertEquals("4567", new MultifunctionalDevice(announcement("ip", "NSS", 4567L, "1", "http")).getSerialNumber().get());
        // A missing app version gives the same 45 as an empty one.
        assertEquals("45", new MultifunctionalDevice(announcement("ip", "NSS", "1", null)).getAppVersion());
        json.put("SerialNumber", "ABC");
        // A serial of "ABC" leaves the serial empty rather than failing.
        assertFalse(new MultifunctionalDevice(json).getSerialNumber().isPresent());
        json.remove("SerialNumber");
        // The serial is also read from a "Serial" field, "#7" giving "7".
        json.put("Serial", "#7");
        assertEquals("7", new MultifunctionalDevice(json).getSerialNumber().get());
    }

    @Test(expected = org.json.JSONException.class)
    public void anAnnouncementWithoutAModelIsRefused() throws Exception {
        JSONObject json = announcement("ip", "NSS", "1", "60");
        json.remove("Model");
        // With no Model field the constructor throws JSONException.
        new MultifunctionalDevice(json);
    }

    @Test
    public void validationSeparatesCriticalErrors() throws Exception {
        MultifunctionalDevice complete = new MultifunctionalDevice(announcement("10.0.0.5", "NSS", "12", "60", "rtsp", "ixretra-mfd-rp", "http"));
        complete.setPrimaryKey(MultiFunctionalDevicePrimaryKeyGenerator.generatePrimaryKey(complete));
        // IP, serial, version 60, the ixretra-mfd-rp service and a generated key together give no
        // errors at all.
        assertTrue(complete.validate().getErrors().isEmpty());

        MultifunctionalDevice noSerial = new MultifunctionalDevice(announcement("Invalid", "NSS", null, "60", "http"));
        MultiFunctionalDeviceValidator.Results results = noSerial.validate();
        assertTrue(results.hasCriticalErrors());
        // Of the five errors found, only the bad IP and the missing key count as critical; the
        // missing serial, no remote control and the failed key generation do not.
        assertEquals(Arrays.asList(MultifunctionalDevice.Error.INVALID_IP, MultifunctionalDevice.Error.NO_PRIMARY_KEY),
                results.getCriticalErrors());
        assertEquals(Arrays.asList(MultifunctionalDevice.Error.INVALID_IP, MultifunctionalDevice.Error.NO_SERIAL_NUMBER,
                MultifunctionalDevice.Error.DOES_NOT_SUPPORT_REMOTE_CONTROL, MultifunctionalDevice.Error.NO_PRIMARY_KEY,
                MultifunctionalDevice.Error.COULD_NOT_GENERATE_PRIMARY_KEY), results.getErrors());
    }

    @Test
    public void primaryKeys() throws Exception {
        MultifunctionalDevice standard = new MultifunctionalDevice(announcement("ip", "NSS", "12", "60"));
        // A standard key is serial and model joined by "+".
        assertEquals("12+NSS", decode(MultiFunctionalDevicePrimaryKeyGenerator.generatePrimaryKey(standard)));

        JSONObject json = announcement("ip", "zeus2 black box", "12", "60").put("CanId", 5);
        MultifunctionalDevice blackBox = new MultifunctionalDevice(json);
        // For this model the CAN id is added as a third part.
        assertEquals("12+zeus2 black box+5", decode(MultiFunctionalDevicePrimaryKeyGenerator.generatePrimaryKey(blackBox)));
        // Every model except UNKNOWN counts as a HatchetFish device.
        for (MultifunctionalDevice.Model model : MultifunctionalDevice.Model.values()) {
            assertEquals(model != MultifunctionalDevice.Model.UNKNOWN,
                    MultiFunctionalDevicePrimaryKeyGenerator.isAHatchetFishDevice(model));
        }
        // Outside the listed models the CAN id is left out.
        assertEquals("3+NSS", decode(MultiFunctionalDevicePrimaryKeyGenerator.generateHatchetFishPrimaryKey("3", "NSS", 9)));

        // No serial means no key: the generator returns null.
        assertNull(MultiFunctionalDevicePrimaryKeyGenerator.generatePrimaryKey(
                new MultifunctionalDevice(announcement("ip", "NSS", null, "60"))));
    }

    @Test
    public void featureSupportByVersionAndServices() throws Exception {
        // Version 58.2, found by multicast and offering ixretra-mfd-rp, supports both remote
        // control and settings backup.
        MultifunctionalDevice device = new MultifunctionalDevice(announcement("ip", "NSS", "1", "58.2", "rtsp", "ixretra-mfd-rp", "http"));
        device.setDiscoverySourceType(MFDDiscoverySource.Type.Multicast);
        assertTrue(device.doesSupportFeature(MFDFeature.REMOTE_CONTROL));
        assertTrue(device.doesSupportFeature(MFDFeature.SETTINGS_BACKUP));

        MultifunctionalDevice old = new MultifunctionalDevice(announcement("ip", "NSS", "1", "57", "rtsp", "ixretra-mfd-rp", "http"));
        assertTrue(old.doesSupportFeature(MFDFeature.REMOTE_CONTROL));
        // Version 57 still allows remote control but not waypoint backup.
        assertFalse(old.doesSupportFeature(MFDFeature.WAYPOINTS_BACKUP));

        MultifunctionalDevice noRemoteProtocol = new MultifunctionalDevice(announcement("ip", "NSS", "1", "60", "rtsp", "http"));
        // Without the ixretra-mfd-rp service, remote control is refused.
        assertFalse(noRemoteProtocol.doesSupportFeature(MFDFeature.REMOTE_CONTROL));
        // A device found by IP is judged by its version alone.
        noRemoteProtocol.setDiscoverySourceType(MFDDiscoverySource.Type.IP);
        assertTrue(noRemoteProtocol.doesSupportFeature(MFDFeature.REMOTE_CONTROL));

        JSONObject mercury = announcement("ip", "NSS", "1", "99", "http").put("Brand", "Mercury");
        // A Mercury device is refused settings backup even at version 99.
        assertFalse(new MultifunctionalDevice(mercury).doesSupportFeature(MFDFeature.SETTINGS_BACKUP));
        // "v60" is not read as a version high enough for settings backup, so the feature is
        // refused.
        assertFalse(new MultifunctionalDevice(announcement("ip", "NSS", "1", "v60", "http")).doesSupportFeature(MFDFeature.SETTINGS_BACKUP));
    }
}
