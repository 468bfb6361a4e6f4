/*
 * Keeps an MQTT client connected in the background and turns each "receive_msg" local broadcast
 * into a notification, toast or dialog, plus optional callback service and activity.
 * onStartCommand checks the stored exit flag and the push-time window. startPushClient then loads
 * settings from SharedPreferences, builds the client and starts a thread that connects, subscribes
 * and polls the connection. Control requests arrive as local broadcasts on
 * "com.just.mqtt.pust.action", told apart by their "config" extra. The static serviceState is
 * shared with MqttReceiver, which reads it to decide whether to start the service again.
 */
package com.just.mqtt.service;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.just.mqtt.MqttConsumer;
import com.just.mqtt.bean.MessageBean;
import com.just.mqtt.bean.SettingBean;
import com.just.mqtt.bean.SettingJsonUtils;
import com.just.mqtt.util.NotificationHelper;
import com.just.mqtt.util.PushAlarmScheduler;
import com.just.mqtt.util.PushConfig;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements Runnable so the service object itself is the body of pushThread.
 */
public class PushService extends Service implements Runnable {
	// ====================================================================//
	// member variables.
	private static final String LOG_TAG = "--PushService";// log自定义
	/**
	 * Passed straight to Thread.sleep, so the thread checks the connection every 10.8 s, and after
	 * the retries run out it waits ten times that, 108 s.
	 */
	private static final int KEEP_ALIVE_INTERVAL = 10800;// 心跳时间间隔(ms)
	/**
	 * After 3 reconnect attempts the push thread pauses, and the receiver stops restarting the
	 * client on a lost connection.
	 */
	private static final int MAX_RETRY_COUNT = 3;// 重试次数
	private static final String NOTIFICATION_CHANNEL_ID = "mqtt_push";// 通知渠道
	/**
	 * Written by the push thread, reset by startPushClient and read by the receiver's
	 * connection-lost branch.
	 */
	private int retryCount;

	public static final int STATE_IDLE = 0;// 服务空闲
	public static final int STATE_CREATED = 1;// 服务创建
	public static final int STATE_RUNNING = 2;// 服务运行
	public static final int STATE_EXITED = 3;// 服务退出
	/**
	 * Static so MqttReceiver can read it without a service instance; each new instance resets it
	 * to STATE_IDLE in the constructor.
	 */
	public static int serviceState;// 服务状态

	/**
	 * Set before startPushClient so repeated start commands do not build a second client.
	 */
	public boolean initializing;// 初始化标志

	private MqttConsumer mqttClient;
	private SettingBean settings;
	private SharedPreferences preferences;
	private PushActionReceiver pushReceiver;
	private Thread pushThread;
	/**
	 * Serves as both notification id and PendingIntent request code; it starts at 1 and grows
	 * after each posted notification, so notifications don't replace one another.
	 */
	private int notificationId;
	private Toast toast;
	private AlertDialog dialog;
	private AlertDialog.Builder dialogBuilder;

