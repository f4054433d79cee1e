/*
 * Serializable bean for one activity record. Every field, dates and counts included, is a String
 * with a plain getter and setter, so any date parsing or number conversion is left to the code
 * that reads it. Accessor names keep each field's underscore form, such as getDate_start. Renaming
 * a field without its accessors, or the other way round, breaks any code that finds properties by
 * name.
 */
package com.dalrevex.cloud.model;

import java.io.Serializable;

/**
 * 活动：报名活动（lists）与计步活动（listStepActivity，is_end 不为空）。
 */
public class ADVo implements Serializable {

	/**
	 * Kept as text, so comparing ids needs equals rather than numeric comparison.
	 */
	private String id;
	private String title;
	private String image;
	private String url;
	private String address;
	/**
	 * The date fields are unparsed strings; nothing here checks their format or order.
	 */
	private String date_start;
	private String date_end;
	private String date_finished;
	/**
	 * The count-like fields num, hits and total are strings; callers must parse them and handle
	 * null or non-numeric values.
	 */
	private String num;
	private String hits;
	private String total;
	/**
	 * Fee is also text, so any amount arithmetic needs explicit parsing.
	 */
	private String fee;
	private String contact_phone;
	private String contact_person;
	/**
	 * Nothing here interprets is_end, so the difference between null and a set value is decided
	 * entirely by the code that reads it.
	 */
	private String is_end;
	private String step_num;
	private String enroll_num;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDate_start() {
		return date_start;
	}

	public void setDate_start(String date_start) {
		this.date_start = date_start;
	}

	public String getDate_end() {
		return date_end;
	}

	public void setDate_end(String date_end) {
		this.date_end = date_end;
	}

	public String getDate_finished() {
		return date_finished;
	}

	public void setDate_finished(String date_finished) {
		this.date_finished = date_finished;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getHits() {
		return hits;
	}

	public void setHits(String hits) {
		this.hits = hits;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getContact_phone() {
		return contact_phone;
	}

	public void setContact_phone(String contact_phone) {
		this.contact_phone = contact_phone;
	}

	public String getContact_person() {
		return contact_person;
	}

	public void setContact_person(String contact_person) {
		this.contact_person = contact_person;
	}

	public String getIs_end() {
		return is_end;
	}

	public void setIs_end(String is_end) {
		this.is_end = is_end;
	}

	public String getStep_num() {
		return step_num;
	}

	public void setStep_num(String step_num) {
		this.step_num = step_num;
	}

	public String getEnroll_num() {
		return enroll_num;
	}

	public void setEnroll_num(String enroll_num) {
		this.enroll_num = enroll_num;
	}
}
