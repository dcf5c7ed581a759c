/*
 * Checks how RemoteLayoutFactory turns a device's hardware keys into a keypad, and that a layout
 * with only zoom keys or only widgets still builds. getLayout changes the list it is given: one
 * key with code 25 is appended once, and repeat calls over the same list leave it alone. Of the
 * keys passed in, the layout shows only identifiers 1 and 2 as buttons. Simrad and Lowrance
 * layouts reduce to the same keypad string.
 */
package com.ixretra.link;

import static org.junit.Assert.assertEquals;

import com.ixretra.link.models.mfd_remote.RemoteControlWidgetButton;
import com.ixretra.link.models.mfd_remote.RemoteHardwareKeyButton;
import com.ixretra.link.models.mfd_remote.RemoteLayout;
import com.ixretra.link.models.mfd_remote.RemoteLayoutFactory;
import com.ixretra.navicosdk.model.MFDBrand;
import com.ixretra.navicosdk.model.MFDRemoteControlHardwareKey;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/** The keypad that remote control builds from the device's hardware keys. */
public class RemoteLayoutTest extends AppTest {

    /**
     * Reduces a layout to "identifier:page icon" or "identifier:icon" for each hardware-key button
     * in order, skipping widget buttons. The home image and the Lowrance page image both count as
     * the page icon, so layouts of different brands can compare equal.
     */
    private static String keypad(RemoteLayout layout) {
        StringBuilder keys = new StringBuilder();
        for (Object button : layout.getRemoteControlButtons()) {
            if (!(button instanceof RemoteHardwareKeyButton)) continue;
            RemoteHardwareKeyButton key = (RemoteHardwareKeyButton) button;
            keys.append(key.getHardwareKey().getKeyIdentifier()).append(':').append(key.getImageResID() == R.mipmap.keypad_home
                    || key.getImageResID() == R.mipmap.keypad_page_lowrance ? "page icon " : "icon ");
        }
        // Each entry ends in a space, and trim drops the last one.
        return keys.toString().trim();
    }

    @Test
    public void pageIsAddedOnceAndEnterExitAndGotoGetNoButton() {
        ArrayList<MFDRemoteControlHardwareKey> keys = new ArrayList<>(Arrays.asList(
                new MFDRemoteControlHardwareKey(2, 33), new MFDRemoteControlHardwareKey(7, 38),
                new MFDRemoteControlHardwareKey(8, 39), new MFDRemoteControlHardwareKey(10, 40)));

        // The four keys go in; the assertions below show the list now holds five, the new last one
        // with code 25.
        RemoteLayout simrad = RemoteLayoutFactory.getLayout(MFDBrand.SIMRAD, keys);
        assertEquals(5, keys.size());
        assertEquals(25, keys.get(4).getCode());
        assertEquals("1:page icon 2:icon", keypad(simrad));

        // The list already holds the code-25 key here, and a second call leaves it at five.
        RemoteLayoutFactory.getLayout(MFDBrand.LOWRANCE, keys);
        assertEquals(5, keys.size());
        assertEquals(keypad(simrad), keypad(RemoteLayoutFactory.getLayout(MFDBrand.LOWRANCE, keys)));
    }

    @Test
    public void zoomKeysAloneAndWidgetsAloneAreLaidOut() {
        ArrayList<RemoteHardwareKeyButton> zoomKeys = new ArrayList<>(Arrays.asList(
                new RemoteHardwareKeyButton(R.mipmap.exit_app, new MFDRemoteControlHardwareKey(3, 34)),
                new RemoteHardwareKeyButton(R.mipmap.exit_app, new MFDRemoteControlHardwareKey(4, 35))));
        assertEquals("3:icon 4:icon", keypad(new RemoteLayout(new ArrayList<RemoteControlWidgetButton>(), zoomKeys)));

        ArrayList<RemoteControlWidgetButton> widgets = new ArrayList<>(Arrays.asList(
                new RemoteControlWidgetButton(R.mipmap.exit_app, RemoteControlWidgetButton.Type.EXIT)));
        // One widget and no hardware keys give a layout width of 90.
        assertEquals(90, new RemoteLayout(widgets, new ArrayList<RemoteHardwareKeyButton>()).getWidth());
    }
}
