/*
 * Stand-in for the JPush SDK (cn.jpush.android.api): the push service can't be had here. It keeps
 * the device's push settings (alias, stopped flag, silence time) in its own preferences file
 * "jpush", as the SDK keeps them on the device. A pushed message reaches the app as the SDK's
 * broadcast: action ACTION_MESSAGE_RECEIVED with the text in extra EXTRA_MESSAGE.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
	}

	/**
	 * Keeps the alias and reports success with it. No tags are set, so tags is null.
	 */
	public static void setAlias(Context context, String alias,
			TagAliasCallback callback) {
		prefs(context).edit().putString("alias", alias).commit();
		// The callback runs at once on the calling thread with code 0. The JPush SDK instead
		// reports the result later, after its service has handled the alias.
		if (callback != null) {
			callback.gotResult(0, alias, null);
		}
	}

	/**
	 * The alias last set on this device, or null when none was set.
	 */
	public static String getAlias(Context context) {
		return prefs(context).getString("alias", null);
	}

	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean("stopped", true).commit();
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean("stopped", false).commit();
	}

	public static boolean isPushStopped(Context context) {
		return prefs(context).getBoolean("stopped", false);
	}

	/**
	 * Keeps the daily window in which pushes arrive without sound.
	 */
	public static void setSilenceTime(Context context, int startHour,
			int startMinute, int endHour, int endMinute) {
		prefs(context).edit().putInt("silence_start_hour", startHour)
				.putInt("silence_start_minute", startMinute)
				.putInt("silence_end_hour", endHour)
				.putInt("silence_end_minute", endMinute).commit();
	}

	// Session statistics only: nothing to do without the service.
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
