package com.taltetor.common.image.zoonView;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Methods which can be found only in API 16 and newer.
 */
@TargetApi(16)
public class SDK16 {

	/**
	 * Callers must check the device runs API 16 or newer first.
	 */
	public static void postOnAnimation(View view, Runnable action) {

		view.postOnAnimation(action);

	}

}
