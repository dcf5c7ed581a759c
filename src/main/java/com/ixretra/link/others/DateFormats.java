/*
 * Holds two shared date-time formatters in the default locale: short date with short time, and
 * full date with short time.
 */
package com.ixretra.link.others;

import java.text.DateFormat;

public class DateFormats
{
    public static final DateFormat SHORT = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    public static final DateFormat FULL = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT);
}
