/*
 * Builds device primary keys by joining serial number and model with "+" and Base64-encoding the
 * bytes. For four listed models the CAN id is appended as a third part. For example, serial "A1",
 * model "M" and CAN id 7 give "A1+M+7" before encoding.
 */
package com.ixretra.navicosdk.discovery;

import android.util.Base64;

import com.ixretra.navicosdk.model.MultifunctionalDevice;

public class MultiFunctionalDevicePrimaryKeyGenerator {
    /**
     * Models outside the listed four fall back to the standard key; for listed models canId must
     * be non-null, or toString throws NullPointerException.
     */
    public static String generateHatchetFishPrimaryKey(String serialNumber, String model, Integer canId) {

        if (!isAHatchetFishDevice(MultifunctionalDevice.Model.fromModelString(model))) {
            return generateStandardPrimaryKey(serialNumber, model);
        }

        String combined = serialNumber + "+" + model + "+" + canId.toString();
        // Base64.DEFAULT ends the output with a newline and wraps long output, so keys compared as
        // strings must be made the same way.
        return Base64.encodeToString(combined.getBytes(), Base64.DEFAULT);
    }

    public static String generatePrimaryKey(MultifunctionalDevice device) {
        // Returns null when the serial is absent or the model is null; the validator turns that
        // into a key error.
        if (device.getSerialNumber().isPresent() && device.getModel() != null) {
            if (isAHatchetFishDevice(device.getModelEnum())) {
                return generateHatchetFishPrimaryKey(device.getSerialNumber().get(), device.getModel(), device.getCanId());
            }

            return generateStandardPrimaryKey(device.getSerialNumber().get(), device.getModel());
        }

        return null;
    }

    public static String generateStandardPrimaryKey(String serialNumber, String model) {
        String combined = serialNumber + "+" + model;
        return Base64.encodeToString(combined.getBytes(), Base64.DEFAULT);
    }

    public static Boolean isAHatchetFishDevice(MultifunctionalDevice.Model model) {
        return model == MultifunctionalDevice.Model.NSO_EVO_2 || model == MultifunctionalDevice.Model.NSO_EVO_3S_MPU ||
                model == MultifunctionalDevice.Model.ZUES_2_BLACK_BOX || model == MultifunctionalDevice.Model.ZEUS_3S_BLACK_BOX;
    }
}
