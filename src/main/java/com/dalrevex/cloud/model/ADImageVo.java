/*
 * Serializable holder for a single image address, with one getter and setter.
 */
package com.dalrevex.cloud.model;

import java.io.Serializable;

/**
 * 活动图片
 */
public class ADImageVo implements Serializable {

	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
