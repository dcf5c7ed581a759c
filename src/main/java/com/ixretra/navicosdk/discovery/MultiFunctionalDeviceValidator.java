/*
 * Checks a device for required fields and supported features, collecting every problem instead of
 * stopping at the first. validate records each missing field, then the remote-control feature
 * check, then the primary-key checks into one Results. Callers use hasCriticalErrors to decide,
 * and Error.isCritical picks which errors count.
 */
package com.ixretra.navicosdk.discovery;

import com.ixretra.navicosdk.model.MultifunctionalDevice;

import java.util.ArrayList;

public class MultiFunctionalDeviceValidator {
    /**
     * An inner, non-static class, so each Results belongs to a validator instance; validate
     * creates one per call.
     */
    public class Results {
        public ArrayList<MultifunctionalDevice.Error> mErrors = new ArrayList<MultifunctionalDevice.Error>();
        public ArrayList<MultifunctionalDevice.Error> mCriticalErrors = new ArrayList<MultifunctionalDevice.Error>();

        /**
         * Every error goes into mErrors, and critical ones go into mCriticalErrors as well, so the
         * critical list is always a subset.
         */
        public void addError(MultifunctionalDevice.Error error) {
            mErrors.add(error);

            if (error.isCritical()) {
                mCriticalErrors.add(error);
            }
        }

        /**
         * Returns the field itself, so changes made by the caller alter these results.
         */
        public ArrayList<MultifunctionalDevice.Error> getCriticalErrors() {
            return mCriticalErrors;
        }

        public ArrayList<MultifunctionalDevice.Error> getErrors() {
            return mErrors;
        }

        public Boolean hasCriticalErrors() {
            return !mCriticalErrors.isEmpty();
        }
    }

    private void checkPrimaryKeyGeneration(MultifunctionalDevice multifunctionalDevice, Results results) {
        // Both checks run. A device with no stored key and no serial therefore gets both
        // NO_PRIMARY_KEY and COULD_NOT_GENERATE_PRIMARY_KEY.
        if (!multifunctionalDevice.getPrimaryKey().isPresent()) {
            results.addError(MultifunctionalDevice.Error.NO_PRIMARY_KEY);
        }

        String generatedKey = MultiFunctionalDevicePrimaryKeyGenerator.generatePrimaryKey(multifunctionalDevice);

        if (generatedKey == null) {
            results.addError(MultifunctionalDevice.Error.COULD_NOT_GENERATE_PRIMARY_KEY);
        }
    }

    private void checkSupportedServices(MultifunctionalDevice mfd, Results results) {
        if (!mfd.doesSupportFeature(MFDFeature.REMOTE_CONTROL)) {
            results.addError(MultifunctionalDevice.Error.DOES_NOT_SUPPORT_REMOTE_CONTROL);
        }
    }

    public Results validate(MultifunctionalDevice multifunctionalDevice) {
        Results results = new Results();

        if (multifunctionalDevice.getAppVersion() == null) {
            results.addError(MultifunctionalDevice.Error.NO_APP_VERSION);
        }

        // getIP must be non-null, or compareTo throws NullPointerException.
        if (multifunctionalDevice.getIP().compareTo(MultifunctionalDevice.INVALID_IP_ADDRESS) == 0) {
            results.addError(MultifunctionalDevice.Error.INVALID_IP);

        }

        if (multifunctionalDevice.getModel() == null) {
            results.addError(MultifunctionalDevice.Error.NO_MODEL);
        }

        if (multifunctionalDevice.getName() == null) {
            results.addError(MultifunctionalDevice.Error.NO_NAME);
        }

        // A missing serial also makes key generation return null later, so it yields two errors.
        if (!multifunctionalDevice.getSerialNumber().isPresent()) {
            results.addError(MultifunctionalDevice.Error.NO_SERIAL_NUMBER);
        }

        checkSupportedServices(multifunctionalDevice, results);
        checkPrimaryKeyGeneration(multifunctionalDevice, results);

        return results;
    }
}
