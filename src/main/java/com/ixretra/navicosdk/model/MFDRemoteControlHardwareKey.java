package com.ixretra.navicosdk.model;

import com.ixretra.navicosdk.remotecontrol.RemoteProtocol;

public class MFDRemoteControlHardwareKey {
    private int mCode;
    private int mKeyIdentifier;
    private String mTitle;

    public MFDRemoteControlHardwareKey(int keyIdentifier, int code) {
        this.mKeyIdentifier = keyIdentifier;
        this.mCode = code;
        // The title is fixed when the key is made from its identifier, and is not translated.
        this.mTitle = titleForKeyIdentifier(keyIdentifier);
    }
    public static MFDRemoteControlHardwareKey page(){
        // Unlike keys made from a pong message, this one takes its code from RemoteProtocol.
        int code =  RemoteProtocol.codeForKeyIdentifier(1);
        return new MFDRemoteControlHardwareKey(1,code);
    }

    public int getCode() {
        return mCode;
    }

    public int getKeyIdentifier() {
        return mKeyIdentifier;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isMOB() {
        return mKeyIdentifier == 9;
    }

    public boolean isMenu() {
        return mKeyIdentifier == 2;
    }

    public boolean isPage() {
        return mKeyIdentifier == 1;
    }

    public boolean isPower() {
        return mKeyIdentifier == 5;
    }

    public boolean isZoomIn() {
        return mKeyIdentifier == 3;
    }

    public boolean isZoomOut() {
        return mKeyIdentifier == 4;
    }

    /**
     * Identifiers outside 1 to 12 get the title "UNKNOWN".
     */
    private String titleForKeyIdentifier(int key) {
        String title;
        switch (key) {
            case 8:
                title = "REMOTE_HW_KEY_CANCEL";
                break;
            case 7:
                title = "REMOTE_HW_KEY_ENTER";
                break;
            case 10:
                title = "REMOTE_HW_KEY_GOTO";
                break;
            case 11:
                title = "REMOTE_HW_KEY_MARK";
                break;
            case 2:
                title = "REMOTE_HW_KEY_MENU";
                break;
            case 9:
                title = "REMOTE_HW_KEY_MOB";
                break;
            case 1:
                title = "REMOTE_HW_KEY_PAGE";
                break;
            case 5:
                title = "REMOTE_HW_KEY_POWER";
                break;
            case 12:
                title = "REMOTE_HW_KEY_USER_FUNC";
                break;
            case 6:
                title = "REMOTE_HW_KEY_WAYPOINT";
                break;
            case 3:
                title = "REMOTE_HW_KEY_ZOOMIN";
                break;
            case 4:
                title = "REMOTE_HW_KEY_ZOOMOUT";
                break;
            default:
                title = "UNKNOWN";
                break;
        }
        return title;
    }
}
