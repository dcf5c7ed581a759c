/*
 * Holds the JSON key names that the Service constructor reads.
 */
package com.ixretra.navicosdk.model;

class SerializationKeys {
    final static String service = "Service";
    final static String version = "Version";
    final static String port = "Port";
}
