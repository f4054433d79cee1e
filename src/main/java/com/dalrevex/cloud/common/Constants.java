/*
 * Holds shared intent-extra keys, a product category enum and app-wide mutable settings, plus a
 * dialog for changing the server base address at runtime. changeServerAddress builds a horizontal
 * row with a picker button and a text field prefilled from Server.ServerAddress. The button opens
 * a list of preset addresses, and the chosen entry is copied into the field. Only the outer
 * dialog's confirm button writes the field back to Server.ServerAddress.
 */
package com.dalrevex.cloud.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalrevex.cloud.net.Server;

public class Constants {
	public static final String EXTRA_PRODUCT = "extra_product";
	public static final String EXTRA_CATEGORY = "extra_category";
	public static final String EXTRA_CONDITIONS = "extra_conditions";
	
	public enum Category{
		CellPhone,			//手机
		Numbers,			//号卡
		Plan,				//套餐
		ComboBroadband,		//组合宽带
		SoloBroadband,		//单宽带
	}
	
	public static final int NEEDS_RELOAD = 1001;				//需要刷新页面
	
	public static int JPEGCompressQuality = 70;					//JPEG压缩质量
	public static String UMENG_PUSH_TOKEN;						//友盟推送Token

	public static boolean isDevMode = false;					//程序是否处于调试模式
	
	/**
	 * Builds and shows views and dialogs directly, so call it on the UI thread with a Context that
	 * can display dialogs, such as an Activity.
	 */
	public static void changeServerAddress(final Context context){
    	LinearLayout ll = new LinearLayout(context);
    	ll.setOrientation(LinearLayout.HORIZONTAL);
    	Button btn = new Button(context);
    	btn.setText("...");
    	ll.addView(btn,LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
    	final EditText editServerAddress = new EditText(context);
    	editServerAddress.setHint("http://www.union-portal.example");
    	editServerAddress.setText(Server.ServerAddress);
    	ll.addView(editServerAddress,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
    	
    	btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Declared final so the item listener can index it by the tapped position.
				final String items[] = new String[]{
					"http://www.union-portal.example",
					"http://sale.union-sales.example",
					"http://203.0.113.44",
					"http://203.0.113.48/projects/iSale2",
					"http://10.46.146.16/iSale/system",
					"http://10.46.146.16/iSale/system2",
					"http://192.168.0.22/iSale/system2",
					"http://10.46.146.80/isale",
					"http://10.46.146.13/isale",
					"http://10.46.146.12/isale/",
					"http://192.168.0.21/system",
					"http://192.168.0.27/system",
					"http://10.46.146.12/newSystem",
				};
				new AlertDialog.Builder(context)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String item = items[which];
						// Only fills the field; the stored address changes when the outer dialog
						// is confirmed, and cancelling that dialog discards the pick.
						editServerAddress.setText(item);
					}
				}).setNegativeButton("取消",null).show();
			}
		});
    	
    	new AlertDialog.Builder(context)
    	.setView(ll)
    	.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String text = editServerAddress.getText().toString();
				// An empty field falls back to the default address that is also shown as the hint,
				// instead of storing a blank base address.
				if(text.length()==0){
					Server.ServerAddress = "http://www.union-portal.example";
				}else{
					Server.ServerAddress = text;
				}
			}
		}).setNegativeButton("取消",null)
    	.setTitle("修改服务器地址").show();
    }
}
