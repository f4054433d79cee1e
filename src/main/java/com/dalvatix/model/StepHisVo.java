/*
 * Mutable bean holding a date and a total, both as strings, so callers parse the total themselves.
 */
package com.dalvatix.model;

/**
 * 某一天的总步数（monthsSteps）
 */
public class StepHisVo {

	private String date_added;
	private String total;

	public String getDate_added() {
		return date_added;
	}

	public void setDate_added(String date_added) {
		this.date_added = date_added;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
