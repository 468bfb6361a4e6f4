/*
 * Wraps a synchronous Paho MqttClient that keeps message state in the app's cache directory and
 * reports to an MqttCallbackHandler. The constructor builds the client, and the setters only
 * change connectOptions. Those option changes reach the broker only at the next real call to
 * connect(). subscribe acts only while connected, so connect() has to succeed first. Every method
 * catches and logs exceptions instead of throwing them, so callers learn the outcome only from
 * return values and isConnected().
 */
package com.just.mqtt;

import android.content.Context;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;

/**
 * MQTT消费者.
 * 
 */
public class MqttConsumer {

    private static final String LOG_TAG = "--MQTTConsumer";

    /** 服务器. */
    private MqttClient mqttClient;
    /** 客户ID. */
    private String clientId;
    /** 连接选项. */
    private MqttConnectOptions connectOptions = new MqttConnectOptions();
    /** 存储. */
    private MqttDefaultFilePersistence persistence;

    /**
     * MQTT消费者
     * @param context 上下文
     * @param serverURI 服务器地址
     * @param clientID  客户ID
     */
    public MqttConsumer(Context context, String serverURI, String clientID) {
        this.clientId = clientID;

        // The PushConfig credentials are applied only when USERNAME is non-empty. setUserName and
        // setPassword can replace them before connecting.
        if (PushConfig.USERNAME != null && PushConfig.USERNAME.length() > 0) {
            connectOptions.setUserName(PushConfig.USERNAME);
            connectOptions.setPassword(PushConfig.PASSWORD.toCharArray());
        }

        try {
            // MqttDefaultFilePersistence keeps files for in-flight QoS 1 and 2 messages under this
            // directory, so a session that was not cleaned can resume them.
            String tmpDir = context.getCacheDir().getAbsolutePath();

            persistence = new MqttDefaultFilePersistence(tmpDir);

            mqttClient = new MqttClient(serverURI, this.clientId, persistence);
            // The callback is set before any connect, so messages or a connection loss that come
            // right after connecting still reach the handler.
            mqttClient.setCallback(new MqttCallbackHandler(context));

            
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * 设置用户名
     * @param username
     */
    public void setUserName(String username) {
        connectOptions.setUserName(username);
    }
    
    /**
     * 设置密码
     * @param password
     */
    public void setPassword(String password) {
        // MqttConnectOptions takes the password as a char array.
        connectOptions.setPassword(password.toCharArray());
    }

    /**
     * 设置MQTT客户端对MQTT服务器的心跳间隔.
     *
     * @param keepAliveInterval 心跳间隔
     */
    public void setKeepAlive(int keepAliveInterval) {
        // Paho reads the keep-alive interval in seconds.
        connectOptions.setKeepAliveInterval(keepAliveInterval);
    }

    /**
     * 设置是否清除会话.
     *
     * @param cleanSession true清除;false保存.
     */
    public void setCleanSession(boolean cleanSession) {
        connectOptions.setCleanSession(cleanSession);
    }

    /**
     * 连接到服务器.
     *
     * @return 是否连接成功
     */
    public boolean connect() {
        Log.d(LOG_TAG, "正在连接到 [server=" + mqttClient.getServerURI()
                + " client_id=" + clientId + " username=" + connectOptions.getUserName()
                + " password=******]");

        try {
            // Returns early without reconnecting. Options changed since the last connect therefore
            // take effect only after a disconnect and a new connect.
            if (mqttClient.isConnected()) {
                Log.d(LOG_TAG, "连接已存在!");
                return true;
            }
            mqttClient.connect(connectOptions);
        } catch (Exception e) {
            Log.e(LOG_TAG, "连接异常");
            e.printStackTrace();
        }

        // The result comes from the client's actual state. A failed connect, which is caught and
        // logged above, returns false instead of throwing.
        return mqttClient.isConnected();
    }


    /**
     * 断开连接.
     */
    public void disconnect() {
        try {
            // Disconnects only a live connection. Calling this when not connected just logs.
            if (mqttClient.isConnected()) {
                mqttClient.disconnect();
                Log.d(LOG_TAG, "已断开连接");
            } else {
                Log.d(LOG_TAG, "不能断开未建立的连接");
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, "断开连接异常");
            e.printStackTrace();
        }
    }

    /**
     * 是否已连接.
     */
    public boolean isConnected() {
        return mqttClient.isConnected();
    }

    /**
     * 订阅主题.
     * @param topics 发布/订阅主题数组
     * @param qos    发布/订阅服务质量数组
     */
    public void subscribe(String[] topics, int[] qos) {
        if (mqttClient.isConnected()) {
            try {
                // Topics and QoS levels pair up by index, and Paho expects both arrays to have the
                // same length.
                mqttClient.subscribe(topics ,qos);
                
                String topicStr = "";
                // Builds the log text. For example, topics {"a", "a/b"} with qos {1, 1} give "a:1,
                // a/b:1".
                for (int i = 0; i < topics.length; i++) {
                    if (i > 0)
                        topicStr += ", ";
                    topicStr += topics[i] + ":" + qos[i];
                }
                Log.d(LOG_TAG, "已订阅话题: " + topicStr);

            } catch (Exception e) {
                Log.d(LOG_TAG, "订阅话题异常");
                e.printStackTrace();
            }
        } else {
            // When not connected, nothing is subscribed and the caller gets only this log line.
            Log.d(LOG_TAG, "未连接，不能订阅话题");
        }
    }

}
