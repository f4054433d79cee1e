/*
 * Shows a web shop page in a WebView, signed in through an encrypted query parameter. onCreate
 * joins the user's ID, real name, phone and the current time in milliseconds with "|", encrypts
 * the text with AESOperator, URL-encodes it and passes it as par. Any exception along the way ends
 * in a short failure toast instead of a page. onPause and onDestroy store the current time under
 * lastTime.
 */
package com.dalrevex.cloud.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.dalrevex.cloud.utils.SharePreferenceUtils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SetJavaScriptEnabled")
public class ShopWebShowActivity extends Activity {

	private WebView webView;
	private ImageView backBtn;
	private TextView addresstoptitle;
	private ShopWebShowActivity context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_showinfo_activity);
		initView();

		try
		{
    		String sKey="AES_KEY_16_CHARS"; //密钥
           String ivParameter="AES_IV_16_CHARS_";//向量
    		
    		// With no UserInfo instance every field becomes an empty string, giving "|||" plus the
    		// time. A null account or null RealName throws here and ends in the catch below.
    		UserInfo userinfo=UserInfo.getInstance();
			String result="";
			// userid|realname|cellphone|timeu
			String userId =userinfo==null?"": userinfo.account.ID;
			result+=userId+"|";
			String nickName = userinfo==null?"":userinfo.account.NickName;
			
			String realname = userinfo==null?"":userinfo.account.RealName;
			realname =realname.replace("\n", "");
			result+=realname+"|";
			String cellphone = userinfo==null?"":userinfo.account.Phone;
			result+=cellphone+"|";
			
			Date nowDate = new Date();  
			String timeu = nowDate.getTime()+ ""; 
			// For ID "7", real name "A\nB", phone "555" and time 1000, the plain text becomes
			// "7|AB|555|1000". Removing line feeds keeps the name inside its own field.
			result+=timeu;
    		
    		String newnuserid = AESOperator.Encrypt(result, sKey, ivParameter);
    		// Encoding keeps any reserved characters in the encrypted text, such as '+' or '=',
    		// from changing the meaning of the query string.
    		newnuserid =  URLEncoder.encode (newnuserid,"utf-8"); 
			
			String url ="http://shop.example/api/weblogin?par="  +newnuserid;
			
    		webView = (WebView) findViewById(R.id.webView);
    		// Both settings are applied before loadUrl, so the shop page can run scripts and use
    		// DOM storage from its first load.
    		webView.getSettings().setJavaScriptEnabled(true);
    		webView.getSettings().setDomStorageEnabled(true); 
    		
    		webView.setWebViewClient(new WebViewClient());
    		webView.setWebChromeClient(new WebChromeClient());

    		webView.loadUrl( url);
    		
    		// Replaces the client set above; its onJsAlert passes alerts to the default handling.
    		webView.setWebChromeClient(new WebChromeClient(){
    			@Override 
		           public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
    				//alert消息弹出
    				return super.onJsAlert(view, url, message, result);
    			}
    		});
		
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Toast.makeText(context, "页面加载失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void initView() {
		backBtn = (ImageView) findViewById(R.id.back);
		addresstoptitle= (TextView) findViewById(R.id.addresstoptitle);
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		addresstoptitle.setText("惠享城");
		

	}
	@Override
	protected void onPause() {
		// Saves the time of leaving as yyyy-MM-dd HH:mm:ss text; onDestroy writes the same key
		// again later.
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");     
		Date curDate = new Date(System.currentTimeMillis());   
		String lasttime=formatter.format(curDate);
		SharePreferenceUtils.saveSharePref(this, "lastTime", lasttime);
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");     
		Date curDate = new Date(System.currentTimeMillis());   
		String lasttime=formatter.format(curDate);
		SharePreferenceUtils.saveSharePref(this, "lastTime", lasttime);
		super.onDestroy();
	}
}
