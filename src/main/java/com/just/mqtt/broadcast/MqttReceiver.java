/*
 * Starts or stops PushService in reaction to boot-completed and connectivity-change broadcasts,
 * and does nothing for either once PushConfig.isExit returns true. At boot the service starts only
 * if the network is available. On a connectivity change, a lost network sends the service a
 * "config_exit" local broadcast. A regained network starts the service only if its shared static
 * state is idle or exited.
 */
package com.just.mqtt.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.just.mqtt.service.PushService;
import com.just.mqtt.util.NetworkUtils;
import com.just.mqtt.util.PushConfig;

public class MqttReceiver extends BroadcastReceiver {
	private static final String LOG_TAG = "--MqttReceiver";

	private static final String BOOT_COMPLETED_ACTION =
			"android.intent.action.BOOT_COMPLETED";
	private static final String CONNECTIVITY_ACTION =
			"android.net.conn.CONNECTIVITY_CHANGE";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(BOOT_COMPLETED_ACTION)) {
			// 开机后
			if (!PushConfig.isExit(context)) {
				handleBootCompleted(context, intent);
			}
		} else if (intent.getAction().equals(CONNECTIVITY_ACTION)) {
			if (!PushConfig.isExit(context)) {
				handleNetworkChange(context, intent);
			}
		}
	}

	/**
	 * 开机后启动推送服务
	 */
	private void handleBootCompleted(Context context, Intent intent) {
		Log.d(LOG_TAG, "onReceive bootComp!");
		if (NetworkUtils.isNetworkAvailable(context)) {
			Intent service = new Intent(context, PushService.class);
			service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(service);
		}
	}

	/**
	 * 连接改变时处理推送请求
	 */
	private void handleNetworkChange(Context context, Intent intent) {
		Log.d(LOG_TAG, "onReceive networkChange!");
		// The exit request goes through LocalBroadcastManager, so it reaches the receiver
		// PushService registers in onCreate only while the service exists; with no registered
		// receiver the broadcast has no effect.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Bundle bundle = new Bundle();
			bundle.putString("config", "config_exit");
			Intent intent_to_service = new Intent("com.just.mqtt.pust.action");
			intent_to_service.putExtras(bundle);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent_to_service);
		} else if (PushService.serviceState == PushService.STATE_EXITED
				|| PushService.serviceState == PushService.STATE_IDLE) {// 退出后或还没启动
			context.startService(new Intent(context, PushService.class));
		}
	}

}
