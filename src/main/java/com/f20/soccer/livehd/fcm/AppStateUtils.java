/*
 * Static helpers that tell whether this app's package is in the foreground and that clear every
 * notification this app has posted. The foreground check reads the running processes on newer
 * Android versions and the top task on older ones. The messaging service uses it to decide whether
 * to also broadcast an incoming message inside the app.
 */
package com.f20.soccer.livehd.fcm;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import java.util.List;

public class AppStateUtils {
	private static String tag = "a";

	public static boolean isAppInBackground(Context context) {

		boolean isInBackground = true;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		// Above KITKAT_WATCH, the app counts as foreground if any foreground-importance process
		// lists this package. Below it, only the package of the single top task's activity is
		// compared.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
			for (ActivityManager.RunningAppProcessInfo processInfo : activityManager
					.getRunningAppProcesses()) {
				if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					for (String activeProcess : processInfo.pkgList) {
						if (activeProcess.equals(context.getPackageName())) {
							isInBackground = false;
						}
					}
				}
			}
		} else {
			List<ActivityManager.RunningTaskInfo> taskInfo = activityManager
					.getRunningTasks(1);
			// Relies on getRunningTasks(1) returning at least one task.
			ComponentName componentInfo = taskInfo.get(0).topActivity;
			if (componentInfo.getPackageName().equals(
					context.getPackageName())) {
				isInBackground = false;
			}
		}

		return isInBackground;
	}

	public static void cancelAllNotifications(Context context) {
		((NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}
}
