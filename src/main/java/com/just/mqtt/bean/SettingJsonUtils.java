/*
 * Converts a SettingBean to a JSON string and back. toJson writes getter values, so defaults for
 * unset fields are written out explicitly. fromJson reads each key with opt, so absent keys become
 * null and the bean's getters fall back to defaults again. Topics travel as a JSON array under
 * "topic", and the client id travels under "clientID".
 */
package com.just.mqtt.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingJsonUtils {

	public static String toJson(SettingBean bean) {
		JSONObject json = new JSONObject();
		try {
			json.put("serverUri", bean.getServerUri());
			json.put("username", bean.getUsername());
			json.put("password", bean.getPassword());
			json.put("cleanSession", bean.getCleanSession());
			json.put("qos", bean.getQos());
			json.put("msgMode", bean.getMsgMode());
			json.put("notifySound", bean.getNotifySound());
			json.put("notifyVibrate", bean.getNotifyVibrate());
			json.put("serviceCls", bean.getServiceCls());
			json.put("activityCls", bean.getActivityCls());
			json.put("clientID", bean.getClientId());
			JSONArray ja = new JSONArray();
			ArrayList<String> topicList = bean.getTopicList();
			if (topicList != null && topicList.size() > 0) {
				for (String topic : bean.getTopicList()) {
					ja.put(topic);
				}
			}
			// Always written, as an empty array when there are no topics, so fromJson finds the
			// key on a round trip.
			json.put("topic", ja);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * A JSONException from malformed text or from a missing "topic" array is logged, and the bean
	 * is returned as filled so far. When only "topic" is missing, the scalar fields are set but
	 * the topic list stays the initial empty one.
	 */
	public static SettingBean fromJson(String json_string) {
		SettingBean bean = new SettingBean();
		try {
			JSONObject json = new JSONObject(json_string);
			bean.setServerUri((String) json.opt("serverUri"));
			bean.setUsername((String) json.opt("username"));
			bean.setPassword((String) json.opt("password"));
			bean.setCleanSession((Boolean) json.opt("cleanSession"));
			bean.setQos((Integer) json.opt("qos"));
			bean.setMsgMode((Integer) json.opt("msgMode"));
			bean.setNotifySound((Boolean) json.opt("notifySound"));
			bean.setNotifyVibrate((Boolean) json.opt("notifyVibrate"));
			bean.setServiceCls((String) json.opt("serviceCls"));
			bean.setActivityCls((String) json.opt("activityCls"));
			bean.setClientId((String) json.opt("clientID"));
			ArrayList<String> list = new ArrayList<String>();
			JSONArray ja = json.getJSONArray("topic");
			for (int i = 0; i < ja.length(); i++) {
				list.add(ja.getString(i));
			}
			bean.setTopicList(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
}
