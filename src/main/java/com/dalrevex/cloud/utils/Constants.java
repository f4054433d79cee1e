/*
 * Holds the service class names, an action string and counts and delays used elsewhere;
 * POI_SERVICE and POI_SERVICE_ACTION hold the same string.
 */
package com.dalrevex.cloud.utils;

public class Constants {

	public static final String POI_SERVICE = "com.dalrevex.cloud.utils.UploadPOIService";
	public static final String POI_SERVICE_ACTION = "com.dalrevex.cloud.utils.UploadPOIService";
	public static final String WORKER_SERVICE = "com.dalrevex.cloud.utils.WorkService";

	// *********************************************************
	// Service时间配置
	// *********************************************************
	public static final int RETRIVE_SERVICE_COUNT = 50;

	/**
	 * These values are 10,000, 120,000 and 120,000, written as multiples of 1000.
	 */
	public static final int ELAPSED_TIME = 1000 * 10;
	public static final int ELAPSED_TIME_DELAY = 1000 * 120;
	public static final int BROADCAST_ELAPSED_TIME_DELAY = 1000 * 120;

}
