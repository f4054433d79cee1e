package com.dalrevex.cloud.ui.entity;

/**
 * No constructor; fields stay null until assigned, and type is a text code.
 */
public class Union {
	public String id;//工会Id
	public String unionName;//工会名称
	public String street;//街道
	public String type;//类型  1。工会 2妇联 3青年
}
