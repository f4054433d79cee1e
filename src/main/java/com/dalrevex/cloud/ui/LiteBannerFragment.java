/*
 * Shows the current account's company and user names in a banner and handles three gestures on it.
 * Tapping the user name refreshes the account behind a loading dialog and then shows its details.
 * Rapid taps on the logo switch on a debug mode that swaps the logo for a debug label. Tapping
 * that label offers a menu to change the server address or leave debug mode. The tap counters and
 * the static Constants.isDevMode flag are the state these handlers share.
 */
package com.dalrevex.cloud.ui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrevex.cloud.R;
import com.dalrevex.cloud.common.Constants;
import com.dalrevex.cloud.net.Account;
import com.dalrevex.cloud.net.Server;
import com.dalrevex.cloud.ui.dlg.AccountInfoDialog;
import com.dalrevex.cloud.ui.dlg.LoadingDialog;
import com.dalrevex.utility.network.ResultCallback;

public class LiteBannerFragment extends Fragment {
	
	/**
	 * Counts consecutive logo taps, each less than 1000 ms after the previous one; the next field
	 * holds the event time of the last tap.
	 */
	int devTouchCount = 0;
	long devTouchTime = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.lite_banner, null);
		
		TextView textCompanyName = (TextView)view.findViewById(R.id.text_company_name);
		TextView textUserName = (TextView)view.findViewById(R.id.text_username);
		
		view.findViewById(R.id.group_username).setOnClickListener(this.onUserNameClick);
		
		// Any failure reading the current account leaves both labels as the layout defines them.
		try {
			Account account = Account.getCurrentAccount();
			textCompanyName.setText(account.CompanyName);
			textUserName.setText(account.UserName);
		} catch (Exception e) {}
		
		view.findViewById(R.id.text_dev_mode).setOnClickListener(this.onTextDevClick);
		view.findViewById(R.id.img_logo).setOnTouchListener(this.onImgLogoTouch);
		return view;
	}
	
	//PS:调试Mod
	//默认不显示 快速点图标多次后显示
	View.OnTouchListener onImgLogoTouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				
				// The first tap after a pause only starts the series and sets the count to 0, so
				// it takes seven taps, each under a second apart, for the count to reach 6.
				if(event.getEventTime() - devTouchTime < 1000){
					devTouchTime = event.getEventTime();
					++devTouchCount;
					
					if(devTouchCount >= 6){
						
						devTouchCount = 0;
						devTouchTime = 0;
						
						getView().findViewById(R.id.img_logo).setVisibility(View.GONE);
						getView().findViewById(R.id.text_dev_mode).setVisibility(View.VISIBLE);
						
						Constants.isDevMode = true;
					}
					
				}else{
					
					devTouchTime = event.getEventTime();
					devTouchCount = 0;
				}
			}
			
			// Returning false leaves the touch unconsumed for the view's other handling.
			return false;
		}
	};
	
	
	//调试菜单
	View.OnClickListener onTextDevClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			String []items = {
					"更改服务器地址", "退出调试"
			};
			
			new AlertDialog.Builder(getActivity())
			.setItems(items, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {

					// which is the index in items: 0 changes the server address, 1 leaves debug
					// mode.
					switch (which) {
					case 0:
						Constants.changeServerAddress(getActivity());
						break;
					case 1:
						quitDevMode();
						break;
					default:
						break;
					}
				}
			})
			.setNegativeButton("关闭", null)
			.show();
		}

	};
	
	View.OnClickListener onUserNameClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			final LoadingDialog dlg = new LoadingDialog();
			dlg.setCancelable(false);
			dlg.show(getFragmentManager(), null);
			
			Account.refresh(new ResultCallback<Account>() {
				
				@Override
				public void onResult(Boolean success, String message,
						Account rst) {
					
					// Allowing state loss lets the dialog close even if the callback arrives after
					// the fragment's state was saved; on failure nothing else is shown.
					dlg.dismissAllowingStateLoss();
					
					if(success){
						new AccountInfoDialog().show(getFragmentManager(), null);
					}
				}
			});
		}
	};
	
	/**
	 * Undoes what the logo gesture turned on and resets the server address to its fixed default.
	 */
	void quitDevMode(){
		
		getView().findViewById(R.id.img_logo).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.text_dev_mode).setVisibility(View.GONE);
		
		Server.ServerAddress = "http://www.union-server.example"; 
		devTouchCount = 0;
		devTouchTime = 0;
		
		Constants.isDevMode = false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
}
