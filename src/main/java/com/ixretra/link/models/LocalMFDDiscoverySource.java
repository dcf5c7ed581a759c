/*
 * App-side copy of the SDK's MFD discovery source types, each with a display name.
 */
package com.ixretra.link.models;

import com.ixretra.navicosdk.discovery.MFDDiscoverySource;

public enum LocalMFDDiscoverySource {
    Multicast {
        @Override
        public String getName() {
            return "Multicast";
        }
    },
    IP {
        @Override
        public String getName() {
            return "IP";
        }
    },
    Unknown {
        @Override
        public String getName() {
            return "Unknown";
        }
    };

    /**
     * Each SDK type maps to the same-named constant, and any type not listed falls back to
     * Unknown; a null type throws NullPointerException from the switch.
     */
    public static LocalMFDDiscoverySource fromSDKDiscoverySource(MFDDiscoverySource.Type type) {
        switch (type) {
            case Multicast:
                return Multicast;
            case IP:
                return IP;
            case Unknown:
                return Unknown;
            default:
                return Unknown;
        }
    }

    public abstract String getName();
}
