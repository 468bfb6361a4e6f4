/*
 * Reads and writes push settings in one private SharedPreferences file: whether a push time window
 * is set, its start and stop times, and an exit flag. Each setter commits synchronously and
 * ignores the returned success flag. Each getter supplies its own default when the key has never
 * been written.
 */
package com.just.mqtt.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PushConfig {
	
	/**
	 * Returns false until setPushTimeSet has stored a value.
	 */
	public static boolean isPushTimeSet(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("mqtt_sharedpreferences", Activity.MODE_PRIVATE);
		return sharedPreferences.getBoolean("spf_isset_push_time", false);
	}
	
	public static void setPushTimeSet(Context context, boolean isSet) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("mqtt_sharedpreferences", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("spf_isset_push_time", isSet);
		editor.commit();
	}
	
	/**
	 * Defaults to 0 when unset, the first minute of the day if the value is read as minutes since
	 * midnight.
	 */
	public static int getStartPushTime(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("mqtt_sharedpreferences", Activity.MODE_PRIVATE);
		return sharedPreferences.getInt("spf_start_push_time", 0);
	}
	
	public static void setStartPushTime(Context context, int time) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("mqtt_sharedpreferences", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("spf_start_push_time", time);
		editor.commit();
	}
	
	/**
	 * Defaults to 1440, which equals 24 × 60, so with both defaults the window covers a whole day
	 * counted in minutes.
	 */
	public static int getStopPushTime(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("mqtt_sharedpreferences", Activity.MODE_PRIVATE);
		return sharedPreferences.getInt("spf_stop_push_time", 1440);
	}
	
	public static void setStopPushTime(Context context, int time) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("mqtt_sharedpreferences", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("spf_stop_push_time", time);
		editor.commit();
	}
	
	/**
	 * Returns false until setExit has stored a value.
	 */
	public static boolean isExit(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("mqtt_sharedpreferences", Activity.MODE_PRIVATE);
		return sharedPreferences.getBoolean("spf_exit", false);
	}
	
	public static void setExit(Context context, boolean isExit) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("mqtt_sharedpreferences", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("spf_exit", isExit);
		editor.commit();
	}
}
