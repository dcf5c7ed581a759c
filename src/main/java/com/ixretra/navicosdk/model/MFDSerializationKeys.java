/*
 * Gathers string key names as static fields in a package-private class, so only code in the model
 * package can read them. Each value is the exact spelling and case to use, which can differ from
 * the field name.
 */
package com.ixretra.navicosdk.model;

class MFDSerializationKeys {

    public static String uDBMaster = "UDBMaster";

    public static String networkManagerCompatible = "NetworkManagerCompatible";

    /**
     * The value uses an underscore, unlike the camel-cased field name.
     */
    public static String iPZeroconfig = "IP_Zeroconfig";

    public static String model = "Model";

    public static String iP = "IP";

    public static String name = "Name";

    public static String platformVersion = "PlatformVersion";

    public static String serial = "Serial";

    public static String appVersion = "AppVersion";

    public static String versionName = "VersionName";

    public static String contentID = "ContentID";

    public static String barcode = "Barcode";

    public static String deviceType = "DeviceType";

    public static String platformType = "PlatformType";

    /**
     * A separate key from serial's "Serial"; the two do not stand in for each other.
     */
    public static String serialNumber = "SerialNumber";

    public static String macAddress = "MacAddress";

    public static String creator = "Creator";

    public static String language = "Language";

    public static String brand = "Brand";

    public static String networkMaster = "NetworkMaster";

    public static String canId = "CanId";

    public static String services = "Services";

    public static String languagePack = "LanguagePack";
}
