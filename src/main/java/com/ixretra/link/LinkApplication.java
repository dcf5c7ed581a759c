/*
 * Sets the app up at process start. onCreate starts attribution tracking and crash reporting, and
 * keeps the application context for static access. It then initialises the SDK and leak checking
 * and registers activity lifecycle callbacks. Next it configures DataStore and
 * MFDDiscoveryManager, and it finishes by resetting persisted session state. The callbacks track
 * whether the app is in the foreground and fix the orientation on phones. When the last visible
 * activity stops, they drop every MFD connection through onBackgrounded.
 */
package com.ixretra.link;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.ixretra.link.activities.RemoteControlActivity;
import com.ixretra.link.utilities.Device;
import com.ixretra.navicosdk.IxretraSDK;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import io.fabric.sdk.android.Fabric;

import java.util.Map;

public class LinkApplication extends Application {

    public class Build {
        public static final String RELEASE = "release";
    }

    private String TAG = LinkApplication.class.getSimpleName();


    private RefWatcher refWatcher;
    /**
     * Assigned in onCreate, so getSharedApplicationContext returns null before onCreate has run.
     */
    private static Context sSharedContext;
    /**
     * Static so that isInForeground can read it. Only the lifecycle callbacks write it.
     */
    private static boolean mIsAppInForeground;
    static String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    private void enableMemoryLeakCheck() {
        // When isInAnalyzerProcess reports true, refWatcher stays null, so getRefWatcher can return null.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        refWatcher = LeakCanary.install(this);
    }

    /**
     * The context's application must be a LinkApplication; otherwise the cast throws
     * ClassCastException.
     */
    public static RefWatcher getRefWatcher(Context context) {
        LinkApplication application = (LinkApplication) context.getApplicationContext();
        return application.refWatcher;
    }

    public static Context getSharedApplicationContext() {
        return sSharedContext;
    }

    public static boolean isInForeground() {
        return mIsAppInForeground;
    }

    private void onBackgrounded() {
        Log.d(TAG, "onBackgrounded");

        // getInstance throws if MFDDiscoveryManager was never configured. That happens when
        // DataStore.configure threw in onCreate, which skips the MFDDiscoveryManager configure
        // call after it.
        MFDDiscoveryManager.getInstance().disconnectAllMFDsConnections();
    }

    private void registerActivityLifecycle() {

        this.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            // Counts resumes minus pauses. Example: A is resumed (1). Starting B pauses A (0) and
            // resumes B (1). A then stops while the count is 1, so the app stays in the
            // foreground.
            private int mActiveActivityCount = 0;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                setOrientationForActivities(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mActiveActivityCount += 1;
                // Any resume marks the app as foreground again, undoing an earlier background
                // decision.
                mIsAppInForeground = true;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                mActiveActivityCount -= 1;
            }

            // On stop, pause has already lowered the count. Switching between two activities keeps
            // the count above zero because the next one resumes before the previous one stops; an
            // activity recreated for a configuration change stops before its new one resumes.
            @Override
            public void onActivityStopped(Activity activity) {
                if (mActiveActivityCount > 0 || activity.isChangingConfigurations()) {
                    mIsAppInForeground = true;
                }
                else {
                    mIsAppInForeground = false;
                    onBackgrounded();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void setOrientationForActivities(Activity activity) {

        // Only phones get a fixed orientation; other devices keep whatever each activity requests
        // itself.
        if (!Device.isPhone()) {
            return;
        }

        // RemoteControlActivity is the only activity forced to landscape; every other activity is
        // forced to portrait.
        if (activity instanceof RemoteControlActivity) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Every callback body is empty, so conversion and attribution results are received and
        // discarded.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {

            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {

            }

            @Override
            public void onAttributionFailure(String errorMessage) {

            }
        };

        // The tracker is initialised with the key and listener before tracking starts on the next
        // line.
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this);

        Fabric.with(this, new Crashlytics(), new Answers());

        // Stored before the SDK, Realm and discovery setup below, so code they run can already use
        // getSharedApplicationContext.
        sSharedContext = this.getApplicationContext();

        IxretraSDK.initialise(this.getApplicationContext());
        this.enableMemoryLeakCheck();
        this.registerActivityLifecycle();

        // Both configure calls share one try block. A failure in the first one skips the second,
        // and the exception is only logged.
        try {
            DataStore.getInstance().configure(this.getApplicationContext());
            MFDDiscoveryManager.configure(this.getApplicationContext());

        } catch (Exception exception) {
            Log.i(TAG, exception.getLocalizedMessage());
        }

        // Runs even if configuration failed above. In that case its DataStore.save calls go to a
        // Realm without the configuration set here.
        ApplicationPersistentSessionState.resetPersistentState();
    }
}
