/*
 * Callbacks fired by the remote control widget's exit, show-keypad and hide-keypad buttons.
 */
package com.ixretra.link.interfaces;

public interface RemoteControlWidgetButtonsOnClickListener {
    void exitOnClick();
    void keypadShowOnClick();
    void keypadHideOnClick();
}
