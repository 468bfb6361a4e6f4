/*
 * String keys and values shared by the push classes. PREFS_NAME and the KEY_* entries name
 * preference and bundle entries. ACTION_PUSH is the one action used for every local broadcast, and
 * KEY_CONFIG with the VALUE_* strings tells what a broadcast means.
 */
package com.just.mqtt;

public class PushConstants {
    
    /**
     * PushManager stores its settings as JSON in this preferences file, under KEY_SETTING_BEAN.
     */
    public static final String PREFS_NAME = "mqtt_sharedpreferences";
    public static final String KEY_IS_SET_PUSH_TIME = "spf_isset_push_time";
    public static final String KEY_START_PUSH_TIME = "spf_start_push_time";
    public static final String KEY_STOP_PUSH_TIME  = "spf_stop_push_time";
    public static final String KEY_EXIT  = "spf_exit";
    public static final String KEY_MQTT_CLIENT = "mqtt_client_key";
    public static final String KEY_RECEIVE_TOPIC = "bundle_receive_topic";
    public static final String KEY_RECEIVE_MSG_BEAN = "bundle_receive_msg_bean";
    public static final String KEY_SETTING_BEAN = "bk_setting_bean";
    
    /**
     * One action serves received messages, connection loss, settings updates and exit. Receivers
     * branch on the KEY_CONFIG extra.
     */
    public static final String ACTION_PUSH = "com.just.mqtt.pust.action";
    
    /**
     * Value of KEY_CONFIG when MqttCallbackHandler forwards a message, which comes with
     * KEY_RECEIVE_TOPIC and KEY_RECEIVE_MSG_BEAN.
     */
    public static final String VALUE_RECEIVE_MSG = "receive_msg";
    public static final String KEY_CONFIG = "config";
    public static final String VALUE_UPDATE_SETTING = "update_setting";
    /**
     * PushManager sends this value instead of VALUE_UPDATE_SETTING when no connection-related
     * setting changed since the last update broadcast.
     */
    public static final String VALUE_UPDATE_SETTING_WITH = "update_setting_with";
    public static final String VALUE_CONNECTION_LOST = "config_connection_lost";
    
    /**
     * PushManager.stopPush sends this value after setting the stored exit flag.
     */
    public static final String VALUE_CONFIG_EXIT = "config_exit";
}
