/*
 * Schedules and cancels a one-shot wake-up alarm that starts PushService at a time of day given in
 * minutes since midnight. Both methods build the same PendingIntent, with request code 0 and the
 * same service intent, so destroyTimer cancels the alarm that createTimer set.
 */
package com.just.mqtt.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.just.mqtt.service.PushService;

import java.util.Calendar;

public class PushAlarmScheduler {
	private static final String TAG = "--AlarmManagerUtils";

	/**
	 * @param time
	 *            TIME的格式'分'
	 */
	@SuppressWarnings("static-access")
	public static void createTimer(Context context, int time) {
		Log.d(TAG, "createTimer");
		AlarmManager am = (AlarmManager) context
				.getSystemService(context.ALARM_SERVICE);
		Intent intent = new Intent(context, PushService.class);
		PendingIntent pi = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// Cancelling first ensures that only one such alarm is pending.
		am.cancel(pi);
		am.set(am.RTC_WAKEUP, getTriggerTime(time), pi);
	}

	public static void destroyTimer(Context context) {
		Log.d(TAG, "destoryTimer");
		AlarmManager am = (AlarmManager) context
				.getSystemService(context.ALARM_SERVICE);
		Intent intent = new Intent(context, PushService.class);
		PendingIntent pi = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pi);
	}

	private static long getTriggerTime(int time) {
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(System.currentTimeMillis());

		// Example: 510 gives hour 8 and minute 30, so 08:30:00 today; 1440 gives hour 24, which
		// the lenient Calendar rolls over to midnight of the next day. The milliseconds field
		// keeps its current value.
		mCalendar.set(Calendar.HOUR_OF_DAY, time / 60);
		mCalendar.set(mCalendar.MINUTE, time % 60);
		mCalendar.set(Calendar.SECOND, 0);
		return mCalendar.getTimeInMillis();
	}
}
