/*
 * Sends an Event to Crashlytics Answers as a CustomEvent named by the event, attaching each
 * attribute whose value is a number or String.
 */
package com.ixretra.link.analytics;

import android.util.Log;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.Map;

public class AnswersAnalytics implements AnalyticsInterface {

    private static final String TAG = "AnswersAnalytics";


    private void addCustomAttribute(CustomEvent event, Map.Entry<String, Object> element) {
        String key = element.getKey();
        Object value = element.getValue();
        // Only numbers and String values are attached; Boolean and null values are skipped with a
        // debug log.
        if (value instanceof Number) {
            event.putCustomAttribute(key, (Number) value);
        } else if (value instanceof String) {
            event.putCustomAttribute(key, (String) value);
        } else {
            Log.d(TAG, "Could not determine type for attribute: " + element.getKey());
        }
    }

    @Override
    public void tagEvent(AnalyticsManager.Event event, Map<String, Object> customAttributes) {
        // A null map sends the event bare; otherwise each entry is offered to addCustomAttribute.
        CustomEvent customEvent = new CustomEvent(event.getName());
        if(customAttributes != null) {
            for (Map.Entry<String, Object> element : customAttributes.entrySet()) {
                addCustomAttribute(customEvent, element);
            }
        }

        // A new CustomEvent is built per call, so no attributes carry over between events.
        Answers.getInstance().logCustom(customEvent);
    }
}
