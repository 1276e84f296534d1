/*
 * Holds four string values (expire, name, money, consumptionTime) as a plain mutable bean; nothing
 * is parsed or checked, so each field reads null until its setter is called.
 */
package com.pritatia.android.data;

public class MyPackage {
	private String expire;
	private String name;
	private String money;
	private String consumptionTime;
	
	public String getExpire() {
		return expire;
	}
	public String getMoney() {
		return money;
	}
	public String getName() {
		return name;
	}
	public String getConsumptionTime() {
		return consumptionTime;
	}
	public void setExpire(String expire) {
		this.expire = expire;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setConsumptionTime(String consumptionTime) {
		this.consumptionTime = consumptionTime;
	}
	
	
}
