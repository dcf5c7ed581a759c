/*
 * Supplies fixed key lists for several named layouts, so they can be used without a live device.
 * Each method builds fresh MFDRemoteControlHardwareKey objects from raw identifiers, always with
 * code 0, and returns a new mutable ArrayList that callers may change freely. Titles come from the
 * key constructor, so an identifier that matches no protocol constant gets the title UNKNOWN.
 * Because every code is 0, the mock keys differ only by identifier.
 */
package com.ixretra.navicosdk.model;

import java.util.ArrayList;
import java.util.Arrays;

public class MFDRemoteControlHardwareKeyMockData {

    /**
     * Eight keys: the getCassiusKeys sequence with 12 inserted in second place.
     */
    public static ArrayList<MFDRemoteControlHardwareKey> getNorrisKeys() {
        // List order follows construction order; in every list that holds both, 6 comes before 5.
        MFDRemoteControlHardwareKey key1 = new MFDRemoteControlHardwareKey(1, 0);
        MFDRemoteControlHardwareKey key2 = new MFDRemoteControlHardwareKey(12, 0);
        MFDRemoteControlHardwareKey key3 = new MFDRemoteControlHardwareKey(2, 0);
        MFDRemoteControlHardwareKey key4 = new MFDRemoteControlHardwareKey(3, 0);
        MFDRemoteControlHardwareKey key5 = new MFDRemoteControlHardwareKey(4, 0);
        MFDRemoteControlHardwareKey key6 = new MFDRemoteControlHardwareKey(6, 0);
        MFDRemoteControlHardwareKey key7 = new MFDRemoteControlHardwareKey(5, 0);
        MFDRemoteControlHardwareKey key8 = new MFDRemoteControlHardwareKey(9, 0);
        return new ArrayList<>(Arrays.asList(key1, key2, key3, key4, key5, key6, key7, key8));
    }

    /**
     * Seven keys, in the order 1, 2, 3, 4, 6, 5, 9.
     */
    public static ArrayList<MFDRemoteControlHardwareKey> getCassiusKeys() {
        MFDRemoteControlHardwareKey key1 = new MFDRemoteControlHardwareKey(1, 0);
        MFDRemoteControlHardwareKey key2 = new MFDRemoteControlHardwareKey(2, 0);
        MFDRemoteControlHardwareKey key3 = new MFDRemoteControlHardwareKey(3, 0);
        MFDRemoteControlHardwareKey key4 = new MFDRemoteControlHardwareKey(4, 0);
        MFDRemoteControlHardwareKey key5 = new MFDRemoteControlHardwareKey(6, 0);
        MFDRemoteControlHardwareKey key6 = new MFDRemoteControlHardwareKey(5, 0);
        MFDRemoteControlHardwareKey key7 = new MFDRemoteControlHardwareKey(9, 0);
        return new ArrayList<>(Arrays.asList(key1, key2, key3, key4, key5, key6, key7));
    }

    /**
     * Identical to getCassiusKeys in both identifiers and order.
     */
    public static ArrayList<MFDRemoteControlHardwareKey> getClintonKeys() {
        MFDRemoteControlHardwareKey key1 = new MFDRemoteControlHardwareKey(1, 0);
        MFDRemoteControlHardwareKey key2 = new MFDRemoteControlHardwareKey(2, 0);
        MFDRemoteControlHardwareKey key3 = new MFDRemoteControlHardwareKey(3, 0);
        MFDRemoteControlHardwareKey key4 = new MFDRemoteControlHardwareKey(4, 0);
        MFDRemoteControlHardwareKey key5 = new MFDRemoteControlHardwareKey(6, 0);
        MFDRemoteControlHardwareKey key6 = new MFDRemoteControlHardwareKey(5, 0);
        MFDRemoteControlHardwareKey key7 = new MFDRemoteControlHardwareKey(9, 0);
        return new ArrayList<>(Arrays.asList(key1, key2, key3, key4, key5, key6, key7));
    }

    /**
     * Six keys: the getCassiusKeys sequence without 2.
     */
    public static ArrayList<MFDRemoteControlHardwareKey> getCougarKeys() {
        MFDRemoteControlHardwareKey key1 = new MFDRemoteControlHardwareKey(1, 0);
        MFDRemoteControlHardwareKey key2 = new MFDRemoteControlHardwareKey(3, 0);
        MFDRemoteControlHardwareKey key3 = new MFDRemoteControlHardwareKey(4, 0);
        MFDRemoteControlHardwareKey key4 = new MFDRemoteControlHardwareKey(6, 0);
        MFDRemoteControlHardwareKey key5 = new MFDRemoteControlHardwareKey(5, 0);
        MFDRemoteControlHardwareKey key6 = new MFDRemoteControlHardwareKey(9, 0);
        return new ArrayList<>(Arrays.asList(key1, key2, key3, key4, key5, key6));
    }

    /**
     * Only two keys, 1 and 5.
     */
    public static ArrayList<MFDRemoteControlHardwareKey> getFloydKeys() {
        MFDRemoteControlHardwareKey key1 = new MFDRemoteControlHardwareKey(1, 0);
        MFDRemoteControlHardwareKey key2 = new MFDRemoteControlHardwareKey(5, 0);
        return new ArrayList<>(Arrays.asList(key1, key2));
    }

    /**
     * Five keys: the getCougarKeys sequence without 9.
     */
    public static ArrayList<MFDRemoteControlHardwareKey> getPorkyKeys() {
        MFDRemoteControlHardwareKey key1 = new MFDRemoteControlHardwareKey(1, 0);
        MFDRemoteControlHardwareKey key2 = new MFDRemoteControlHardwareKey(3, 0);
        MFDRemoteControlHardwareKey key3 = new MFDRemoteControlHardwareKey(4, 0);
        MFDRemoteControlHardwareKey key4 = new MFDRemoteControlHardwareKey(6, 0);
        MFDRemoteControlHardwareKey key5 = new MFDRemoteControlHardwareKey(5, 0);
        return new ArrayList<>(Arrays.asList(key1, key2, key3, key4, key5));
    }
}
