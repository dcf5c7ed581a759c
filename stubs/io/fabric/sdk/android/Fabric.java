package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Fabric SDK's entry point (crash reporting and analytics are not rebuilt): it
 * keeps the kits it is started with and logs them.
 */
public class Fabric {
    private static final String TAG = "Fabric";
    private static Fabric sInstance;
    private final List<Object> mKits;

    private Fabric(List<Object> kits) {
        mKits = kits;
    }

    /**
     * Every call replaces the kits; Fabric keeps those of the first call.
     */
    public static synchronized Fabric with(Context context, Object... kits) {
        sInstance = new Fabric(Arrays.asList(kits));
        Log.i(TAG, "Started with kits " + sInstance.mKits);
        return sInstance;
    }

    public static synchronized <T> T getKit(Class<T> kitClass) {
        if (sInstance == null) return null;
        for (Object kit : sInstance.mKits) {
            if (kitClass.isInstance(kit)) return kitClass.cast(kit);
        }
        return null;
    }
}
