/*
 * A process-wide singleton that the host app configures through chained calls and then applies.
 * init must run first. It binds the Context, loads the SettingBean from preferences, makes sure a
 * client ID exists, and fills broker settings and default topics from manifest meta-data. Setters
 * change the in-memory settings, and those that affect the MQTT connection also mark
 * settingsChanged. applySettings saves the settings, schedules the push alarm, and then either
 * starts PushService or tells the running service by broadcast whether connection settings
 * changed. The push-time and enable flags are not kept in the bean; they go straight to
 * PushConfig.
 */
package com.just.mqtt;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.just.mqtt.bean.SettingBean;
import com.just.mqtt.bean.SettingJsonUtils;
import com.just.mqtt.service.PushService;
import com.just.mqtt.util.ClientIdGenerator;
import com.just.mqtt.util.ClientIdStore;
import com.just.mqtt.util.NetworkUtils;
import com.just.mqtt.util.PushAlarmScheduler;
import com.just.mqtt.util.PushConfig;

import java.util.ArrayList;

public class PushManager {
    
    private static final String LOG_TAG = "--MQTTPush";
    
    /**
     * These are compared with PushService.serviceState. applySettings starts the service only in
     * STATE_STOPPED or STATE_ERROR.
     */
    public static final int STATE_STOPPED = 0;
    public static final int STATE_STARTING = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_ERROR = 3;

    /**
     * Created eagerly. context, prefs and settings stay null until init runs, so every other
     * method depends on init having been called.
     */
    private static PushManager INSTANCE = new PushManager();

    private SharedPreferences prefs;
    private SettingBean settings;
    /**
     * Set by the setters that change topics, QoS, clean session or client ID. Reset only after an
     * update broadcast in applySettings.
     */
    private boolean settingsChanged = false;
    private Context context;
    
    private PushManager() { }
    
    public static PushManager getInstance() {
        return INSTANCE;
    }
    
    /**
     * 初始化
     * @param ctx  上下文
     * @return     Push管理器
     */
    public PushManager init(Context ctx) {
        this.context = ctx;

        // 获取配置
        prefs = ctx.getSharedPreferences(PushConstants.PREFS_NAME, Context.MODE_PRIVATE);
        // loadSettings returns a fresh SettingBean when nothing is stored yet.
        settings = loadSettings();
        
        // 客户端ID
        if (TextUtils.isEmpty(settings.getClientId())) {
            // If the saved settings have no ID, the ID kept by ClientIdStore is reused, and a new
            // one is generated and stored only when both are empty.
            String clientId = ClientIdStore.read();
            // 首次生成客户端ID
            if (TextUtils.isEmpty(clientId)) {
                clientId = ClientIdGenerator.generate();
                ClientIdStore.write(clientId);
                Log.d(LOG_TAG, "生成clientID：" + clientId);
            }
            settings.setClientId(clientId);
        }
        // Brings the store in line with the settings. For example, settings loaded from
        // preferences hold "abc" while the store is empty or holds "xyz", so "abc" is written.
        String clientId = ClientIdStore.read();
        if (TextUtils.isEmpty(clientId) || !clientId.equals(settings.getClientId())) {
            ClientIdStore.write(settings.getClientId());
        }
        
        // MQTT配置
        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(
                    ctx.getPackageName(), PackageManager.GET_META_DATA);
            // Manifest meta-data overwrites the stored server, credentials and QoS on every init.
            // If the lookup throws, the catch skips the remaining lines, so the default topics are
            // not added.
            settings.setServerUri(ai.metaData.getString("mqtt_server_address"));
            settings.setUsername(ai.metaData.getString("mqtt_username"));
            settings.setPassword(ai.metaData.getString("mqtt_password"));
            settings.setQos(ai.metaData.getInt("mqtt_qos"));
            String appCode = ai.metaData.getString("mqtt_app_code");
            // Adds the two default topics, the app code and app code plus client ID. For example,
            // "app1" and "app1/abc".
            settings.addTopic(appCode);
            settings.addTopic(appCode + "/" + settings.getClientId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // 重置退出标记
        PushConfig.setExit(ctx, false);
        
        return INSTANCE;
    }
    
    /**
     * 消息提醒方式
     * @param msgMode 1通知栏;2Toast;3对话框
     * @return  推送管理器
     */
    public PushManager setMsgMode(int msgMode) {
        // Does not mark settingsChanged, so applySettings reports VALUE_UPDATE_SETTING_WITH unless
        // another setter ran. The same holds for the notify sound and vibrate setters.
        settings.setMsgMode(msgMode);
        return INSTANCE;
    }
    
    /**
     * 添加订阅主题
     * @param topic   主题
     * @return        推送管理器
     */
    public PushManager addTopic(String topic) {
        settings.addTopic(topic);
        settingsChanged = true;
        return INSTANCE;
    }
    
    /**
     * 移除订阅主题
     * @param  topic  主题
     * @return        推送管理器
     */
    public PushManager removeTopic(String topic) {
        settings.removeTopic(topic);
        settingsChanged = true;
        return INSTANCE;
    }
    
    /**
     * 重置订阅主题
     * @return 推送管理器
     */
    public PushManager resetTopics() {
        // Replaces all topics with just the two defaults that init builds from the manifest app
        // code.
        settings.clearTopics();
        settingsChanged = true;
        
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            
            String appCode = ai.metaData.getString("mqtt_app_code");
            settings.addTopic(appCode);
            settings.addTopic(appCode + "/" + settings.getClientId());
            
        } catch (Exception e) {
            e.printStackTrace();
        }

        return INSTANCE;
    }
    
