/*
 * Draws a light grey 270-degree track and a progress arc over it, redrawn whenever setProgress
 * changes the value.
 */
package com.dalvatix.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 今日步数的圆弧进度（满 10000 步为整弧）
 */
public class ArcProgress extends View {

	private static final int MAX = 10000;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	int progress;

	public ArcProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setProgress(int progress) {
		// Values above MAX are clamped so the arc never passes the end of the track.
		this.progress = Math.min(progress, MAX);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a twelfth of the shorter side and the oval is inset by it, e.g. a 240 px
		// view draws a 20 px stroke that stays inside.
		float w = Math.min(getWidth(), getHeight()) / 12f;
		paint.setStrokeWidth(w);
		oval.set(w, w, getWidth() - w, getHeight() - w);
		paint.setColor(Color.LTGRAY);
		// Arcs start at 135 degrees, clockwise from 3 o'clock, leaving a gap at the bottom; 5000
		// steps sweeps 135 of the 270 degrees.
		canvas.drawArc(oval, 135, 270, false, paint);
		paint.setColor(Color.rgb(0x2E, 0x7D, 0x32));
		canvas.drawArc(oval, 135, 270f * progress / MAX, false, paint);
	}
}
