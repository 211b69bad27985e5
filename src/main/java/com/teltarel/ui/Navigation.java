/*
 * Holds one category's id, address and title; of the three, only the title is read back, through
 * getTitle.
 */
package com.teltarel.ui;

/**
 * 分类导航栏中的一项
 */
public class Navigation {
	private int id;
	private String url;
	private String title;

	public Navigation(int id, String url, String title) {
		this.id = id;
		this.url = url;
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
