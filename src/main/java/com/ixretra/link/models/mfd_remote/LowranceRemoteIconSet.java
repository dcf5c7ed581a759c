/*
 * Supplies one fixed mipmap id for each keypad key, plus a fixed name. RemoteIconSet uses these
 * getters to map hardware keys onto icons, and there the Go-to and Mark keys both end at
 * getWaypointIconID.
 */
package com.ixretra.link.models.mfd_remote;

import com.ixretra.link.R;

public class LowranceRemoteIconSet extends RemoteIconSet {
    @Override
    public String getName() {
        return "Lowrance";
    }

    @Override
    public int getPageIconID() {
        return R.mipmap.keypad_page_lowrance;
    }

    @Override
    public int getMenuIconID() {
        return R.mipmap.keypad_menu_lowrance;
    }

    @Override
    public int getPowerIconID() {
        return R.mipmap.keypad_power_lowrance;
    }

    @Override
    public int getPlusIconID() {
        return R.mipmap.keypad_plus_lowrance;
    }

    @Override
    public int getMinusIconID() {
        return R.mipmap.keypad_minus_lowrance;
    }

    @Override
    public int getWaypointIconID() {
        return R.mipmap.keypad_waypoint_lowrance;
    }

    @Override
    public int getEnterIconID() {
        return R.mipmap.keypad_enter_lowrance;
    }

    @Override
    public int getExitIconID() {
        return R.mipmap.keypad_exit_lowrance;
    }

    /**
     * The MOB and function keys use shared images whose names lack the suffix that the other
     * images in this set carry.
     */
    @Override
    public int getMobIconID() {
        return R.mipmap.keypad_mob;
    }

    @Override
    public int getFunctionIconID() {
        return R.mipmap.keypad_wheel;
    }
}
