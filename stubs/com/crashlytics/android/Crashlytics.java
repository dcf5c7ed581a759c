package com.crashlytics.android;

/** Stand-in for the Crashlytics kit (crash reporting is not rebuilt): nothing is reported. */
public class Crashlytics {
    @Override
    public String toString() {
        return "Crashlytics";
    }
}
