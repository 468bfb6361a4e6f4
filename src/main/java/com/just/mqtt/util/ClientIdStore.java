/*
 * Persists a single client id in a token file under a fixed directory on external storage. read
 * returns an empty string when the directory or the file is absent, and otherwise the file's first
 * line. write creates the directory and the file as needed and overwrites the content.
 */
package com.just.mqtt.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class ClientIdStore {
	private final static String PUSH_DIR = "/just/push_msg";
	private final static String TOKEN_FILE = "/client_id.token";

	public static String read() {
		String clientId = "";
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(Environment.getExternalStorageDirectory()
					.getAbsolutePath());
			sb.append(PUSH_DIR);
			String filePath = sb.toString();
			File dir = new File(filePath);
			if (!dir.exists()) {
				return clientId;
			}

			sb.setLength(0);
			sb.append(filePath);
			sb.append(TOKEN_FILE);
			File file = new File(sb.toString());

			if (!file.exists()) {
				return clientId;
			}

			FileInputStream fis = new FileInputStream(sb.toString());
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader br = new BufferedReader(isr);
			// Only the first line is read; for an empty file readLine returns null, so the caller
			// receives null rather than an empty string.
			clientId = br.readLine();
			br.close();
			isr.close();
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return clientId;
	}

	/**
	 * FileOutputStream truncates any earlier content, and getBytes uses the platform default
	 * charset; every exception, including one from a null clientId, is logged and swallowed.
	 */
	public static void write(String clientId) {
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(Environment.getExternalStorageDirectory()
					.getAbsolutePath());
			sb.append(PUSH_DIR);
			String filePath = sb.toString();
			File dir = new File(filePath);

			if (!dir.exists()) {
				dir.mkdirs();
			}

			sb.setLength(0);
			sb.append(filePath);
			sb.append(TOKEN_FILE);
			File file = new File(sb.toString());

			if (!file.exists()) {
				file.createNewFile();
			}

			FileOutputStream fileOutputStream = new FileOutputStream(
					sb.toString());
			fileOutputStream.write(clientId.getBytes());
			fileOutputStream.flush();
			fileOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
