/*
 * Holds the header of a pushed message: an integer message type plus sender, receiver, sound and
 * badge strings. MessageParser sets all of them from the JSON "header" object, where missing keys
 * arrive as 0 or an empty string.
 */
package com.just.mqtt.bean;

import java.io.Serializable;

public class Header implements Serializable {
	private static final long serialVersionUID = 8636339685721038332L;

	/**
	 * Named values for msgType; nothing here checks that msgType is one of them, so any int read
	 * from JSON is stored as it is.
	 */
	public static final int TYPE_0 = 0;
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_4 = 4;
	public static final int TYPE_5 = 5;
	private int msgType;
	private String sender;
	private String recver;
	private String sound;
	private String badge;

	public Header() {
	}

	public Header(int msgType, String sender, String recver, String sound,
			String badge) {
		this.msgType = msgType;
		this.sender = sender;
		this.recver = recver;
		this.sound = sound;
		this.badge = badge;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getRecver() {
		return recver;
	}

	public void setRecver(String recver) {
		this.recver = recver;
	}

	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public String getBadge() {
		return badge;
	}

	public void setBadge(String badge) {
		this.badge = badge;
	}

	/**
	 * Labels the type as msgtype, the same key MessageParser reads it from in the JSON header.
	 */
	@Override
	public String toString() {
		return "Header [msgtype=" + msgType + ", sender=" + sender
				+ ", recver=" + recver + ", sound=" + sound + ", badge="
				+ badge + "]";
	}
}
