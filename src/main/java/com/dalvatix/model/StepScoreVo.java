/*
 * One entry of the step list, holding a name and a step count as strings, both read by the list
 * adapter.
 */
package com.dalvatix.model;

public class StepScoreVo {
	private String RealName;
	private String count_sum;
	public String getRealName() {
		return RealName;
	}
	public void setRealName(String realName) {
		RealName = realName;
	}
	public String getCount_sum() {
		return count_sum;
	}
	public void setCount_sum(String count_sum) {
		this.count_sum = count_sum;
	}
	
}
