/*
 * Sends one named event with optional custom attributes to an analytics back end.
 */
package com.ixretra.link.analytics;

import java.util.Map;

public interface AnalyticsInterface {
    void tagEvent(AnalyticsManager.Event event, Map<String, Object> customAttributes);
}
