/*
 * Holds the body of a pushed message: a text, a single media URL and a list of Article entries.
 * MessageParser fills all three, and MessageBean carries the body alongside a Header.
 */
package com.just.mqtt.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * text 推送的文本; media_url 推送图片、音频、视频的url地址; articles Article对象的集合
 */
public class Body implements Serializable {
	private static final long serialVersionUID = 559138604967544169L;
	private String text;
	private String media_url;
	private ArrayList<Article> articles;

	public Body() {
	}

	public Body(String text, String media_url, ArrayList<Article> articles) {
		this.text = text;
		this.media_url = media_url;
		this.articles = articles;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getMediaUrl() {
		return media_url;
	}

	public void setMediaUrl(String mediaUrl) {
		this.media_url = mediaUrl;
	}

	public ArrayList<Article> getArticles() {
		return articles;
	}

	public void setArticles(ArrayList<Article> articles) {
		this.articles = articles;
	}

	@Override
	public String toString() {
		// Joins each article's own toString with no separator; the loop dereferences articles
		// directly, so it must be non-null before this is called.
		String s = "";
		for (Article a : articles) {
			s += a;
		}
		return "Body [text=" + text + ", media_url=" + media_url
				+ ", articles=[" + s + "]]";
	}
}
