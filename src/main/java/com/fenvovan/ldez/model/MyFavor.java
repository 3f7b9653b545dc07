/*
 * Plain data holder for one favourite: the saved content's id, type, subject, thumbnail and date,
 * plus its own row id, each reached through a getter and setter.
 */
package com.fenvovan.ldez.model;

/**
 * 我的收藏（KJDB 实体，存在用户自己的数据库里）
 */
public class MyFavor {
	/**
	 * Row id of this record, apart from contentId, which names the saved content.
	 */
	private int id;
	/**
	 * Kept as text because it holds the content's own id as given.
	 */
	private String contentId;
	/** ContentType 的序号 */
	private int contentType;
	private String subject;
	/**
	 * Thumbnail stored as text and returned as given.
	 */
	private String thumb;
	/** yyyy-MM-dd */
	private String createDate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
