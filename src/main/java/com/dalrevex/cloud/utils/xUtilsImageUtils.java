/*
 * Shows an image from a URL in an ImageView through xUtils' image binding; x.Ext.init must have
 * run first.
 */
package com.dalrevex.cloud.utils;

import android.widget.ImageView;

import org.xutils.x;

/**
 * 用 xUtils 的图片加载显示网络图片
 */
public class xUtilsImageUtils {

	public static void display(ImageView imageView, String url) {
		x.image().bind(imageView, url);
	}
}
