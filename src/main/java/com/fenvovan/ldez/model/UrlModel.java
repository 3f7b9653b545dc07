/*
 * Holds one navigable entry: a display name, a url or an integer extId, an int image and a
 * ContentType. Each constructor fills a different set of these, leaving the rest null or zero.
 */
package com.fenvovan.ldez.model;

public class UrlModel {
	private String name;
	private String url;
	private ContentType type;
	/**
	 * Starts true, and every constructor keeps that default because each one runs the empty
	 * constructor.
	 */
	private boolean clickable = true;
	private int image;
	private int extId;

	public UrlModel(String name,String url,ContentType type){
		this();
		this.name=name;
		this.url=url;
		this.type=type;
	}
	
	public UrlModel(String name,int extId, int image, ContentType type) {
		this();
		this.name=name;
		this.type=type;
		this.extId=extId;
		this.image=image;
	}
	
	public UrlModel(String name,String url, int image, ContentType type) {
		this();
		this.name=name;
		this.type=type;
		this.url=url;
		this.image=image;
	}

	public UrlModel() {
		
	}
	
	public int getExtId() {
		return extId;
	}

	public void setExtId(int extId) {
		this.extId = extId;
	}

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getUrl() {
		return url;
	}

	/**
	 * Returns this so calls can be chained, for example new
	 * UrlModel().setUrl(u).setClickable(false).
	 */
	public UrlModel setUrl(String url) {
		this.url = url;
		return this;
	}

	public ContentType getType() {
		return type;
	}

	public void setType(ContentType type) {
		this.type = type;
	}

	public boolean isClickable() {
		return clickable;
	}

	public UrlModel setClickable(boolean clickable) {
		this.clickable = clickable;
		return this;
	}
}
