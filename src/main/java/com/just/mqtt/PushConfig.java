/*
 * Compile-time settings for the push connection: broker address, clean-session flag, QoS,
 * auto-reconnect, credentials, app code, keep-alive and retry count. Of these, MqttConsumer reads
 * only USERNAME and PASSWORD, in its constructor.
 */
package com.just.mqtt;

/**
 * 配置参数.
 * 
 */
final public class PushConfig {
    /**
     * 服务器地址.
     */
    public static final String SERVER_ADDRESS = "tcp://172.16.1.211:1883";
    /**
     * Clean Session是MQTT协议的一个标记位，clean session=false表示在客户端断开后，服务端仍然为客户端保存丢失期间的消息，
     * 这样当客户端再次连接时，还会将消息推送给客户端
     */
    public static final boolean CLEAN_SESSION = false;
    /**
     * QOS服务质量等级0,1,2  
     * 1  :     至少传递一次消息，但消息会重复
     * 2  :     消息传递一次，并且只传递一次，但资源消耗较大
     */
    public static final int QOS_LEVEL = 1;
    
    /**
     * 是否自动重连.
     */
    public static final boolean AUTO_RECONNECT = false;
    
    /**
     * MqttConsumer sets these as the connection credentials whenever USERNAME is non-empty.
     */
    public static final String USERNAME = "YOUR_MQTT_USERNAME";
    public static final String PASSWORD = "YOUR_MQTT_PASSWORD";
    public static final String APP_CODE = "YOUR_APP_CODE";
    
    /**
     * 心跳间隔，3分钟
     */
    public static final int KEEP_ALIVE_MS = 180000;
    
    public static final int MAX_RETRY_COUNT = 3;

}
