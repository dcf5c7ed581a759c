/*
 * Decides whether a multifunction device supports a feature. The device's app version must reach
 * the feature's minimum version for the device's brand. Devices discovered by IP are judged on
 * that alone, while others must also offer a service of every type the feature depends on.
 */
package com.ixretra.navicosdk.utilities;

import com.ixretra.navicosdk.discovery.MFDDiscoverySource;
import com.ixretra.navicosdk.discovery.MFDFeature;
import com.ixretra.navicosdk.model.MultifunctionalDevice;
import com.ixretra.navicosdk.model.Service;
import com.ixretra.navicosdk.others.Version;

public class MFDFeatureValidator {

    public static boolean doesMultifunctionalDeviceSupportFeature(MultifunctionalDevice mfd, MFDFeature feature) {

        boolean isNOSVersionSupported = isSupportedByNOSVersion(mfd, feature) ;

        // IP-discovered devices skip the service check, so their service list has no effect here.
        if(mfd.getDiscoverySourceType() == MFDDiscoverySource.Type.IP) {
            return isNOSVersionSupported;
        }

        boolean areServicesSupported = areServicesSupported(mfd, feature);

        if(isNOSVersionSupported && areServicesSupported) {
            return true;
        }

        return false;
    }

    private static boolean isSupportedByNOSVersion(MultifunctionalDevice mfd, MFDFeature feature) {

        // A version string that is not correctly formatted counts as unsupported.
        try {
            final Version appVersion = new Version(mfd.getAppVersion());
            final Version supportedVersion = new Version(feature.getMinimumSupportedNOSVersion(mfd.getBrandEnum()));

            return appVersion.isGreaterThanOrEqualTo(supportedVersion);
        }
        catch (IllegalArgumentException e) {
            return false;
        }
    }

     private static boolean areServicesSupported(MultifunctionalDevice mfd, MFDFeature feature) {

        // Returns at the first missing type; a feature with no dependent types passes, even if the
        // device has no services.
        for(Service.Type dependentServiceType : feature.getDependentServiceTypes()) {
            if(!containsServiceWithType(mfd, dependentServiceType)) {
                return false;
            }
        }
        return true;
    }

    private static boolean containsServiceWithType(MultifunctionalDevice mfd, Service.Type serviceType) {
        // A null service list means every dependent type counts as missing.
        if(mfd.getServices() == null) {
            return false;
        }

        for (Service service : mfd.getServices()) {
            if(service.isType(serviceType)) {
                return true;
            }
        }
        return false;
    }
}
