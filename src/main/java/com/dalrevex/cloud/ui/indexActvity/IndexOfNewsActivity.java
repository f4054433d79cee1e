/*
 * Shows a title and one body line built from an optional "flag" String extra; without it, both
 * views keep the layout's text. The back button is hidden but still wired to finish().
 */
package com.dalrevex.cloud.ui.indexActvity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalrevex.cloud.R;

public class IndexOfNewsActivity extends Activity {
    public TextView titleView = null;
    public TextView ContentView = null;
    public String flag;
    
    public void onRestartActivity() {
    	
    }
    
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.act_example);
	titleView = (TextView)findViewById(R.id.text_title);
	ContentView = (TextView)findViewById(R.id.textView_content);
	// Alpha runs from 0 to 255, so 255 makes the banner background fully opaque.
	findViewById(R.id.group_banner).getBackground().setAlpha(255);
	Intent intent = getIntent();	
	// A true hasExtra means getExtras() is non-null on the next line.
	if(intent.hasExtra("flag")){
		flag = intent.getExtras().getString("flag");
		titleView.setText(flag);
		ContentView.setText("这是" + flag + "测试界面");
	}
	findViewById(R.id.btn_back).setVisibility(View.GONE);
	findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	});
	
	
    }
}
