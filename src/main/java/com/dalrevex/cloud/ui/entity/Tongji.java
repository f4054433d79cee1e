/*
 * Statistics row with count, category name and state as strings; the empty constructor leaves all
 * three null.
 */
package com.dalrevex.cloud.ui.entity;

/**
 * 统计各类人类数
 *
 */
public class Tongji {
	public String Count;//当前类别人次
	public String HelpType;//当前类别名字
	public String state;//当前类别状态（例如：已审核）
	public Tongji(String Count, String HelpType, String state) {
		super();
		this.Count = Count;
		this.HelpType = HelpType;
		this.state = state;
	}
	public Tongji() {
		super();
	}


}
