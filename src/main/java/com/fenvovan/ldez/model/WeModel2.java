/*
 * Pairs a title with an icon resource id, both fixed when the object is created.
 */
package com.fenvovan.ldez.model;

/**
 * 图标和标题
 */
public class WeModel2 {
	private String title;
	private int resId;

	public WeModel2(String title, int resId) {
		this.title = title;
		this.resId = resId;
	}

	public String getTitle() {
		return title;
	}

	public int getResId() {
		return resId;
	}
}
