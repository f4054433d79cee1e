package com.dalrevex.cloud.ui.entity;

import java.io.Serializable;

//心理关爱
public class XinLiGuanAi implements Serializable {
	/**
	 * Serializable without a serialVersionUID, so changing fields breaks previously serialized
	 * copies.
	 */
	public String id;
	public String userid;//用户id
	public String ApplyAtyle;//咨询方式（1：上门 2：电话）
	public String describe;//问题描述
	public String OrderDate;//预约时间
	public String state;//状态（1：待处理，2：已处理）
	public String street;//处理的街道
	public String createTime;//创建时间
	public String content;//回复内容
}
