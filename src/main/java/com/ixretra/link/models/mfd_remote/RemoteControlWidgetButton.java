/*
 * Button tagged with an EXIT or KEYPAD type instead of a hardware key; RemoteLayout places its
 * rows before the hardware key rows.
 */
package com.ixretra.link.models.mfd_remote;

public class RemoteControlWidgetButton extends RemoteControlButton {

    public enum Type {
        EXIT,
        KEYPAD
    }

    private Type mType;
    
    public RemoteControlWidgetButton(int imageResID, Type type) {
        super(imageResID);
        mType = type;
    }

    public Type getType() {
        return mType;
    }

    @Override
    public String toString() {
        return mType.toString();
    }
}
