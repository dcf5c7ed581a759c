/*
 * Holds the counters, timestamps and labels gathered during one remote control session. Counters
 * start at zero and labels at "Unknown", so an untouched session still reports values. The two
 * duration methods turn the stored dates into minutes through one shared helper, and each returns
 * 0 while a date it needs is unset.
 */
package com.ixretra.link.analytics;

import java.util.Date;

public class RemoteControlAnalyticsSession
{
	public SessionType sessionType = SessionType.UNKNOWN;
	public Date startTime;
	public Date firstDisconnectionTime;
	public Date endTime;
	public EndReason endReason;
	public Integer buttonsPressed = 0;
	public boolean controlPanelOpened = false;
	public Integer touchesPressed = 0;
	public Integer touchesMoved = 0;
	public Integer touchesReleased = 0;
	public String remoteIconSetUsed = "Unknown";
	public String remoteLayoutUsed = "Unknown";
	public Integer disconnections = 0;
	public Integer reconnections = 0;
	public Integer controlLocks = 0;
	public Integer controlUnlocks = 0;

	/**
	 * Divides the millisecond gap by 60000, so a gap of 90000 ms gives 1.5. The result is negative
	 * when date2 comes before date1.
	 */
	private double minutesBetweenDates(Date date1, Date date2)
	{
		double milliseconds = date2.getTime() - date1.getTime();
		return milliseconds / 1000 / 60;
	}

	public double sessionDurationInMinutes()
	{
		if (startTime == null || endTime == null)
			return 0;
		return minutesBetweenDates(startTime, endTime);
	}


	public double timeUntilFirstDisconnectionInMinutes()
	{
		if (startTime == null || firstDisconnectionTime == null)
			return 0;
		return minutesBetweenDates(startTime, firstDisconnectionTime);
	}

	/**
	 * Each constant carries a display label, which getType returns.
	 */
	public enum SessionType
	{
		VIEW_ONLY("View only"), CONTROLLED("Controlled"), UNKNOWN("Unknown");
		String mType;

		SessionType(String type)
		{
			mType = type;
		}

		public String getType()
		{
			return mType;
		}
	}

	public enum EndReason
	{
		CANCELLED("Cancelled"), DISCONNECTED("Disconnected"), UNKNOWN("Unknown");
		String mEndReason;

		EndReason(String reason)
		{
			mEndReason = reason;
		}

		public String getEndReason()
		{
			return mEndReason;
		}
	}
}
