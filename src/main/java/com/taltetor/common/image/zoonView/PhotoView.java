/*
 * ImageView zoomed with a two-finger pinch. A ScaleGestureDetector multiplies a running scale
 * factor, clamps it to the range 1 to 4 and applies it as the view's own X and Y scale about its
 * pivot. The touch handler feeds every event to the detector first.
 */
package com.taltetor.common.image.zoonView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** 可双指缩放的 ImageView（1 到 4 倍）。 */
public class PhotoView extends ImageView {

	private final ScaleGestureDetector scaleDetector;
	private float scale = 1f;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The product is clamped; for example, 3.5 × 1.5 = 5.25 becomes 4, and 0.8 × 0.9 =
				// 0.72 becomes 1.
				scale = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
				setScaleX(scale);
				setScaleY(scale);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// While zoomed, or while more than one finger is down, the event is consumed here;
		// otherwise ImageView's normal handling decides.
		return scale > 1f || event.getPointerCount() > 1 || super.onTouchEvent(event);
	}
}
