/*
 * Serializable pair of an hours value and a subtotal, both kept as strings; the no-argument
 * constructor leaves both null for the setters to fill.
 */
package com.dalvatix.model;

import java.io.Serializable;

public class CiDataVo implements Serializable {

	private String hours;
	private String subtotal;

	public String getHours() {
		return hours;
	}

	public void setHours(String hours) {
		this.hours = hours;
	}

	public String getSubtotal() {
		return subtotal;
	}

	public void setSubtotal(String subtotal) {
		this.subtotal = subtotal;
	}

	public CiDataVo(String hours, String subtotal) {
		super();
		this.hours = hours;
		this.subtotal = subtotal;
	}

	public CiDataVo() {
		super();
	}

}