	// ====================================================================//
	// override methods.
	public PushService() {
		notificationId = 1;
		retryCount = 0;
		serviceState = STATE_IDLE;
		initializing = false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		serviceState = STATE_CREATED;

		// Defaults until loadSettings finds stored JSON.
		settings = new SettingBean();

		preferences = getSharedPreferences(
				"mqtt_sharedpreferences", MODE_PRIVATE);

		// Only LocalBroadcastManager broadcasts from this process reach this receiver,
		// MqttReceiver's exit request among them; it is unregistered in onDestroy.
		pushReceiver = new PushActionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.just.mqtt.pust.action");
		LocalBroadcastManager.getInstance(this).registerReceiver(
				pushReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A true "spf_exit" makes every start command stop the service without connecting.
		boolean exit = preferences.getBoolean("spf_exit", false);
		if (exit) {
			Log.e(LOG_TAG, "推送功能已被关闭");
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		// Minutes since midnight, compared directly with the configured start and stop times; e.g.
		// 08:30 gives 8*60+30 = 510.
		int now = hour * 60 + minute;
		int startTime = PushConfig.getStartPushTime(getApplicationContext());
		int stopTime = PushConfig.getStopPushTime(getApplicationContext());
		boolean isSetPushTime = PushConfig.isPushTimeSet(getApplicationContext());
		Log.i(LOG_TAG, "isSetPushTime=" + isSetPushTime + " startTime=" + startTime + " stopTime=" + stopTime + " nowTime=" + now);

		// With no push time set the service always connects; otherwise only when start <= now <
		// stop. E.g. start 480, stop 1320: now 510 connects, now 1320 stops the service.
		if (!isSetPushTime || (now >= startTime && now < stopTime)) {
			// A start command while the client is connected, or while initializing is set, leaves
			// the current client alone.
			if (mqttClient == null || !mqttClient.isConnected()) {
				if (!initializing) {
					Log.d(LOG_TAG, "Initializing PushService..");
					initializing = true;
					startPushClient();
				}
			}
		} else {
			Log.e(LOG_TAG, "不在接收消息时间");
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
		// The push thread and the client end with the service, as on "config_exit".
		try {
			// The empty catch covers a service destroyed before any thread was started, when
			// pushThread is still null.
			pushThread.interrupt();// 中断线程
		} catch (Exception e) {
		}
		if (mqttClient != null) {
			mqttClient.disconnect();// 关闭客户端
		}
		// Back to idle, so MqttReceiver starts the service again on the next connectivity change
		// with network.
		serviceState = STATE_IDLE;
	}

	// ====================================================================//
	// custom methods.

	/**
	 * 启动并连接、配置推送服务
	 */
	private void startPushClient() {
		// Settings are reloaded first so the new client gets the latest server URI, client id and
		// credentials.
		loadSettings();

		// 初始化客户端
		if (mqttClient != null) {
			// The previous client is disconnected and its thread interrupted before a new pair is
			// made; the old thread ends at its next sleep or loop check.
			mqttClient.disconnect();
			mqttClient = null;
		}
		if (pushThread != null) {
			try {
				pushThread.interrupt();
			} catch (Exception ex) {
			}
		}
		// Each restart gets a fresh set of reconnect attempts.
		retryCount = 0;
		mqttClient = new MqttConsumer(this, settings.getServerUri(), settings.getClientId());
		// 设置用户名
		if (!TextUtils.isEmpty(settings.getUsername())) {
			mqttClient.setUserName(settings.getUsername());
		}
		// 设置密码
		if (!TextUtils.isEmpty(settings.getPassword())) {
			mqttClient.setPassword(settings.getPassword());
		}
		mqttClient.setCleanSession(settings.getCleanSession());
		// 启动线程
		try {
			// The thread runs this object's run(), which does the connecting, so startPushClient
			// returns without waiting on the network.
			pushThread = new Thread(this);
			pushThread.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (PushConfig.isPushTimeSet(getApplicationContext())) {
			PushAlarmScheduler.createTimer(getApplicationContext(), PushConfig.getStopPushTime(
					getApplicationContext()));
		}
		// Marked running once the thread starts, before any connection is made.
		serviceState = STATE_RUNNING;
		Log.d(LOG_TAG, "初始化完成");
	}

	@Override
	public void run() {
		Log.d(LOG_TAG, "Push Thread is starting.");
		try {

			// Topics are subscribed after each successful connect, since with a clean session the
			// broker drops earlier subscriptions.
			if (mqttClient.connect()) {
				subscribeTopics();
			}

			// 不断检测连接状态
			while (!Thread.interrupted()) {
				if (mqttClient == null || !mqttClient.isConnected()) {
					Log.d(LOG_TAG, "连接异常断开");
					// Trace with the link down: attempts come about 10.8 s apart as retryCount
					// goes 0, 1, 2; at 3 the thread sleeps 108 s, resets to 0 and tries again.
					// retryCount is not reset by a successful reconnect, so it counts every
					// attempt since the last startPushClient.
					if (retryCount >= MAX_RETRY_COUNT) {
						Thread.sleep(KEEP_ALIVE_INTERVAL * 10);// 重试次数用完后等待再重新连接
						retryCount = 0;
					}

					if (mqttClient.connect()) {
						subscribeTopics();
					}
					retryCount++;
				}

				Thread.sleep(KEEP_ALIVE_INTERVAL);
			}
		} catch (InterruptedException ex) {
		} catch (Exception ex) {
			Log.e(LOG_TAG, "推送服务线程异常");
			ex.printStackTrace();
		}
		Log.e(LOG_TAG, "Push Thread stopped.");

	}

	/**
	 * 引用存在SharePreferences里的配置
	 */
	private void loadSettings() {
		// Stored as JSON under "bk_setting_bean"; with nothing stored, the current settings object
		// is kept.
		String json = preferences.getString("bk_setting_bean", "");
		if (!TextUtils.isEmpty(json)) {
			settings = SettingJsonUtils.fromJson(json);
		}
	}

	/**
	 * 订阅topic
	 */
	private void subscribeTopics() {
		// Every topic is paired with the one configured QoS, e.g. topics [a, b] with QoS 1 give
		// qos [1, 1]; an empty list leads to subscribe with two empty arrays.
		ArrayList<String> list = settings.getTopicList();
		String[] topics = new String[list.size()];
		for (int i = 0; i < topics.length; i++) {
			topics[i] = list.get(i);
		}

		int[] qos = new int[topics.length];
		for (int i = 0; i < qos.length; i++) {
			qos[i] = settings.getQos();
		}

		mqttClient.subscribe(topics, qos);
	}

	private void showToast(MessageBean msg) {
		String msg_content = msg.getBody().getText();
		// One Toast is reused, so a new message replaces the text on screen instead of queueing
		// another toast.
		if (toast == null) {
			toast = Toast.makeText(PushService.this, msg_content,
					Toast.LENGTH_SHORT);
			toast.show();
		} else {
			toast.setText(msg_content);
			toast.show();
		}
	}

	private void showNotification(String topic, MessageBean msg) {
		String msg_content = msg.getBody().getText();
		try {
			NotificationHelper notificationHelper = new NotificationHelper(
					PushService.this);
			// 点击notification要跳转的intent
			Intent notifyIntent = notificationHelper.getLaunchIntent(notificationHelper.getPackageName());
			// These extras hand the topic and message to the activity opened by a tap.
			notifyIntent.putExtra("bundle_receive_topic", topic);
			notifyIntent.putExtra("bundle_receive_msg_bean", msg);
			// 获取NotificationManager实例
			NotificationManager notificationManager = (NotificationManager) PushService.this.getSystemService(Context.NOTIFICATION_SERVICE);
			// 定义Notification的各种属性
			// One request code per notification, so each tap opens with its own message.
			PendingIntent pendingIntent = PendingIntent.getActivity(
					PushService.this, notificationId, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			String contentTitle = notificationHelper.getAppLabel();
			Notification.Builder builder = new Notification.Builder(PushService.this);
			// 8.0起通知须属于一个通知渠道才会显示
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Creating a channel that already exists with the same values does nothing, so
				// repeating it for each message changes nothing.
				notificationManager.createNotificationChannel(new NotificationChannel(
						NOTIFICATION_CHANNEL_ID, "推送消息", NotificationManager.IMPORTANCE_DEFAULT));
				builder.setChannelId(NOTIFICATION_CHANNEL_ID);
			}
			builder.setSmallIcon(notificationHelper.getApplicationInfo().icon);// 设置通知显示的图标
			builder.setTicker(msg_content);// 显示在状态栏中的提示信息
			builder.setWhen(System.currentTimeMillis());// 设置通知产生的时间
			builder.setContentTitle(contentTitle).setContentText(msg_content)
					.setContentIntent(pendingIntent);
			Notification notification = builder.build();
			notification.number = 1;
			// FLAG_AUTO_CANCEL removes the notification once it is tapped.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			if (settings.getNotifySound()) {
				notification.defaults |= Notification.DEFAULT_SOUND;// 设置铃声
			}
			if (settings.getNotifyVibrate()) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;// 设置震动
			}
			notificationManager.notify(notificationId, notification);
			// Incremented only after notify succeeds; after an exception the next message reuses
			// the id.
			notificationId++;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showDialog(MessageBean msg) {
		// Only one message dialog shows at a time: the old one is dismissed before the shared
		// builder is refilled.
		if (dialog != null) {
			dialog.dismiss();
		}
		String msg_content = msg.getBody().getText();
		NotificationHelper notificationHelper = new NotificationHelper(
				PushService.this);
		if (dialogBuilder == null) {
			dialogBuilder = new AlertDialog.Builder(PushService.this);
		}
		dialogBuilder.setTitle(notificationHelper.getAppLabel());
		dialogBuilder.setMessage(msg_content);
		dialogBuilder.setPositiveButton("确定", new DismissDialogListener(
				this));
		dialog = dialogBuilder.create();
		// A Service has no activity window, so the dialog needs a system window type to appear at
		// all.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		// Only the button closes the dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Handles each local broadcast on the main thread and dispatches on the "config" extra; the
	 * fields it changes are also used by the push thread.
	 */
	private class PushActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.just.mqtt.pust.action")) {
				String config = intent.getStringExtra("config");
				if (config.equals("receive_msg")) {// 收到消息
					String topic = intent.getStringExtra("bundle_receive_topic");
					MessageBean msg = (MessageBean) intent.getSerializableExtra("bundle_receive_msg_bean");
					if (msg != null) {
						// 消息提醒方式
						switch (settings.getMsgMode()) {
							case 1:// 通知栏
								showNotification(topic, msg);
								break;
							case 2:// Toast
								showToast(msg);
								break;
							case 3:// 对话框
								showDialog(msg);
								break;
							default:
								break;
						}
						// 启动要回调的服务
						if (!TextUtils.isEmpty(settings.getServiceCls())) {
							try {
								// If the class name from settings can't be loaded, the error is
								// logged and the activity callback still runs.
								Class<?> cls = Class.forName(settings.getServiceCls());
								Intent callbackIntent = new Intent(PushService.this, cls);
								callbackIntent.putExtra("bundle_receive_topic", topic);
								callbackIntent.putExtra("bundle_receive_msg_bean", msg);
								startService(callbackIntent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// 启动要回调的Activity
						if (!TextUtils.isEmpty(settings.getActivityCls())) {
							try {
								Class<?> cls = Class.forName(settings.getActivityCls());
								Intent callbackIntent = new Intent(PushService.this, cls);
								callbackIntent.putExtra("bundle_receive_topic", topic);
								callbackIntent.putExtra("bundle_receive_msg_bean", msg);
								// NEW_TASK is required to start an activity from a non-activity
								// context such as a Service.
								callbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(callbackIntent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} else if (config.equals("update_setting")) {
					Log.d(LOG_TAG, "BroadcastReceiver : 更新配置并重启服务");
					// Goes through startPushClient, so retryCount resets and a new client and
					// thread replace the old ones.
					startPushClient();
				} else if (config.equals("update_setting_with")) {
					Log.d(LOG_TAG, "BroadcastReceiver : 更新配置不重启服务");
					// The running client keeps the URI, id and credentials it was built with,
					// while later subscribes, notifications and callbacks use the new values.
					loadSettings();
				} else if (config.equals("config_connection_lost")) {
					Log.d(LOG_TAG, "BroadcastReceiver : 连接丢失");
					// Restarts only while retryCount is below 3; after that, reconnecting is left
					// to the push thread's loop.
					if (retryCount < MAX_RETRY_COUNT) {
						startPushClient();
					}
				} else if (config.equals("config_exit")) {
					Log.d(LOG_TAG, "BroadcastReceiver : 退出");
					// Set so MqttReceiver treats the service as exited; onDestroy, triggered by
					// stopSelf, later sets it to idle.
					serviceState = STATE_EXITED;
					try {
						pushThread.interrupt();// 中断线程
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (mqttClient != null) {
						mqttClient.disconnect();// 关闭客户端
					}
					stopSelf();// 关闭服务
				}
			}
		}
	}

}
