/*
 * Supplies the Simrad image resources for each kind of remote key, and RemoteLayoutFactory uses it
 * for every brand other than Lowrance. Each getter returns a fixed mipmap resource ID.
 */
package com.ixretra.link.models.mfd_remote;

import com.ixretra.link.R;

public class SimradRemoteIconSet extends RemoteIconSet
{
    @Override
    public int getEnterIconID()
    {
        return R.mipmap.keypad_enter;
    }

    @Override
    public int getExitIconID()
    {
        return R.mipmap.keypad_exit;
    }

    @Override
    public int getFunctionIconID()
    {
        // The function key is drawn with the wheel image.
        return R.mipmap.keypad_wheel;
    }

    @Override
    public int getMenuIconID()
    {
        return R.mipmap.keypad_menu;
    }

    @Override
    public int getMinusIconID()
    {
        return R.mipmap.keypad_minus;
    }

    @Override
    public int getMobIconID()
    {
        return R.mipmap.keypad_mob;
    }

    @Override
    public String getName()
    {
        return "Simrad";
    }

    /**
     * The page key, which RemoteLayoutFactory adds whenever it is missing, is drawn with the home
     * image in this set.
     */
    @Override
    public int getPageIconID()
    {
        return R.mipmap.keypad_home;
    }

    @Override
    public int getPlusIconID()
    {
        return R.mipmap.keypad_plus;
    }

    @Override
    public int getPowerIconID()
    {
        return R.mipmap.keypad_power;
    }

    @Override
    public int getWaypointIconID()
    {
        return R.mipmap.keypad_waypoint;
    }
}
