/*
 * Opens the system Wi-Fi settings screen from any Context.
 */
package com.ixretra.link.utilities;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class AppDeepLinker {

    /**
     * NEW_TASK lets startActivity work from a non-Activity context; CLEAR_TASK clears any existing
     * task of the target before it starts.
     */
    private static int INTENT_FLAG_NEW_TASK_CLEAR_TASK = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    private static Intent createSettingIntent(String action) {
        Intent result = new Intent(action);
        result.setFlags(INTENT_FLAG_NEW_TASK_CLEAR_TASK);
        return result;
    }

    public static void openWifiSettings(Context context) {
        context.startActivity(createSettingIntent(Settings.ACTION_WIFI_SETTINGS));
    }
}
