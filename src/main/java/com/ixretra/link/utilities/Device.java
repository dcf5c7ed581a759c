/*
 * Reports the device manufacturer, model and SDK level from Build, and whether the device counts
 * as a phone.
 */
package com.ixretra.link.utilities;

import android.os.Build;

import com.ixretra.link.LinkApplication;
import com.ixretra.link.R;

public class Device
{
    public static String getManufacturer()
    {
        return Build.MANUFACTURER;
    }

    public static String getModel()
    {
        return Build.MODEL;
    }

    public static Integer getOSVersion()
    {
        return Build.VERSION.SDK_INT;
    }

    /**
     * True when the boolean resource is_sw600dp, read through the shared application context, is
     * false.
     */
    public static boolean isPhone()
    {
        return !LinkApplication
                .getSharedApplicationContext()
                .getResources()
                .getBoolean(R.bool.is_sw600dp);
    }
}
