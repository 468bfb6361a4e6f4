/*
 * Carries one article's title, icon url, link and text as a value that can pass through Java
 * serialization; toString lists all four fields.
 */
package com.just.mqtt.bean;

import java.io.Serializable;

/**
 * title 标题; icon 图标url; url 链接地址; content 内容
 */
public class Article implements Serializable {
	/**
	 * Fixed, so serialized copies stay readable after the class is rebuilt, as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 3125671403858744129L;
	private String title;
	private String icon;
	private String url;
	private String content;

	public Article(String title, String icon, String url, String content) {
		this.title = title;
		this.icon = icon;
		this.url = url;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public String getUrl() {
		return url;
	}

	public String getContent() {
		return content;
	}

	@Override
	public String toString() {
		return "Article [title=" + title + ", icon=" + icon + ", url=" + url
				+ ", content=" + content + "]";
	}
}
