/*
 * Groups one parsed push message: its Header, its Body and a free-form custom string, which
 * MessageParser sets to an empty string when the JSON has no "custom" key. toString nests the
 * Header and Body strings, so it needs the body's article list to be non-null.
 */
package com.just.mqtt.bean;

import java.io.Serializable;

public class MessageBean implements Serializable {
	private static final long serialVersionUID = -4978921439121319832L;
	private Header header;
	private Body body;
	private String custom;

	public MessageBean() {
	}

	public MessageBean(Header header, Body body, String custom) {
		this.header = header;
		this.body = body;
		this.custom = custom;
	}

	public Header getHeader() {
		return header;
	}

	public void setHeader(Header header) {
		this.header = header;
	}

	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	public String getCustom() {
		return custom;
	}

	public void setCustom(String custom) {
		this.custom = custom;
	}

	@Override
	public String toString() {
		return "MessageBean [header=" + header + ", body=" + body + ", custom="
				+ custom + "]";
	}
}
