package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AppsFlyer SDK (ad attribution is not rebuilt): it keeps its key and listener,
 * logs that tracking started and reports no attribution.
 */
public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib sInstance = new AppsFlyerLib();
    private String mDevKey;
    private AppsFlyerConversionListener mConversionListener;

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        mDevKey = devKey;
        mConversionListener = conversionListener;
        return this;
    }

    /**
     * Only logs; unlike AppsFlyer, the stored listener is never called.
     */
    public void startTracking(Application application) {
        Log.i(TAG, "Tracking started for " + application.getPackageName() + " with key " + mDevKey);
    }
}
