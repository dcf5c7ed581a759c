/*
 * Represents one hardware key as a protocol key identifier plus a code, with a readable title
 * derived from the identifier at construction. The is* checks and the title depend only on the
 * identifier, and the code is carried along unchanged.
 */
package com.ixretra.navicosdk.model;

import com.ixretra.navicosdk.remotecontrol.GoFreeRemoteProtocol;
import com.ixretra.navicosdk.remotecontrol.RemoteProtocol;

public class MFDRemoteControlHardwareKey {
    private int mCode;
    private int mKeyIdentifier;
    private String mTitle;

    public MFDRemoteControlHardwareKey(int keyIdentifier, int code) {
        this.mKeyIdentifier = keyIdentifier;
        this.mCode = code;
        this.mTitle = titleForKeyIdentifier(keyIdentifier);
    }
    /**
     * Builds the page key with its code looked up through RemoteProtocol rather than supplied by
     * the caller.
     */
    public static MFDRemoteControlHardwareKey page(){
        int code =  RemoteProtocol.codeForKeyIdentifier(GoFreeRemoteProtocol.REMOTE_HW_KEY_PAGE);
        return new MFDRemoteControlHardwareKey(GoFreeRemoteProtocol.REMOTE_HW_KEY_PAGE,code);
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

    /**
     * This and the other is* checks compare only the identifier, so two keys with different codes
     * still count as the same kind of key.
     */
    public boolean isMOB() {
        return mKeyIdentifier == GoFreeRemoteProtocol.REMOTE_HW_KEY_MOB;
    }

    public boolean isMenu() {
        return mKeyIdentifier == GoFreeRemoteProtocol.REMOTE_HW_KEY_MENU;
    }

    public boolean isPage() {
        return mKeyIdentifier == GoFreeRemoteProtocol.REMOTE_HW_KEY_PAGE;
    }

    public boolean isPower() {
        return mKeyIdentifier == GoFreeRemoteProtocol.REMOTE_HW_KEY_POWER;
    }

    public boolean isZoomIn() {
        return mKeyIdentifier == GoFreeRemoteProtocol.REMOTE_HW_KEY_ZOOMIN;
    }

    public boolean isZoomOut() {
        return mKeyIdentifier == GoFreeRemoteProtocol.REMOTE_HW_KEY_ZOOMOUT;
    }

    /**
     * Each title is the matching GoFreeRemoteProtocol constant's name as text. The case labels
     * must be compile-time constants for this switch to compile.
     */
    private String titleForKeyIdentifier(int key) {
        String title;
        switch (key) {
            case GoFreeRemoteProtocol.REMOTE_HW_KEY_CANCEL:
                title = "REMOTE_HW_KEY_CANCEL";
                break;
            case GoFreeRemoteProtocol.REMOTE_HW_KEY_ENTER:
                title = "REMOTE_HW_KEY_ENTER";
                break;
            case GoFreeRemoteProtocol.REMOTE_HW_KEY_GOTO:
                title = "REMOTE_HW_KEY_GOTO";
                break;
            case GoFreeRemoteProtocol.REMOTE_HW_KEY_MARK:
                title = "REMOTE_HW_KEY_MARK";
                break;
            case GoFreeRemoteProtocol.REMOTE_HW_KEY_MENU:
                title = "REMOTE_HW_KEY_MENU";
                break;
            case GoFreeRemoteProtocol.REMOTE_HW_KEY_MOB:
                title = "REMOTE_HW_KEY_MOB";
                break;
            case GoFreeRemoteProtocol.REMOTE_HW_KEY_PAGE:
                title = "REMOTE_HW_KEY_PAGE";
                break;
            case GoFreeRemoteProtocol.REMOTE_HW_KEY_POWER:
                title = "REMOTE_HW_KEY_POWER";
                break;
            case GoFreeRemoteProtocol.REMOTE_HW_KEY_USER_FUNC:
                title = "REMOTE_HW_KEY_USER_FUNC";
                break;
            case GoFreeRemoteProtocol.REMOTE_HW_KEY_WAYPOINT:
                title = "REMOTE_HW_KEY_WAYPOINT";
                break;
            case GoFreeRemoteProtocol.REMOTE_HW_KEY_ZOOMIN:
                title = "REMOTE_HW_KEY_ZOOMIN";
                break;
            case GoFreeRemoteProtocol.REMOTE_HW_KEY_ZOOMOUT:
                title = "REMOTE_HW_KEY_ZOOMOUT";
                break;
            // An identifier with no case here still builds a valid key; only its title becomes
            // "UNKNOWN".
            default:
                title = "UNKNOWN";
                break;
        }
        return title;
    }
}
