/*
 * Same map shape as MFDAnalyticInfoFactory but read from a discovered MultifunctionalDevice, for
 * discovery rejection events; name, model, brand and app version fall back to "Unknown".
 */
package com.ixretra.link.analytics;

import com.ixretra.navicosdk.model.MultifunctionalDevice;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MultifunctionalDeviceAnalyticInfoFactory {

    private HashMap mMFDAnalyticInfo;

    public MultifunctionalDeviceAnalyticInfoFactory(MultifunctionalDevice mfd) {
        mMFDAnalyticInfo = new HashMap();
        mMFDAnalyticInfo.put("name", mfd.getName() != null ? mfd.getName() : "Unknown");
        mMFDAnalyticInfo.put("model", mfd.getModel() != null ? mfd.getModel() : "Unknown");
        // Brand is read through isPresent and get rather than a null check.
        mMFDAnalyticInfo.put("brand", mfd.getBrand().isPresent() ? mfd.getBrand().get() : "Unknown");
        mMFDAnalyticInfo.put("appVersion", mfd.getAppVersion() != null ? mfd.getAppVersion() : "Unknown");
        mMFDAnalyticInfo.put("ip", mfd.getIP());
        mMFDAnalyticInfo.put("discovered by", mfd.getDiscoverySourceType().getName());
    }

    /**
     * Builds a new map whose keys are "prefix key", e.g. "name" becomes "MFD name", leaving the
     * stored map unchanged so callers can add keys to the copy.
     */
    private HashMap prefixAnalyticInfoKeys(String prefix, HashMap mfdAnalyticInfo) {
        HashMap prefixedMap = new HashMap();
        Set<Map.Entry<String, Object>> set = mfdAnalyticInfo.entrySet();
        for (Map.Entry e : set) {
            String prefixedKey = prefix + " " + e.getKey();
            prefixedMap.put(prefixedKey, e.getValue());
        }
        return prefixedMap;
    }

    public HashMap getAnalyticInfo() {
        // Returns the stored map, not a copy.
        return mMFDAnalyticInfo;
    }

    public HashMap getAnalyticInfoPrefixedWithKey(String prefix) {
        return prefixAnalyticInfoKeys(prefix, mMFDAnalyticInfo);
    }

    public HashMap getSingularAnalyticInfo() {
        return getAnalyticInfoPrefixedWithKey("MFD");
    }
}
