/*
 * One member record: id, name, password, status, type, phone, play key, balance and expiry, all
 * strings. VideoPlayerActivity reads the play key and username from app.userinfo when it builds
 * the P2P server string.
 */
package com.pritatia.android.data;

public class UserInfo {
	private String userid;
	private String username;
	private String password;
	/**
	 * Status has a setter but no getter, so it cannot be read back through this class; the same
	 * holds for phone.
	 */
	private String status;
	private String type;
	private String phone;
	private String playKey;
	/**
	 * Balance and expire are strings; comparing them as amounts or times needs parsing.
	 */
	private String balance;
	private String expire;
	public String getUserid() {
		return userid;
	}
	public String getUsername() {
		return username;
	}
	public String getPassword() {
		return password;
	}
	public String getType() {
		return type;
	}
	public String getPlayKey() {
		return playKey;
	}
	public String getBalance() {
		return balance;
	}
	public String getExpire() {
		return expire;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setPlayKey(String playKey) {
		this.playKey = playKey;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public void setExpire(String expire) {
		this.expire = expire;
	}
}
