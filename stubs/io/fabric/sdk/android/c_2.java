package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Fabric SDK's entry point (crash reporting and analytics are not rebuilt): it
 * keeps the kits it is started with and logs them.
 */
public class c_2 {
    private static final String TAG = "Fabric";
    private static c_2 sInstance;
    private final List<Object> mKits;

    private c_2(List<Object> kits) {
        mKits = kits;
    }

    public static synchronized c_2 a(Context context, Object... kits) {
        sInstance = new c_2(Arrays.asList(kits));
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
