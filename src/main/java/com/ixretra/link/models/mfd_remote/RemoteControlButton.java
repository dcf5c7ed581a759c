/*
 * Base button holding an image resource id, fixed at construction, and a public enabled flag that
 * starts as true.
 */
package com.ixretra.link.models.mfd_remote;

public class RemoteControlButton {
    private int mImageResID;

    public boolean enabled = true;

    public RemoteControlButton(int imageResID) {
        mImageResID = imageResID;
    }

    public int getImageResID() {
        return mImageResID;
    }

}
