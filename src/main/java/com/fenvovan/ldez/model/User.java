/*
 * Plain data holder for the logged-in user's account fields, session key and timestamps. Most
 * fields have a getter and setter; the two dates can only be set, from Date objects, and are
 * stored as milliseconds.
 */
package com.fenvovan.ldez.model;

import java.util.Date;

/**
 * 登录的用户（KJDB 实体，存在 userdb 里）；gender：0 保密，1 男，2 女
 */
public class User {
	private int id;
	private String name;
	private String username;
	private String nickname;
	/**
	 * Kept with the user record and returned as given.
	 */
	private String session_key;
	private String site_id;
	private String account_id;
	private String email;
	private String phone;
	/**
	 * Stored as given; the 0 to 2 codes are not checked here.
	 */
	private int gender;
	/** 毫秒，按 update_date 取最近登录的用户 */
	private long create_date;
	/**
	 * Also stored in milliseconds; the last-login lookup orders users by it.
	 */
	private long update_date;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSession_key() {
		return session_key;
	}

	public void setSession_key(String session_key) {
		this.session_key = session_key;
	}

	public String getSite_id() {
		return site_id;
	}

	public void setSite_id(String site_id) {
		this.site_id = site_id;
	}

	public String getAccount_id() {
		return account_id;
	}

	public void setAccount_id(String account_id) {
		this.account_id = account_id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setCreate_date(Date date) {
		// Stores the epoch milliseconds of the given Date; a null date throws
		// NullPointerException.
		this.create_date = date.getTime();
	}

	public void setUpdate_date(Date date) {
		// Set from the Date given by the caller, so the caller decides which time counts as the
		// update.
		this.update_date = date.getTime();
	}
}
