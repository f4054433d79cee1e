/*
 * Read-only holder for one upload: type, user id, date and a list of CiDataVo entries, all set
 * once in the constructor.
 */
package com.dalvatix.model;

import java.util.List;

/**
 * 上传的步数（saveAll 的 json）：类型、用户ID、日期、每小时的步数
 */
public class StepDataVo {

	private String type;
	private String uid;
	private String date;
	private List<CiDataVo> data;

	public StepDataVo(String type, String uid, String date, List<CiDataVo> data) {
		this.type = type;
		this.uid = uid;
		this.date = date;
		// The list is kept as passed, not copied.
		this.data = data;
	}

	public String getType() {
		return type;
	}

	public String getUid() {
		return uid;
	}

	public String getDate() {
		return date;
	}

	public List<CiDataVo> getData() {
		return data;
	}
}
