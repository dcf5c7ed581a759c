/*
 * Models one discovered device, created either by the Builder, which fills only identity fields,
 * or from a JSON object, where only ip, name and model are required and the rest become empty
 * Optionals, false or defaults. Feature support and validation are handed to external validators
 * that receive this object. The primary key and TCP connection are set after construction, and
 * isConnected reads the connection's state. Model and Error enums turn raw strings and validation
 * outcomes into fixed values.
 */
package com.ixretra.navicosdk.model;

import com.ixretra.navicosdk.discovery.MFDDiscoverySource;
import com.ixretra.navicosdk.discovery.MFDFeature;
import com.ixretra.navicosdk.discovery.MultiFunctionalDeviceValidator;
import com.ixretra.navicosdk.discovery.TCPConnection;
import com.ixretra.navicosdk.utilities.MFDFeatureValidator;
import com.ixretra.navicosdk.utilities.Optional;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class MultifunctionalDevice {
    //// Static properties
    public static final String INVALID_IP_ADDRESS = "Invalid";
    /**
     * Also what the JSON constructor ends up storing when the CAN id key is missing, because
     * optInt then returns 0.
     */
    public static final Integer DEFAULT_CAN_ID = 0;

    //// Instance properties
    private String ip = INVALID_IP_ADDRESS;
    private String name;
    private String model;
    private Optional<String> brand = Optional.empty();
    /**
     * Has no initializer but both constructors assign it, so after construction it is an Optional
     * and never null.
     */
    private Optional<String> serialNumber;
    private Integer canId = DEFAULT_CAN_ID;
    private String appVersion;
    /**
     * Stays null unless the JSON holds a services key; the Builder path never sets it, so
     * getServices can return null.
     */
    private ArrayList<Service> services;
    private Optional<String> versionName = Optional.empty();
    private Optional<String> barcode = Optional.empty();
    private Optional<String> platformType = Optional.empty();
    private Optional<String> contentID = Optional.empty();
    private Optional<String> languagePack = Optional.empty();
    private Optional<String> deviceType = Optional.empty();
    private Optional<String> platformVersion = Optional.empty();
    private Optional<String> macAddress = Optional.empty();
    private Optional<String> iPZeroconfig = Optional.empty();
    private Optional<String> language = Optional.empty();
    private boolean uDBMaster = false;
    private boolean networkManagerCompatible = false;
    private boolean networkMaster = false;
    private boolean isCreator = false;

    /**
     * Neither constructor fills this; it stays empty until setPrimaryKey is called with a non-null
     * value.
     */
    private Optional<String> primaryKey = Optional.empty();

    /**
     * Empty until setTcpConnection is called; isConnected reports false while it is empty.
     */
    private Optional<TCPConnection> tcpConnection = Optional.empty();

    private MFDDiscoverySource.Type mDiscoverySourceType;

    //// Public interface

    public boolean doesSupportFeature(MFDFeature feature) {
        return MFDFeatureValidator.doesMultifunctionalDeviceSupportFeature(this, feature);
    }

    public enum Error {
        NO_PRIMARY_KEY("Missing Primary Key"),
        NO_SERIAL_NUMBER("Missing serial number"),
        INVALID_IP("Has invalid IP"),
        NO_NAME("Missing name"),
        NO_MODEL("Missing model"),
        NO_BRAND("Missing brand"),
        NO_APP_VERSION("Missing App version"),
        DOES_NOT_SUPPORT_REMOTE_CONTROL("Does not enumerate RC support"),
        COULD_NOT_GENERATE_PRIMARY_KEY("Could not generate Primary Key"),
        ;

        /**
         * Builds a new list on each call; only INVALID_IP and NO_PRIMARY_KEY count as critical.
         */
        public ArrayList<MultifunctionalDevice.Error> criticalErrors() {
            return new ArrayList<>(Arrays.asList(
                    INVALID_IP,
                    NO_PRIMARY_KEY
            ));
        }

        public String getMessage() {
            return message;
        }

        private String message;

        Error(String message) {
            this.message = message;
        }

        /**
         * For example NO_NAME is not in the critical list, so it returns false, while INVALID_IP
         * returns true.
         */
        public Boolean isCritical() {
            return criticalErrors().contains(this);
        }
    }

    public enum Model {
        NSO_EVO_2 ("NSO evo2"),
        NSO_EVO_3S_MPU ("NSO evo3S MPU"),
        ZUES_2_BLACK_BOX ("Zeus2 Black Box"),
        ZEUS_3S_BLACK_BOX ("Zeus3S GH MPU"),
        UNKNOWN ("unknown"),
        ;

        private String name;

        Model(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Case-insensitive match against each constant's display name, so "nso EVO2" gives
         * NSO_EVO_2; no match, including null input, gives UNKNOWN.
         */
        public static Model fromModelString(String modelName) {
            for (Model model : Model.values()) {
                if (model.getName().equalsIgnoreCase(modelName)) {
                    return model;
                }
            }
            return UNKNOWN;
        }

    }

    //// Getters/Setters
    public Optional<String> getBarcode() {
        return barcode;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public Optional<String> getBrand() {
        return brand;
    }

    /**
     * With no brand stored it returns MFDBrand.UNKNOWN without calling createBrand.
     */
    public MFDBrand getBrandEnum() {
        if(brand.isPresent()) {
            return MFDBrand.createBrand(brand.get());
        } else {
            return MFDBrand.UNKNOWN;
        }
    }

    public Integer getCanId() {
        return canId;
    }

    public Optional<String> getContentID() {
        return contentID;
    }

    public Optional<String> getDeviceType() {
        return deviceType;
    }

    public MFDDiscoverySource.Type getDiscoverySourceType() {
        return mDiscoverySourceType;
    }

    public String getIP() {
        return ip;
    }

    public Boolean getIsCreator() {
        return isCreator;
    }

    public Optional<String> getLanguage() {
        return language;
    }

    public Optional<String> getLanguagePack() {
        return languagePack;
    }

    public Optional<String> getMacAddress() {
        return macAddress;
    }

    public String getModel() {
        return model;
    }
    public Model getModelEnum() {
        return Model.fromModelString(getModel());
    }


    public String getName() {
        return name;
    }

    public boolean getNetworkManagerCompatible() {
        return networkManagerCompatible;
    }

    public boolean getNetworkMaster() {
        return networkMaster;
    }

    public Optional<String> getPlatformType() {
        return platformType;
    }

    public Optional<String> getPlatformVersion() {
        return platformVersion;
    }

    public Optional<String> getPrimaryKey() {
        return primaryKey;
    }

    public Optional<String> getSerialNumber() {
        return serialNumber;
    }

    public ArrayList<Service> getServices() {
        return services;
    }

    public Optional<TCPConnection> getTcpConnection() {
        return tcpConnection;
    }

    public Optional<String> getVersionName() {
        return versionName;
    }

    public Optional<String> getiPZeroconfig() {
        return iPZeroconfig;
    }

    public boolean getuDBMaster() {
        return uDBMaster;
    }

    public Boolean isConnected() {
        if(tcpConnection.isPresent()) {
            return tcpConnection.get().isConnected();
        } else {
            return false;
        }
    }

    /**
     * Null is stored as an empty Optional, never as null.
     */
    public void setBrand(String brand) {
        this.brand = Optional.ofNullable(brand);
    }

    public void setDiscoverySourceType(MFDDiscoverySource.Type discoverySourceType) {
        this.mDiscoverySourceType = discoverySourceType;
    }

    /**
     * Unlike setBrand, the value is stored as given, so null is accepted.
     */
    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = Optional.ofNullable(primaryKey);
    }

    public void setTcpConnection(TCPConnection tcpConnection) {
        this.tcpConnection = Optional.ofNullable(tcpConnection);
    }

    /**
     * A new validator is made on each call and reads this object's current state.
     */
    public MultiFunctionalDeviceValidator.Results validate() {
        MultiFunctionalDeviceValidator validator = new MultiFunctionalDeviceValidator();
        return validator.validate(this);
    }

    /**
     * Sets only seven fields; every other device field keeps its initializer, so canId is 0, flags
     * are false and services is null.
     */
    public static class Builder {
        private String mIP;
        private String mName;
        private String mModel;
        private String mBrand;
        private String mSerialNumber;
        private String mAppVersion;
        private MFDDiscoverySource.Type mDiscoverySourceType;

        public Builder() {}

        public MultifunctionalDevice build() {
            return new MultifunctionalDevice(this);
        }

        public Builder setAppVersion(String appVersion) {
            this.mAppVersion = appVersion;
            return this;
        }

        public Builder setBrand(String brand) {
            this.mBrand = brand;
            return this;
        }

        public Builder setDiscoverySourceType(MFDDiscoverySource.Type discoverySourceType) {
            this.mDiscoverySourceType = discoverySourceType;
            return this;
        }

        public Builder setIP(String IP) {
            this.mIP = IP;
            return this;
        }

        public Builder setModel(String model) {
            this.mModel = model;
            return this;
        }

        public Builder setName(String name) {
            this.mName = name;
            return this;
        }

        public Builder setSerialNumber(String serialNumber) {
            this.mSerialNumber = serialNumber;
            return this;
        }
    }

    private MultifunctionalDevice(Builder builder) {
        this.name = builder.mName;
        this.ip = builder.mIP;
        this.serialNumber = Optional.ofNullable(builder.mSerialNumber);
        this.model = builder.mModel;
        this.brand = Optional.ofNullable(builder.mBrand);
        this.appVersion = builder.mAppVersion;
        this.mDiscoverySourceType = builder.mDiscoverySourceType;
    }

    /**
     * getString throws JSONException when ip, name or model is missing, so those three are
     * required; the other fields fall back to empty or default values.
     */
    public MultifunctionalDevice(JSONObject json) throws JSONException {
        this.ip = json.getString(MFDSerializationKeys.iP);
        this.name = json.getString(MFDSerializationKeys.name);
        this.model = json.getString(MFDSerializationKeys.model);
        // Runs before brand is read from the JSON, so the fallback version is looked up while
        // brand is still empty and getBrandEnum gives MFDBrand.UNKNOWN.
        this.appVersion = getAppVersionFromJSON(json);
        this.brand = Optional.ofNullable(json.optString(MFDSerializationKeys.brand, null));
        // Any failure in reading or parsing the serial, such as a non-numeric value, leaves the
        // serial empty instead of failing construction.
        try {
            this.serialNumber = Optional.ofNullable(getSerialNumberFromJSON(json));
        } catch (Exception e) {
            this.serialNumber = Optional.empty();
        }

        // optInt yields 0 for a missing or non-numeric key.
        Integer canId = json.optInt(MFDSerializationKeys.canId);
        if(canId != null) { this.canId = canId; }

        // Entries that cannot be parsed are dropped by manyFromJSONArray, so the list may be
        // shorter than the JSON array.
        if (json.has(MFDSerializationKeys.services)) {
            this.services = Service.manyFromJSONArray(json.getJSONArray(MFDSerializationKeys.services));
        }

        // optString with a null fallback gives null for a missing key, which becomes an empty
        // Optional.
        this.versionName =         Optional.ofNullable(json.optString(MFDSerializationKeys.versionName, null));
        this.barcode =             Optional.ofNullable(json.optString(MFDSerializationKeys.barcode, null));
        this.platformType =        Optional.ofNullable(json.optString(MFDSerializationKeys.platformType, null));
        this.platformVersion =     Optional.ofNullable(json.optString(MFDSerializationKeys.platformVersion, null));
        this.contentID =           Optional.ofNullable(json.optString(MFDSerializationKeys.contentID, null));
        this.languagePack =        Optional.ofNullable(json.optString(MFDSerializationKeys.languagePack, null));
        this.deviceType =          Optional.ofNullable(json.optString(MFDSerializationKeys.deviceType, null));
        this.macAddress =          Optional.ofNullable(json.optString(MFDSerializationKeys.macAddress, null));
        this.language =            Optional.ofNullable(json.optString(MFDSerializationKeys.language, null));
        this.iPZeroconfig =        Optional.ofNullable(json.optString(MFDSerializationKeys.iPZeroconfig, null));

        // optBoolean gives false when the key is missing.
        this.uDBMaster = json.optBoolean(MFDSerializationKeys.uDBMaster);
        this.networkManagerCompatible = json.optBoolean(MFDSerializationKeys.networkManagerCompatible);
        this.networkMaster = json.optBoolean(MFDSerializationKeys.networkMaster);
        this.isCreator = json.optBoolean(MFDSerializationKeys.creator);
    }

    // Falls back to the minimum NOS version supporting remote control when missing or empty
    private String getAppVersionFromJSON(JSONObject json) {
        try {
            String appVersion = json.getString(MFDSerializationKeys.appVersion);

            if(appVersion.isEmpty()) {
                // An empty string is treated like a missing key.
                return MFDFeature.REMOTE_CONTROL.getMinimumSupportedNOSVersion(getBrandEnum());
            } else {
                return appVersion;
            }
        } catch (JSONException e) {
            // Reached when getString throws, for example when the key is absent.
            return MFDFeature.REMOTE_CONTROL.getMinimumSupportedNOSVersion(getBrandEnum());
        }
    }

    /**
     * Prefers the serialNumber key over serial and returns null when neither is present.
     */
    private String getSerialNumberFromJSON(JSONObject json) throws JSONException {
        String key;
        if (json.has(MFDSerializationKeys.serialNumber)) {
            key = MFDSerializationKeys.serialNumber;
        } else if (json.has(MFDSerializationKeys.serial)) {
            key = MFDSerializationKeys.serial;
        } else {
            return null;
        }
        String serialNumber;
        try {
            serialNumber = json.getString(key);
        } catch (JSONException e) {
            // When getString throws, the value is read as a long and turned into decimal text, for
            // example 12345 becomes "12345".
            serialNumber = "" + json.getLong(key);
        }
        return sanitizeSerialNumber(serialNumber);
    }

    /**
     * Removes every '#' and round-trips the rest through a long, so "#0012345" becomes "12345"
     * with leading zeros dropped; text that is not a number or overflows a long throws
     * NumberFormatException.
     */
    private String sanitizeSerialNumber(String serialNumber) {
        serialNumber = serialNumber.replace("#","");
        return "" + Long.parseLong(serialNumber);
    }
}
