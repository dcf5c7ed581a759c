/*
 * Ties an image resource id to an SDK hardware key. RemoteLayout reads that key's Page, MOB, Power
 * and zoom checks to decide where the button goes.
 */
package com.ixretra.link.models.mfd_remote;

import com.ixretra.navicosdk.model.MFDRemoteControlHardwareKey;

public class RemoteHardwareKeyButton extends RemoteControlButton {
    private MFDRemoteControlHardwareKey mHardwareKey;

    public RemoteHardwareKeyButton(int imageResID, MFDRemoteControlHardwareKey hardwareKey) {
        super(imageResID);

        mHardwareKey = hardwareKey;
    }

    public MFDRemoteControlHardwareKey getHardwareKey() {
        return mHardwareKey;
    }

    @Override
    public String toString() {
        // Needs a non-null key; RemoteLayout logs this title while it sorts.
        return getHardwareKey().getTitle();
    }
}
