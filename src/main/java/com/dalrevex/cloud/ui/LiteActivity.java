/*
 * Hosts a tab bar fragment above a content area and shows one shared settings fragment there
 * whenever the home or config tab is selected. The tab bar calls back into onTabChanged as soon as
 * the listener is set, so the first tab's content appears during onCreate. Each resume triggers an
 * update check whose result is ignored.
 */
package com.dalrevex.cloud.ui;

import android.app.Activity;
import android.content.ServiceConnection;
import android.os.Bundle;

import com.dalrevex.cloud.R;
import com.dalrevex.cloud.common.Updater;
import com.dalrevex.utility.network.ResultCallback;
import com.dalrevex.utility.utility.Keyboard;

public abstract class LiteActivity extends Activity implements ServiceConnection{

    LiteTabbarFragment tabbar;
    int lastSelectedTab;
    MainSettingsFragment settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_lite);
		settings = new MainSettingsFragment();
        tabbar = (LiteTabbarFragment)getFragmentManager().findFragmentById(R.id.frag_tabbar);
        // Must come after settings is built: setListener invokes onTabChanged at once, which
        // commits settings into the content group.
        tabbar.setListener(onTabChanged);
	}

	LiteTabbarFragment.Listener onTabChanged = new LiteTabbarFragment.Listener() {
		
		@Override
		public void onTabSelected(int id) {
			if(lastSelectedTab == id);
			lastSelectedTab = id;
            Keyboard.hideKeyboard(LiteActivity.this);
            switch (id) {
            	case R.id.btn_home:
            	case R.id.btn_config:
                    getFragmentManager().beginTransaction().replace(R.id.group_content, settings).commit();
                    break;
            }
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
        Updater.check(this,new ResultCallback<Boolean>() {
			
			@Override
			public void onResult(Boolean succeed, String errorString, Boolean data) {

			}
		});
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

}
