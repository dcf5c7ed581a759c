/*
 * Builds the on-screen layout for remote-controlling an MFD from a brand and the hardware keys
 * that MFD reports. getLayout first adds a page key to the caller's list when none is present. It
 * then pairs a fixed exit and keypad widget row with one button per remaining hardware key. Icons
 * come from a brand-specific icon set chosen once per call. Enter, Cancel and Go-to keys are
 * dropped from the button list but stay in the key list.
 */
package com.ixretra.link.models.mfd_remote;

import com.ixretra.link.R;
import com.ixretra.navicosdk.model.MFDBrand;
import com.ixretra.navicosdk.model.MFDRemoteControlHardwareKey;
import com.ixretra.navicosdk.remotecontrol.GoFreeRemoteProtocol;

import java.util.ArrayList;
import java.util.Arrays;

public class RemoteLayoutFactory
{
    /**
     * Changes the passed list in place, so the caller's own key list gains the page key too.
     */
    private static void addMissingKeysToHardwareKeys(ArrayList<MFDRemoteControlHardwareKey> mfdRemoteControlHardwareKeys)
    {
        // The hasPageKey check keeps a second page key from being added when the MFD already
        // reported one.
        if (!hasPageKey(mfdRemoteControlHardwareKeys) && isPageKeyRequired())
            mfdRemoteControlHardwareKeys.add(MFDRemoteControlHardwareKey.page());
    }

    /**
     * Buttons keep the input order of their keys, with the skipped keys left out.
     */
    private static ArrayList<RemoteHardwareKeyButton> createRemoteHardwareKeyButtons(MFDBrand brand, ArrayList<MFDRemoteControlHardwareKey> mfdRemoteControlHardwareKeys)
    {
        RemoteIconSet remoteIconSet = getRemoteIconSet(brand);
        ArrayList<RemoteHardwareKeyButton> remoteHardwareKeyButtons = new ArrayList<>();

        for (MFDRemoteControlHardwareKey remoteControlKey : mfdRemoteControlHardwareKeys)
        {
            // Skip keys that are not shown as buttons
            if (!shouldConvertToButton(remoteControlKey))
                continue;

            int keyIconID = remoteIconSet.getIconIDForHardwareKey(remoteControlKey);

            remoteHardwareKeyButtons.add(new RemoteHardwareKeyButton(keyIconID, remoteControlKey));
        }

        return remoteHardwareKeyButtons;
    }

    private static ArrayList<RemoteControlWidgetButton> createRemoteWidgetButtons()
    {
        RemoteControlWidgetButton exitButton = new RemoteControlWidgetButton(R.mipmap.exit_app, RemoteControlWidgetButton.Type.EXIT);
        RemoteControlWidgetButton keypadButton = new RemoteControlWidgetButton(R.mipmap.keypad_no_keypad, RemoteControlWidgetButton.Type.KEYPAD);
        return new ArrayList<>(Arrays.asList(exitButton, keypadButton));
    }

    public static RemoteLayout getLayout(MFDBrand brand, ArrayList<MFDRemoteControlHardwareKey> mfdRemoteControlHardwareKeys)
    {
        // Must run before createRemoteHardwareKeyButtons so that an added page key is turned into
        // a button as well.
        addMissingKeysToHardwareKeys(mfdRemoteControlHardwareKeys);
        ArrayList<RemoteControlWidgetButton> remoteControlWidgetButtons = createRemoteWidgetButtons();
        ArrayList<RemoteHardwareKeyButton> remoteHardwareKeyButtons = createRemoteHardwareKeyButtons(brand, mfdRemoteControlHardwareKeys);
        return new RemoteLayout(remoteControlWidgetButtons, remoteHardwareKeyButtons);
    }

    /**
     * Only LOWRANCE gets its own icon set; every other brand gets the Simrad icons. A null brand
     * makes the switch throw NullPointerException.
     */
    private static RemoteIconSet getRemoteIconSet(MFDBrand brand)
    {
        switch (brand)
        {
            case LOWRANCE:
                return new LowranceRemoteIconSet();

            default:
                return new SimradRemoteIconSet();
        }
    }

    /**
     * Linear scan that stops at the first key whose isPage() is true; an empty list yields false.
     */
    private static boolean hasPageKey(ArrayList<MFDRemoteControlHardwareKey> mfdRemoteControlHardwareKeys)
    {
        for (MFDRemoteControlHardwareKey key : mfdRemoteControlHardwareKeys)
            if (key.isPage())
                return true;

        return false;
    }

    private static boolean isPageKeyRequired()
    {
        // A 'Page' key is always added
        return true;
    }

    private static boolean shouldConvertToButton(MFDRemoteControlHardwareKey remoteControlKey)
    {
        // The Enter, Cancel and Go-to keys get no button
        return remoteControlKey.getKeyIdentifier() != GoFreeRemoteProtocol.REMOTE_HW_KEY_ENTER &&
                remoteControlKey.getKeyIdentifier() != GoFreeRemoteProtocol.REMOTE_HW_KEY_CANCEL &&
                remoteControlKey.getKeyIdentifier() != GoFreeRemoteProtocol.REMOTE_HW_KEY_GOTO;
    }
}
