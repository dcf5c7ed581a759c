/*
 * The no-argument crash() passes a fixed "Force Crash" message to crash(String).
 */
package com.ixretra.link.utilities;

public class DebugUtil
{
    public static void crash()
    {
        crash("Force Crash");
    }

    public static void crash(String message)
    {
    }
}
