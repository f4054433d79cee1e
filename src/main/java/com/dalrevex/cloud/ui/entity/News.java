/*
 * Holds one news entry's title, link string, number, pinLun and last date as strings, reachable
 * both through public fields and through matching getters and setters.
 */
package com.dalrevex.cloud.ui.entity;

public class News {
	public String title;
	public String urlStr;
	public String number;
	public String pinLun;
	public String lastDate;
	
	/**
	 * Argument order differs from field order: the third argument fills pinLun and the fourth
	 * fills number, so swapping them at a call site silently mislabels both.
	 */
	public News(String title, String urlStr, String pinlun, String number,
			String lastDate) {
		super();
		this.urlStr=urlStr;
		this.number = number;
		this.pinLun = pinlun;
		this.lastDate = lastDate;
		this.title = title;
	}
	
	public String getPinLun() {
		return pinLun;
	}

	public void setPinLun(String pinLun) {
		this.pinLun = pinLun;
	}

	public String getUrlStr() {
		return urlStr;
	}

	public void setUrlStr(String urlStr) {
		this.urlStr = urlStr;
	}

	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getLastDate() {
		return lastDate;
	}
	public void setLastDate(String lastDate) {
		this.lastDate = lastDate;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
}
