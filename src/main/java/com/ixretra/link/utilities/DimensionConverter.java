/*
 * Converts between dp and pixels using the app context's display density, rounding to the nearest
 * integer.
 */
package com.ixretra.link.utilities;

import android.util.DisplayMetrics;

import com.ixretra.link.LinkApplication;

/**
 * Converts between density-independent pixels and pixels with the display's density.
 */
public class DimensionConverter
{
    private static DisplayMetrics getDisplayMetrics()
    {
        return LinkApplication.getSharedApplicationContext().getResources().getDisplayMetrics();
    }

    public static int fromDPToPixel(int dp)
    {
        // At density 1.5, 3 dp gives 4.5, which rounds to 5 pixels.
        return Math.round(dp * getDisplayMetrics().density);
    }

    public static int fromPixelToDP(int pixel)
    {
        // density is a float, so the division keeps fractions: 5 pixels at 1.5 give 3.33, which
        // rounds to 3 dp.
        return Math.round(pixel / getDisplayMetrics().density);
    }
}
