/*
 * One entry in a multi-select list: a name and a public flag saying whether it is chosen.
 */
package com.dalrevex.cloud.ui.entity;

/**
 * 多选列表的一项：名称与是否选中。
 */
public class SelectMoreNodes {
	public String name;
	public boolean ischoose;

	public String getName() {
		return name;
	}
}