    /**
     * 清空订阅主题
     * @return 推送管理器
     */
    public PushManager clearTopics() {
        settings.clearTopics();
        settingsChanged = true;
        return INSTANCE;
    }
    
    /**
     * 设置QoS等级
     * @param qos  QoS等级
     * @return     推送管理器
     */
    public PushManager setQos(int qos) {
        settings.setQos(qos);
        settingsChanged = true;
        return INSTANCE;
    }
    
    /**
     * 设置是否清除会话
     * @param cleanSession   true清除;false保存
     * @return               推送管理器
     */
    public PushManager setCleanSession(boolean cleanSession) {
        settings.setCleanSession(cleanSession);
        settingsChanged = true;
        return INSTANCE;
    }
    
    /**
     * 设置通知是否响铃
     * @param notifySound     true响铃;false不响铃
     * @return                推送管理器
     */
    public PushManager setNotifySound(boolean notifySound) {
        settings.setNotifySound(notifySound);
        return INSTANCE;
    }
    
    /**
     * 设置通知是否震动
     * @param notifyVibrate  true震动;false不震动
     * @return           推送管理器
     */
    public PushManager setNotifyVibrate(boolean notifyVibrate) {
        settings.setNotifyVibrate(notifyVibrate);
        return INSTANCE;
    }
    
    /**
     * 设置是否推送
     * @param enablePush 推送标识
     * @return           推送管理器
     */
    public PushManager setPushEnabled(boolean enablePush) {
        // The enabled flag is stored at once. Disabling also cancels the alarm, while enabling
        // schedules one only at the next applySettings.
        PushConfig.setPushTimeSet(context, enablePush);
        if (!enablePush) {
            PushAlarmScheduler.destroyTimer(context);
        }
        return INSTANCE;
    }
    
    /**
     * 是否启动推送
     * @return 启动标识
     */
    public boolean isPushEnabled() {
        return PushConfig.isPushTimeSet(context);
    }
    
    /**
     *  设置开始推送时间
     * @param time  开始时间
     * @return      推送管理器
     */
    public PushManager setStartTime(int time) {
        // Push times are stored straight through PushConfig, outside the SettingBean.
        // applySettings uses the start time when it schedules the alarm.
        PushConfig.setStartPushTime(context, time);
        return INSTANCE;
    }
    
    /**
     * 获取开启推送时间
     * @return 推送时间
     */
    public int getStartTime() {
        return PushConfig.getStartPushTime(context);
    }
    
    /**
     * 设置结束推送时间
     * @param time  结束时间
     * @return      推送管理器
     */
    public PushManager setStopTime(int time) {
        PushConfig.setStopPushTime(context, time);
        return INSTANCE;
    }
    
    /**
     *  获取结束推送时间
     * @return 推送时间
     */
    public int getStopTime() {
        return PushConfig.getStopPushTime(context);
    }
    
    /**
     * 收到消息，点击通知要打开的Activity
     * @param activity 要打开的Activity
     * @return         推送管理器
     */
    public PushManager setActivityClass(Class<?> activity) {
        if (activity == null) {
            settings.setActivityCls(null);
        } else {
            // Only the class name is kept, so the bean can be saved as JSON.
            settings.setActivityCls(activity.getName());
        }
        return INSTANCE;
    }
    
    /**
     * 重置Activity
     * @return 推送管理器
     */
    public PushManager resetActivityClass() {
        settings.setActivityCls(null);
        return INSTANCE;
    }
    
    /**
     * 设置执行的Service
     * @param service  执行的Service
     * @return         推送管理器
     */
    public PushManager setServiceClass(Class<?> service) {
        if (service == null) {
            settings.setServiceCls(null);
        } else {
            settings.setServiceCls(service.getName());
        }
        return INSTANCE;
    }
    
    /**
     * 重置service
     * @return 推送管理器
     */
    public PushManager resetServiceClass() {
        settings.setServiceCls(null);
        return INSTANCE;
    }
    
