/*
 * Maps brand name strings to constants. createBrand checks each constant in declaration order
 * against its display name and, for BNG, two alternate spellings; a name that matches none, null
 * included, yields UNKNOWN.
 */
package com.ixretra.navicosdk.model;

import java.util.ArrayList;
import java.util.Arrays;

public enum MFDBrand {
    SIMRAD("Simrad"),
    BNG("BandG"),
    LOWRANCE("Lowrance"),
    MERCURY("Mercury"),
    UNKNOWN("Unknown");

    private String mBrandName;

    MFDBrand(String name) {
        mBrandName = name;
    }

    /**
     * Matching is exact and case-sensitive, so "Simrad" matches SIMRAD but "simrad" falls through
     * to UNKNOWN.
     */
    private static boolean brandHasSameName(MFDBrand brand, String name) {
        if (brand.getName().equals(name))
            return true;
        ArrayList<String> alternateNames = brand.getAlternateNames();
        return alternateNames.contains(name);
    }

    public static MFDBrand createBrand(String name) {
        for (MFDBrand brand : values()) {
            if (brandHasSameName(brand, name))
                return brand;
        }
        return UNKNOWN;
    }

    /**
     * Builds a new list on each call; only BNG has entries, so "B&G" and "BnG" both resolve to
     * BNG.
     */
    private ArrayList<String> getAlternateNames() {
        ArrayList<String> alternateNames;
        switch (this) {
            case BNG:
                alternateNames = new ArrayList<>(Arrays.asList("B&G", "BnG"));
                break;
            default:
                alternateNames = new ArrayList<>(Arrays.<String>asList());
                break;
        }

        return alternateNames;

    }

    public String getName() {
        return mBrandName;
    }
}
