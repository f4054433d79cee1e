package com.dalrevex.cloud.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.dalrevex.cloud.R;
import com.dalrevex.cloud.net.Account;
import com.dalrevex.cloud.ui.StartActivity;
import com.dalrevex.cloud.ui.dlg.WebContentDialog;

import java.net.URLDecoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class WebAppUrlProcessor {
	Activity activity;
	WebView webView;
	/**
	 * Request code whose result reloads the page; the host Activity must forward its
	 * onActivityResult calls here.
	 */
	private static final int request_show_receipt = 1001;
	
	public WebAppUrlProcessor(Activity activity,WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}
	
	/**
	 * Only splits when '?' comes after position 0; pairs without a value are dropped, and for
	 * "a=b=c" only b is kept.
	 */
	Map<String, String> makeParams(String url){
		Map<String,String> map = new HashMap<String, String>();
		int i = url.indexOf("?");
		if(i>0){
			String[] pairs = url.substring(i+1).split("&");
			for(String s : pairs){
				String[] kv = s.split("=");
				if(kv.length>=2){
					map.put(kv[0], kv[1]);
				}
			}
			return map;
		}
		return map;
	}
	
	/** [处理Web地址] 
	 * @return 1.true 表示已被处理
	 * <br>2.false 表示未被处理
	 */
	public boolean dealUrl(String url){
		// Steps back through web history first and finishes the Activity only when no history
		// remains.
		if(url.startsWith("app://back")){
			if(webView.canGoBack()){
				webView.goBack();
			}else{
				activity.finish();
			}
		}else if(url.startsWith("app://exit")){
			onExit(url);
		}else if(url.startsWith("app://logout")){
			Account.Logout();
			Intent itnt = new Intent(activity, StartActivity.class);
	    	// CLEAR_TOP finishes the activities above an existing StartActivity in the task.
	    	itnt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(itnt);
		}else if(url.startsWith("app://modal")){
			if(url.startsWith("app://modal?true")){
				activity.findViewById(R.id.btn_back).setEnabled(false);
			}else{
				activity.findViewById(R.id.btn_back).setEnabled(true);
			}
		}else if(url.startsWith("app://error?message=")){
			String errmsg = URLDecoder.decode(url.substring(20));
			new AlertDialog.Builder(activity).setTitle("错误信息").setMessage(errmsg)
			.setNegativeButton("好", null).show();
		}else if(url.startsWith("app://clear_history")){
			webView.clearHistory();
		}else if(url.startsWith("app://scan?")){
			showScanner(url.substring(11));
		}else if(url.startsWith("app://show_receipt?")){
		
		}else if(url.startsWith("app://select_date?")){
			selectDate(url.substring(18));
		}else if(url.startsWith("app://select_time?")){
			selectTime(url.substring(18));
		}else if(url.startsWith("app://show_web?")){
			showWeb(url);
		}else if(url.startsWith("app://createOrder")){
		
		}else if(url.startsWith("app://showCompound?")){
			showCompound(url);
		}
		return url.startsWith("app://");
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==request_show_receipt){
			webView.reload();
		}
	}
	
	/**
	 * [退出应用]
	 */
	public void onExit(String url){
		makeParams(url);
		activity.finish();
	}
	
	/**
	 * [选择日期]
	 */
	public void selectDate(String params){
		// Expects the text after '?', e.g. "callback=fn"; the callback value is used as a
		// JavaScript function name.
		String[] pairs = params.split("&");
		HashMap<String,String> map = new HashMap<String, String>();
		for(String s : pairs){
			String[] kv = s.split("=");
			map.put(kv[0], kv[1]);
		}
		final String callback = map.get("callback");
		// The picker opens on the current date.
		Calendar cale = Calendar.getInstance();
		DatePickerDialog dlg = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// monthOfYear is zero-based, hence the +1, so month index 0 becomes 01 in the
				// YYYY-MM-DD string passed to the callback.
				webView.loadUrl(String.format("javascript:%s('%04d-%02d-%02d')", callback,year,monthOfYear+1,dayOfMonth));
			}
		}, cale.get(Calendar.YEAR), cale.get(Calendar.MONTH), cale.get(Calendar.DATE));
		dlg.show();
	}
	
	/**
	 * [选择时间]
	 */
	public void selectTime(String params){
		String[] pairs = params.split("&");
		HashMap<String,String> map = new HashMap<String, String>();
		for(String s : pairs){
			String[] kv = s.split("=");
			map.put(kv[0], kv[1]);
		}
		final String callback = map.get("callback");
		Calendar cale = Calendar.getInstance();
		TimePickerDialog dlg = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay,
					int minute) {
				// Values are zero-padded, e.g. 9 and 5 give callback('09:05').
				webView.loadUrl(String.format("javascript:%s('%02d:%02d')", callback,hourOfDay,minute));
			}
		}, cale.get(Calendar.HOUR_OF_DAY), cale.get(Calendar.MINUTE), true);
		dlg.show();
	}
	
	public void showScanner(String callback){
	}
	
	void showWeb(String query){
		Map<String,String> params = new HashMap<String, String>();
		QueryParams.extractFromString(query, params);
		String url = null;
		String data = null;
		try {
			// A missing key makes decode throw, leaving the value null.
			url = URLDecoder.decode(params.get("url"));
		} catch (Exception e) {}
		try {
			data = URLDecoder.decode(params.get("data"));
		} catch (Exception e) {}
		WebContentDialog dlg = new WebContentDialog();
		// Inline data takes priority over url when both are present.
		if(data!=null){
			dlg.setData(data);
		}else{
			dlg.setUrl(url);
		}
		dlg.show(activity.getFragmentManager(), null);
	}
	
	public void showCompound(String url) {
		HashMap<String, String> params = new HashMap<String, String>();
		QueryParams.extractFromString(url, params);
		if(params!=null){
			// selectedPlanItemID must be present and numeric; 0 prompts the user to pick a plan,
			// and any other value does nothing further.
			int selectedPlanItemID = Integer.parseInt(params.get("selectedPlanItemID"));
			if(params!=null && selectedPlanItemID==0){
				new AlertDialog.Builder(activity).setMessage("请先选择套餐").show();
			}
		}
	}
}
