/*
 * Row of the step table: id, day text and step count stored as text, filled and saved by DbUtils.
 */
package com.dalvatix.step.bean;

/**
 * 本地数据库中某一天的步数
 */
public class StepData {

	/**
	 * id comes from the insert result and selects the row on update.
	 */
	private long id;
	private String today;
	private String step;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getToday() {
		return today;
	}

	public void setToday(String today) {
		this.today = today;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}
}
