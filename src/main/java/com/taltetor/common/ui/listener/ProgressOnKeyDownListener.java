package com.taltetor.common.ui.listener;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Listener for progress dialog to track keydown events.
 */
public interface ProgressOnKeyDownListener {
	/**
	 * Gets the dialog together with the raw key code and event for each key.
	 */
	public void onKeyDown(DialogInterface dialog, int keyCode, KeyEvent event);
}
