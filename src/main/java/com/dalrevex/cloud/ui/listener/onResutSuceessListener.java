/*
 * Callback contract with argument-less success (onSucesss) and error (onError) notifications.
 */
package com.dalrevex.cloud.ui.listener;

public interface onResutSuceessListener {
	
	public void onSucesss();
	
	public void onError();

}
