package com.just.mqtt.util;

import java.util.UUID;

/**
 * Makes a new MQTT client id. MQTT 3.1 allows 1 to 23 characters, the range
 * PushManager.setClientId accepts.
 */
public class ClientIdGenerator {
	private static final int MAX_LENGTH = 23;

	/**
	 * 生成客户端ID
	 */
	public static String generate() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, MAX_LENGTH);
	}
}
