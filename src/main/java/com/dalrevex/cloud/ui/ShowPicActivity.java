/*
 * Activity whose onCreate only calls the base class, with no layout or state.
 */
package com.dalrevex.cloud.ui;

import android.app.Activity;
import android.os.Bundle;

public class ShowPicActivity extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


}
