/*
 * Background service that registers a StepCount listener on the accelerometer, if one exists, and
 * receives its running total through stepChanged. Each call turns that total into a delta and adds
 * it to today's row through DbUtils, creating the row on a day's first step, then passes the day
 * total to the registered UI callback. Clients bind to reach the service through StepBinder and
 * then call registerCallback; START_STICKY asks the system to recreate it after it is killed.
 */
package com.dalvatix.step.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;

import com.dalvatix.step.UpdateUiCallBack;
import com.dalvatix.step.accelerometer.StepCount;
import com.dalvatix.step.accelerometer.StepValuePassListener;
import com.dalvatix.step.bean.StepData;
import com.dalvatix.step.utils.DbUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 计步服务：监听加速度传感器，把每一步加到本地数据库当天的一行（jingzhi / StepData），并回调界面。
 */
public class StepService extends Service implements StepValuePassListener {

	private final StepBinder stepBinder = new StepBinder();
	private UpdateUiCallBack mCallback;
	private SensorManager sensorManager;
	private StepCount stepCount;
	/**
	 * Last total seen from StepCount, so each call adds only the new steps, e.g. totals 7 then 9
	 * add 7 then 2.
	 */
	private int passed = 0;

	public class StepBinder extends Binder {
		public StepService getService() {
			return StepService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Opens the static database before any step can arrive.
		DbUtils.createDb(this, "jingzhi");
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			stepCount = new StepCount(this);
			sensorManager.registerListener(stepCount, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return stepBinder;
	}

	public void registerCallback(UpdateUiCallBack callback) {
		this.mCallback = callback;
	}

	@Override
	public void stepChanged(int steps) {
		int add = steps - passed;
		passed = steps;
		// 每次重读当天一行：界面也会把服务器的当天总数写进去
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// A new day finds no row, so its first delta starts the count; the key uses the device's
		// local date.
		List<StepData> list = DbUtils.getQueryByWhere(StepData.class, "today", new String[]{today});
		StepData data;
		if (list.isEmpty()) {
			data = new StepData();
			data.setToday(today);
			data.setStep(String.valueOf(add));
			DbUtils.insert(data);
		} else {
			data = list.get(0);
			data.setStep(String.valueOf(Integer.parseInt(data.getStep()) + add));
			DbUtils.update(data);
		}
		if (mCallback != null) {
			mCallback.updateUi(Integer.parseInt(data.getStep()));
		}
	}

	@Override
	public void onDestroy() {
		if (stepCount != null) {
			sensorManager.unregisterListener(stepCount);
		}
		super.onDestroy();
	}
}