    /**
     * 设置收到消息时执行的Service，同setServiceClass
     * @param handler  执行的Service
     * @return         推送管理器
     */
    public PushManager setHandlerClass(Class<?> handler) {
        return setServiceClass(handler);
    }
    
    /**
     * 设置客户端ID
     * @param clientId  客户端ID
     * @return          推送管理器
     */
    public PushManager setClientId(String clientId) {
        // Only IDs of 1 to 23 characters are accepted, the client ID limit of MQTT 3.1. Other IDs
        // are logged and ignored, and nothing changes.
        if (clientId.length() < 1 || clientId.length() > 23) { 
            Log.e(LOG_TAG, "设置客户ID出错，客户ID介于1和23个字符长度!");
            return INSTANCE;
        }

        String appCode = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            appCode = ai.metaData.getString("mqtt_app_code");
            // The per-client topic built from the old ID is removed before the ID is replaced.
            removeTopic(appCode + "/" + settings.getClientId());
            
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        settings.setClientId(clientId);
        ClientIdStore.write(clientId);
        // Adds the per-client topic built from the new id.
        addTopic(appCode + "/" + clientId);
        settingsChanged = true;
        return INSTANCE;
    }
    
    /**
     * 客户端ID
     * @return 客户端ID
     */
    public String getClientId() {
        return settings.getClientId();
    }
    
    /**
     * 订阅主题
     * @return 主题列表
     */
    public ArrayList<String> getTopics() {
        return settings.getTopicList();
    }
    
    /**
     * 恢复默认设置
     */
    public void reset() {
        // Drops every setting, including the client ID and topics, then saves and applies the
        // defaults right away.
        settings = new SettingBean();
        settingsChanged = true;
        applySettings();
    }
    
    /**
     * 应用设置.
     */
    public void applySettings() {
        // Settings are saved first, so they persist even when the method returns early because
        // there is no network.
        saveSettings();
        
        // 已开启推送则设置定时
        if (PushConfig.isPushTimeSet(context)) {
            // The alarm is created from the stored start time whenever push is enabled, before the
            // network check.
            PushAlarmScheduler.createTimer(context, PushConfig.getStartPushTime(context));
        }
        
        // 网络不可用则不处理
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Log.e(LOG_TAG, "Network is unavailable!");
            return;
        }
        
        // serviceState状态检测
        if (PushService.serviceState == PushManager.STATE_ERROR 
                || PushService.serviceState == PushManager.STATE_STOPPED) {
            Log.d(LOG_TAG, "starting PushService..");
            // A stopped or failed service is just started, and no update broadcast is sent.
            context.startService(new Intent(context, PushService.class));
        } 
        // 更新设置并应用
        else {
            Log.d(LOG_TAG, "updating setting");
            Bundle bundle = new Bundle();
            // Tells the running service whether connection settings changed. The flag is cleared
            // only on this path.
            if (settingsChanged) {
                bundle.putString(PushConstants.KEY_CONFIG, PushConstants.VALUE_UPDATE_SETTING);
            } else {
                bundle.putString(PushConstants.KEY_CONFIG, PushConstants.VALUE_UPDATE_SETTING_WITH);
            }
            Intent intent = new Intent(PushConstants.ACTION_PUSH);
            intent.putExtras(bundle);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            settingsChanged = false;
        }
    }
    
    /**
     * 停止推送
     */
    public void stopPush() {
        // The exit flag is saved before the broadcast, and the service receives VALUE_CONFIG_EXIT
        // through the shared action.
        PushConfig.setExit(context, true);
        Bundle bundle = new Bundle();
        bundle.putString(PushConstants.KEY_CONFIG, PushConstants.VALUE_CONFIG_EXIT);
        // 发送本地广播
        Intent intent = new Intent(PushConstants.ACTION_PUSH);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    
    /**
     * 启动推送
     */
    public void startPush() {
        // Clears the exit flag before starting the service. The start does not depend on network
        // state or service state.
        PushConfig.setExit(context, false);
        context.startService(new Intent(context, PushService.class));
    }
    
    /**
     * 加载设置.
     * @return 设置
     */
    private SettingBean loadSettings() {
        SettingBean sBean = new SettingBean();
        // A missing key gives "", which keeps the default bean.
        String json = prefs.getString(PushConstants.KEY_SETTING_BEAN, "");
        if (!TextUtils.isEmpty(json)) {
            sBean = SettingJsonUtils.fromJson(json);
        }
        return sBean;
    }
    
    /**
     * 存储设置.
     */
    private void saveSettings() {
        SharedPreferences.Editor editor = prefs.edit();
        
        try {
            editor.putString(PushConstants.KEY_SETTING_BEAN, SettingJsonUtils.toJson(settings));
            // commit() writes synchronously. A failure here is only logged, and the settings stay
            // in memory.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
