/*
 * Turns a pushed JSON string into a MessageBean with its Header, Body and Article list. The
 * "header" and "body" objects are required; every other key is optional and reads as an empty
 * string or 0 when absent. Any parse failure is logged and yields null instead of a partial bean.
 */
package com.just.mqtt.util;

import android.text.TextUtils;
import android.util.Log;

import com.just.mqtt.bean.Article;
import com.just.mqtt.bean.Body;
import com.just.mqtt.bean.Header;
import com.just.mqtt.bean.MessageBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageParser {
	private static final String TAG = "--MsgJsonUtils";

	public static MessageBean parse(String string) {
		MessageBean msgBean = new MessageBean();
		try {
			JSONObject root = new JSONObject(string);
			// 解析头数据
			JSONObject header = root.getJSONObject("header");
			msgBean.setHeader(new Header(header.optInt("msgtype"), header
					.optString("sender"), header.optString("recver"),
					header.optString("sound"), header.optString("badge")));
			// 解析body正文内容
			JSONObject jo_body = root.getJSONObject("body");
			Body body = new Body();
			body.setText(jo_body.optString("text"));
			body.setMediaUrl(jo_body.optString("media_url"));
			// body中的拓展推送内容
			ArrayList<Article> articles = new ArrayList<Article>();
			// Reading the array as a string lets a missing key give an empty string and so an
			// empty list; optString on an actual array returns its JSON text, which JSONArray then
			// parses back.
			String list = jo_body.optString("articles");
			if (!TextUtils.isEmpty(list)) {
				JSONArray ja = new JSONArray(list);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					articles.add(new Article(jo.optString("title"), jo
							.optString("icon"), jo.optString("url"), jo
							.optString("content")));
				}
			}
			body.setArticles(articles);
			msgBean.setBody(body);
			msgBean.setCustom(root.optString("custom"));
			return msgBean;
		} catch (Exception e) {
			Log.e(TAG, "Cannot parse string('" + string + "') to MessageBean!");
			e.printStackTrace();
		}
		return null;
	}
}
