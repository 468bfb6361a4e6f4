/*
 * Holds MQTT connection and notification settings, with getters that substitute built-in defaults
 * for any field that is still null. A bean from the no-arg constructor or from sparse JSON
 * therefore still yields usable values. SettingJsonUtils turns it to and from JSON through these
 * getters and setters. The topic list starts empty, and addTopic keeps it free of empty and
 * duplicate entries.
 */
package com.just.mqtt.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class SettingBean implements Serializable {
	private static final long serialVersionUID = -5600047603145553739L;
	private String serverUri;
	private String username;
	private String password;
	/**
	 * Starts as an empty list, so addTopic, removeTopic and clearTopics work before any
	 * setTopicList call; those calls need the list to stay non-null.
	 */
	private ArrayList<String> topicList = new ArrayList<String>();
	/**
	 * Boxed types let null mean "not set", and the getters map null to a default; for example,
	 * getQos returns 1 and getNotifySound returns true.
	 */
	private Boolean cleanSession;
	private Integer qos;
	private Integer msgMode;
	private Boolean notifySound;
	private Boolean notifyVibrate;

	private String serviceCls;
	private String activityCls;

	private String clientId;

	public SettingBean() {

	}

	public String getServerUri() {
		return serverUri == null ? "tcp://203.0.113.10:1883" : serverUri;
	}

	public void setServerUri(String serverUri) {
		this.serverUri = serverUri;
	}

	public String getUsername() {
		return username == null ? "mqtt_user" : username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password == null ? "YOUR_MQTT_PASSWORD" : password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public ArrayList<String> getTopicList() {
		return topicList;
	}

	public void setTopicList(ArrayList<String> topicList) {
		this.topicList = topicList;
	}

	/**
	 * Ignores null or empty topics and any topic already present by equals, so adding "a" twice
	 * leaves one entry; any other topic is appended at the end.
	 */
	public void addTopic(String topic) {
		if (!TextUtils.isEmpty(topic)) {
			for (String topic_ : topicList) {
				if (topic_.equals(topic)) {
					return;
				}
			}
			topicList.add(topic);
		}
	}

	/**
	 * Removes the first entry equal to topic and reports whether one was found.
	 */
	public boolean removeTopic(String topic) {
		return topicList.remove(topic);
	}

	public void clearTopics() {
		topicList.clear();
	}

	public Boolean getCleanSession() {
		return cleanSession == null ? false : cleanSession;
	}

	public void setCleanSession(Boolean cleanSession) {
		this.cleanSession = cleanSession;
	}

	public Integer getQos() {
		return qos == null ? 1 : qos;
	}

	public void setQos(Integer qos) {
		this.qos = qos;
	}

	public Integer getMsgMode() {
		return msgMode == null ? 1 : msgMode;
	}

	public void setMsgMode(Integer msgMode) {
		this.msgMode = msgMode;
	}

	public Boolean getNotifySound() {
		return notifySound == null ? true : notifySound;
	}

	public void setNotifySound(Boolean notifySound) {
		this.notifySound = notifySound;
	}

	public Boolean getNotifyVibrate() {
		return notifyVibrate == null ? true : notifyVibrate;
	}

	public void setNotifyVibrate(Boolean notifyVibrate) {
		this.notifyVibrate = notifyVibrate;
	}

	public String getServiceCls() {
		return serviceCls;
	}

	public void setServiceCls(String serviceCls) {
		this.serviceCls = serviceCls;
	}

	public String getActivityCls() {
		return activityCls;
	}

	public void setActivityCls(String activityCls) {
		this.activityCls = activityCls;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	/**
	 * Prints the raw fields, not the getters, so unset values show as null rather than as their
	 * defaults.
	 */
	@Override
	public String toString() {
		return "SettingBean [serverUri=" + serverUri + ", username="
				+ username + ", password=" + password + ", topicList="
				+ topicList + ", cleanSession=" + cleanSession + ", qos=" + qos
				+ ", msgMode=" + msgMode + ", notifySound=" + notifySound
				+ ", notifyVibrate=" + notifyVibrate + ", serviceCls="
				+ serviceCls + ", activityCls=" + activityCls + ", clientID="
				+ clientId + "]";
	}

}
