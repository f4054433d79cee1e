/*
 * Callback contract: onSelect passes one int value, onClose reports closing.
 */
package com.dalrevex.cloud.ui.listener;

public interface OnSearchSelectListener {

	public  void onSelect(int sex);
	public void onClose();
}
