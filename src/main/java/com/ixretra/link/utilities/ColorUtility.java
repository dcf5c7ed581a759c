/*
 * Converts and adjusts packed ARGB color ints.
 */
package com.ixretra.link.utilities;

import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.content.res.ResourcesCompat;

public class ColorUtility
{
    public static int fromResource(Resources resources, int colorID)
    {
        return ResourcesCompat.getColor(resources, colorID, null);
    }

    public static String hexValue(int color)
    {
        // Masks off alpha, so 0x80FF8800 gives "#FF8800".
        return String.format("#%06X", (0xFFFFFF & color));
    }

    /**
     * Blends each RGB channel toward white as c*(1-m)+255*m, truncated: with m=0.5, 100 becomes
     * 177. Alpha is kept as is.
     */
    public static int lighter(int color, float multiplier)
    {
        int r = (int)((Color.red(color) * (1.0f - multiplier) / 255.0f + multiplier) * 255.0f);
        int g = (int)((Color.green(color) * (1.0f - multiplier) / 255.0f + multiplier) * 255.0f);
        int b = (int)((Color.blue(color) * (1.0f - multiplier) / 255.0f + multiplier) * 255.0f);
        int a = Color.alpha(color);

        return Color.argb(a, r, g, b);
    }
}
