/*
 * Flat union record whose every attribute, including counts, codes, money fields and times, is
 * kept as a public String with no parsing or validation.
 */
package com.dalrevex.cloud.ui.entity;

public class UserUnion {
	public String	id;
	public String   userid	;
	public String unionName      ;
	public String identity	      ;
	public String zipcode	;
	public String workers	;
	public String is_total	;
	public String phone	;
	public String country	;
	public String state ;
	public String roster ;
	public String street ;
	public String enterprise ;
	public String contacts ;
	public String address ;
	public String legal_person ;
	public String ren ;
	public String yrenshu ;
	public String srenshu ;
	public String huiyitime ;
	public String remarks ;
	public String cishu ;
	public String money_type ;
	public String fund ;
	public String SuperiorUnion;//所属总机构id
	public String type ;// 工会类型 1工会 2妇联 3团委
	public String uniontype ;//工会类型 1：乡镇工会 2：街道工会 3：园区工会 4：基层工会 5：社区工会
	public String add_time;

}
