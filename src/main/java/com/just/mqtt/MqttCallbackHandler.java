/*
 * Turns callbacks from the Paho MQTT client into in-process broadcasts for the app. An arriving
 * message is parsed into a MessageBean and sent with its topic under ACTION_PUSH, marked
 * VALUE_RECEIVE_MSG. A lost connection sends the same action marked VALUE_CONNECTION_LOST.
 * Delivery completions are only logged. The Context given to the constructor is the one every
 * broadcast goes through.
 */
package com.just.mqtt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import com.just.mqtt.bean.MessageBean;
import com.just.mqtt.util.MessageParser;

/**
 * MQTT回调.
 * 
 */
public class MqttCallbackHandler implements MqttCallback {

    private static final String LOG_TAG = "--MQTTCallbackHandler";
    private Context context;

    public MqttCallbackHandler(Context context) {
        this.context = context;
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        
        try {
            // Paho's MqttMessage.toString() gives the payload as a string. If parsing fails, the
            // catch below swallows the error and no broadcast is sent for that message.
            MessageBean msgBean = MessageParser.parse(message.toString());
            Bundle bundle = new Bundle();
            // Receivers tell the kinds of broadcast apart by the KEY_CONFIG extra, because every
            // broadcast here uses the same action.
            bundle.putString(PushConstants.KEY_CONFIG, PushConstants.VALUE_RECEIVE_MSG);
            bundle.putString(PushConstants.KEY_RECEIVE_TOPIC, topic);
            bundle.putSerializable(PushConstants.KEY_RECEIVE_MSG_BEAN, msgBean);
            broadcastToApp(context, PushConstants.ACTION_PUSH, bundle);
            
            Log.d(LOG_TAG, "接收到消息 : [主题:" + topic + " 内容:" + message.toString() + "]");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        Log.d(LOG_TAG, "连接丢失:" + cause.getMessage() + " 代码:" + ((MqttException) cause).getReasonCode() + " 原因:"
                + ((MqttException) cause).getCause());
        // This bundle carries only the config marker, with no topic or message.
        Bundle bundle = new Bundle();
        bundle.putString(PushConstants.KEY_CONFIG, PushConstants.VALUE_CONNECTION_LOST);
        broadcastToApp(context, PushConstants.ACTION_PUSH, bundle);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        try {
            Log.d(LOG_TAG, "发布消息成功:" + token.hashCode());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Copies the bundle into an Intent with the given action and sends it through
     * LocalBroadcastManager, so only receivers registered in this app's process get it.
     */
    public void broadcastToApp(Context context, String action, Bundle bundle) {
        Intent intent = new Intent(action);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
