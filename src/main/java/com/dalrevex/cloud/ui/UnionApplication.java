/*
 * Runs once at process start. It sets up the image loader with memory and disk caching,
 * initialises xUtils, and creates and opens the local database before any screen uses them.
 */
package com.dalrevex.cloud.ui;

import android.app.Application;

import com.dalrevex.cloud.db.DBManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

/**
 * 应用入口：初始化图片加载、xUtils 与本地数据库
 */
public class UnionApplication extends Application {

	/** 图片显示选项（内存与磁盘缓存） */
	public static DisplayImageOptions options;
	/** 低保户标准（元/月） */
	public static int DIBAO = 530;
	/** 低保边缘户标准：低保标准的 150% */
	public static int DIBAOBIANYUAN = 795;

	@Override
	public void onCreate() {
		super.onCreate();
		// Kept in a static field so other code can reuse the same options; it is also the loader's
		// default below.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build());
		x.Ext.init(this);
		// The database is created first and opened second; this order is kept on every start.
		DBManager.createDb(this);
		DBManager.openDB();
	}
}
