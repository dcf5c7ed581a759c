/*
 * Groups fixed values the SDK uses: network ports, discovery addresses, folder and file names, the
 * product registry download location and brand strings.
 */
package com.ixretra.navicosdk;

public class MFDConstants {
    /**
     * RC_PORT and TCP_PORT hold the same number, so changing one alone makes them differ.
     */
    public class Port {
        public static final int RC_PORT = 6633;
        public static final int TCP_PORT = 6633;
        public static final int MULTICAST_BINDING_PORT = 2052;
        public static final int WEB_SOCKET = 2053;
    }

    public class Discovery {
        public static final String INTERNAL_WIFI_IP = "192.168.76.1";
        public static final String MULTICAST_GROUP_IP = "239.2.1.1";
    }

    public class FileFolderName {
        public static final String SETTINGS = "Settings";
        public static final String WAYPOINTS_AND_ROUTES = "Waypoints";
        public static final String NIF = "NIF";
        public static final String JSON = "JSON";
    }

    public class FileName {
        public static final String MFD_PRODUCTS_JSON = "products.json";
    }

    /**
     * General.UNKNOWN and MFDBrand.UNKNOWN hold the same text.
     */
    public class General {
        public static final String UNKNOWN = "Unknown";
    }

    public class URL {
        public static final String MFD_PRODUCT_REGISTRY_JSON_FILE = "https://s3.amazonaws.com/navicoupdate/updates.WEB.json";
    }

    /**
     * These are plain strings, separate from the MFDBrand enum in the model package that
     * MFDFeature switches on.
     */
    public class MFDBrand {
        public static final String UNKNOWN = "Unknown";
        public static final String B_AND_G = "BandG";
        public static final String LOWRANCE = "Lowrance";
        public static final String SIMRAD = "Simrad";
        public static final String MERCURY = "Mercury";
    }
}
