/*
 * Turns accelerometer readings into a running step total for one listener.
 */
package com.dalvatix.step.accelerometer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * 加速度计步：合加速度越过上阈值（从下阈值以下上来）且距上一步不少于 250 毫秒时记一步，
 * 经 countStep() 累计，再把累计步数交给 StepValuePassListener。
 */
public class StepCount implements SensorEventListener, StepCountListener {

	/**
	 * Units are m/s²; a phone at rest reads about 9.8, between the two thresholds.
	 */
	private static final float HIGH = 11.0f;
	private static final float LOW = 9.0f;
	private static final long MIN_INTERVAL_NS = 250000000L;

	private final StepValuePassListener listener;
	private boolean up = false;
	private long lastStep = 0;
	/**
	 * count is the total since this object was created and is never reset.
	 */
	private int count = 0;

	public StepCount(StepValuePassListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// Using the magnitude makes detection independent of how the phone is held.
		double a = Math.sqrt(x * x + y * y + z * z);
		// up gives hysteresis: readings between 9 and 11 change nothing, so one peak counts once.
		if (a < LOW) {
			up = false;
		} else if (a > HIGH && !up) {
			up = true;
			// Timestamps are in nanoseconds; peaks at 0.10 s and 0.30 s count only the first, but
			// the second still sets up.
			if (lastStep == 0 || event.timestamp - lastStep >= MIN_INTERVAL_NS) {
				lastStep = event.timestamp;
				countStep();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void countStep() {
		count++;
		listener.stepChanged(count);
	}
}
