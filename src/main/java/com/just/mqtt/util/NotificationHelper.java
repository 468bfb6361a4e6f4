/*
 * Wraps PackageManager lookups about the app that owns the given Context: its icon, label,
 * version, permissions, signature and launch intents. Each query catches its own exceptions, logs
 * most of them and returns null, so callers must handle null results. The two intent builders take
 * the first activity that answers MAIN with the LAUNCHER category and turn it into an intent that
 * can start it.
 */
package com.just.mqtt.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class NotificationHelper {
	private static final String TAG = "Info";
	private PackageManager packageManager = null;
	private Context context = null;

	public NotificationHelper(Context context) {
		this.packageManager = context.getPackageManager();
		this.context = context;

	}

	/**
	 * 获取应用程序图标
	 */
	public Drawable getAppIcon() {
		Drawable drawable = null;
		try {
			// 通过传入包名作为参数得到此程序的ApplicationInfo，从而得到图标信息
			drawable = packageManager.getApplicationInfo(context.getPackageName(), 0).loadIcon(packageManager);
		} catch (Exception e) {
			Log.e(TAG, "获取应用图标失败：" + e.getMessage());
		}
		return drawable;
	}

	/**
	 * 获取程序的包名
	 */
	public String getPackageName() {
		String packageName = null;
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			packageName = packageInfo.packageName;
		} catch (Exception e) {
			Log.e(TAG, "error:" + e.getMessage());
			e.printStackTrace();
		}
		return packageName;
	}

	/**
	 * 获取启动部分的名称
	 */
	public String getLauncherActivityName() {
		String activityName = null;
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			ActivityInfo[] activities = packageInfo.activities;
			// Takes the first activity declared in the package, which need not be the launcher
			// activity; an empty or missing activity array throws, and the catch turns that into
			// null.
			activityName = activities[0].name;// 得到第一个activity名
		} catch (Exception e) {
			Log.e(TAG, "error:" + e.getMessage());
			activityName = null;
		}
		return activityName;
	}

	/**
	 * 获取程序的启动页
	 */
	public Intent getLaunchIntent(String packageName) {
		try {
			
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			mainIntent.setPackage(packageInfo.packageName);

			// iterator().next() throws when no launcher activity matches, and the catch below
			// turns that into a null result; otherwise the first match is used.
			ResolveInfo info = packageManager.queryIntentActivities(mainIntent, 0).iterator().next();
			if (info != null) {
				String className = info.activityInfo.name;

				// Class.forName uses this class's loader, so it resolves only activities loadable
				// in the current process; for any other class it throws and the method returns
				// null.
				Class cls = Class.forName(className);
				Intent intent = new Intent(context, cls);
				intent.setAction("android.intent.action.MAIN");
				intent.addCategory("android.intent.category.LAUNCHER");
				// NEW_TASK lets the intent start from a non-activity context such as a service,
				// and RESET_TASK_IF_NEEDED brings up an existing task the way a launcher tap does.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				return intent;
			}
		} catch (Exception e) {
		}
		return null;
	}

	public Intent getMainIntent(String packageName) {
		
		try {
			// Resolves the launcher activity of this app's own package, whose name comes from
			// getPackageName().
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			mainIntent.setPackage(packageInfo.packageName);

			ResolveInfo info = packageManager.queryIntentActivities(mainIntent, 0).iterator().next();
			if (info != null) {
				String _packageName = info.activityInfo.packageName;
				String className = info.activityInfo.name;
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				// An explicit ComponentName built from the package and class strings needs no
				// class loading, unlike the intent built in getLaunchIntent.
				ComponentName cn = new ComponentName(_packageName,className);
				intent.setComponent(cn);
				return intent;
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * 获取程序版本号
	 */
	public String getVersionName() {
		String version = null;
		try {
			version = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			Log.e(TAG, "获取程序版本号失败：" + e.getMessage());
		}
		return version;
	}

	/**
	 * 获取程序的名字
	 */
	public String getAppLabel() {
		String applicationName = null;
		try {
			applicationName = packageManager.getApplicationInfo(context.getPackageName(), 0).loadLabel(packageManager).toString();
		} catch (Exception e) {
			Log.e(TAG, "获取程序的名字 失败：" + e.getMessage());
		}
		return applicationName;
	}

	/**
	 * 获取程序的权限
	 */
	public String[] getPermissions() {
		String[] permissions = null;
		try {
			// 这里getPackageInfo方法中的参数指定了PackageManager.GET_PERMISSIONS
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),
					PackageManager.GET_PERMISSIONS);
			permissions = packageInfo.requestedPermissions;
		} catch (Exception e) {
			Log.e(TAG, "获取程序的权限失败：" + e.getMessage());
		}
		return permissions;
	}

	/**
	 * 获取程序的签名
	 */
	public String getSignature() {
		String signature = null;
		try {
			// 这里PackageManager参数GET_SIGNATURES必选，否则不能得到签名
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;
			// Returns the first signature encoded as hex characters; the GET_SIGNATURES flag above
			// is what fills the array.
			signature = signatures[0].toCharsString();
		} catch (Exception e) {
			Log.e(TAG, "获取程序的签名失败：" + e.getMessage());
		}
		return signature;
	}

	/**
	 * Returns null when the package name is not found; the declared return type is the broader
	 * PackageItemInfo.
	 */
	public PackageItemInfo getApplicationInfo() {
		ApplicationInfo info = null;
		try {
			info = packageManager.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info;
	}
}
