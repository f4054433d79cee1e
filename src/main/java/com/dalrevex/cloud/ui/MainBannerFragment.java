/*
 * Banner fragment that shows the current account's company and user names and holds a hidden
 * developer mode. Tapping the logo quickly several times in a row swaps it for a developer label
 * and sets the shared dev-mode flag. Tapping that label offers to change the server address or to
 * leave dev mode. Leaving restores the default address and clears the flag and the tap counters.
 * Tapping the user name refreshes the account behind a blocking spinner and then shows the account
 * details.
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

public class MainBannerFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_banner, null);
		TextView textCompanyName = (TextView) view
				.findViewById(R.id.text_company_name);
		TextView textUserName = (TextView) view
				.findViewById(R.id.text_username);
		view.findViewById(R.id.group_username).setOnClickListener(
				onUserNameClick);
		// When there is no current account, the field access throws. The exception is swallowed,
		// and the labels keep whatever text the layout gives them.
		try {
			Account account = Account.getCurrentAccount();
			textCompanyName.setText(account.CompanyName);
			textUserName.setText(account.UserName);
		} catch (Exception e) {

		}
		view.findViewById(R.id.text_dev_mode).setOnClickListener(
				onTextDevClick);
		view.findViewById(R.id.img_logo).setOnTouchListener(onImgLogoTouch);
		return view;
	}

	/**
	 * Uses getView(), so it must only run while the fragment's view exists, as it does when called
	 * from the dialog opened by the dev label.
	 */
	void quitDevMode() {
		getView().findViewById(R.id.img_logo).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.text_dev_mode).setVisibility(View.GONE);
		Server.ServerAddress = "http://www.server.example";
		devTouchCount = 0;
		devTouchTime = 0;
		Constants.isDevMode = false;
	}

	/**
	 * Tap state shared by the logo listener and quitDevMode. A time of 0 means the next tap always
	 * starts a fresh run.
	 */
	int devTouchCount = 0;
	long devTouchTime = 0;
	/** 一秒内连续点击标志进入调试模式 */
	View.OnTouchListener onImgLogoTouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Each tap within 1000 ms of the previous one extends the run, and a longer gap
				// restarts counting at 0. The first tap sets the count to 0 and taps two to seven
				// raise it to 6, so dev mode starts on the seventh quick tap.
				if (event.getEventTime() - devTouchTime >= 1000) {
					devTouchTime = event.getEventTime();
					devTouchCount = 0;
				} else {
					devTouchTime = event.getEventTime();
					devTouchCount++;
					if (devTouchCount >= 6) {
						devTouchCount = 0;
						devTouchTime = 0;
						getView().findViewById(R.id.img_logo).setVisibility(
								View.GONE);
						getView().findViewById(R.id.text_dev_mode)
								.setVisibility(View.VISIBLE);
						Constants.isDevMode = true;
					}
				}
				break;
			}
			// Returning false leaves the touch unconsumed, so other handling on the logo still
			// receives it.
			return false;
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	View.OnClickListener onTextDevClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String[] items = { "更改服务器地址", 
			 "退出调试"
			};
			new AlertDialog.Builder(getActivity()).setItems(items,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The index follows the order of the items array above: 0 changes the
							// address, 1 leaves dev mode.
							switch (which) {
							case 0:
								Constants.changeServerAddress(getActivity());
								break;
							case 1:
								quitDevMode();
								break;
							}
						}
					}).setNegativeButton("关闭", null).show();
		}
	};

	View.OnClickListener onUserNameClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final LoadingDialog dlg = new LoadingDialog();
			// Not cancelable, so the spinner stays up until the refresh callback dismisses it.
			dlg.setCancelable(false);
			dlg.show(getFragmentManager(), null);
			Account.refresh(new ResultCallback<Account>() {

				@Override
				public void onResult(Boolean succeed, String message,
						Account data) {
					// The result may arrive after the fragment's state is saved, which is why loss
					// is allowed here, and the account dialog shows only while the screen is still
					// in front. A failed refresh just closes the spinner without a message.
					dlg.dismissAllowingStateLoss();
					if (succeed && isResumed()) {
						new AccountInfoDialog()
								.show(getFragmentManager(), null);
					}
				}
			});
		}
	};

}
