package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Answers analytics kit (analytics are not rebuilt): it keeps each event it is
 * given and writes it, with its attributes, to the log.
 */
public class Answers {
    private static final String TAG = "Answers";
    private final List<CustomEvent> mEvents = new ArrayList<>();

    public static Answers getInstance() {
        return Fabric.getKit(Answers.class);
    }

    /**
     * Keeps and logs the event; unlike Answers, nothing is sent.
     */
    public void logCustom(CustomEvent event) {
        synchronized (mEvents) {
            mEvents.add(event);
        }
        Log.i(TAG, event.toString());
    }

    public List<CustomEvent> getEvents() {
        synchronized (mEvents) {
            return new ArrayList<>(mEvents);
        }
    }

    @Override
    public String toString() {
        return "Answers";
    }
}
