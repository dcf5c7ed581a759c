package com.ixretra.link.utilities;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ixretra.link.LinkApplication;

/**
 * Facts about the installed app.
 */
public class AppManager
{
    /**
     * The app's version name, or "Unknown" when the package can't be read.
     */
    public static String getVersionNumber()
    {
        Context context = LinkApplication.getSharedApplicationContext();
        try
        {
            // Flag 0 asks for no extra package details; only versionName is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return "Unknown";
        }
    }
}
