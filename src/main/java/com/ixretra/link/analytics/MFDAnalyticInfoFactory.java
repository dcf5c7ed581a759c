/*
 * Captures an MFD's name, model, brand, app version, IP and discovery source in one map at
 * construction, with "Unknown" for a null name, model, brand or app version.
 */
package com.ixretra.link.analytics;

import com.ixretra.link.models.MFD;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MFDAnalyticInfoFactory {

    private HashMap mMFDAnalyticInfo;

    public MFDAnalyticInfoFactory(MFD mfd) {
        mMFDAnalyticInfo = new HashMap();
        mMFDAnalyticInfo.put("name", mfd.getName() != null ? mfd.getName() : "Unknown");
        mMFDAnalyticInfo.put("model", mfd.getModel() != null ? mfd.getModel() : "Unknown");
        mMFDAnalyticInfo.put("brand", mfd.getBrand() != null ? mfd.getBrand() : "Unknown");
        mMFDAnalyticInfo.put("appVersion", mfd.getAppVersion() != null ? mfd.getAppVersion() : "Unknown");
        mMFDAnalyticInfo.put("ip", mfd.getIpAddress());
        mMFDAnalyticInfo.put("discovered by", mfd.getDiscoverySource().getName());
    }

    /**
     * Copies into a new map with "prefix key" names, e.g. "model" becomes "MFD model"; the source
     * map is unchanged.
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
        // Returns the stored map itself, so changes made through it also show in later prefixed
        // copies.
        return mMFDAnalyticInfo;
    }

    public HashMap getAnalyticInfoPrefixedWithKey(String prefix) {
        return prefixAnalyticInfoKeys(prefix, mMFDAnalyticInfo);
    }

    public HashMap getSingularAnalyticInfo() {
        return getAnalyticInfoPrefixedWithKey("MFD");
    }
}
