/*
 * Shows a grid of tool tiles and turns each tap into a request to open a fixed web page inside the
 * app. onCreate inflates the layout and hands off to initView. initView looks up the header, the
 * back button and 27 tile layouts, sets the header text, hides the back button and gives each tile
 * its own click listener. Each listener builds an explicit Intent for WebUrlShowActivity, puts one
 * constant address under the extra key "url" and starts it. No state is shared between listeners;
 * the fields only hold view references found once in initView.
 */
package com.dalrevex.cloud.ui.indexActvity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.WebUrlShowActivity;

/**
 * Screen with no data of its own: every tile maps to a single hard-coded address, so adding a tool
 * means a layout entry, a field, a lookup and a listener in initView.
 */
public class IndexOfJiuYeNewActivity extends Activity {

	
	/**
	 * Found and hidden in initView; it never gets a click listener, so showing it again would also
	 * need one attached.
	 */
	private ImageView backBnt;	
	private TextView addTitle;
	/**
	 * One field per tile; each is looked up and given a listener in initView and not touched
	 * afterwards.
	 */
	private LinearLayout tianqiLay,yifuLay,kuaidiLay,soufangLay,huocheLay,qicheLay,hangbanLay,jiudianLay,menpiaoLay;
	private LinearLayout weizhangLay,youjiaLay,qichebaojiaLay,huilvLay,fangdaiLay,chedaiLay,gesuiLay,gongjijinLay;
	private LinearLayout xinhuaLay,hanyuLay,shufaLay,fanyiLay,jinyiciLay,danweiLay,chengyuLay,yuyanLay,kaluliLay,tizhongLay;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView runs: findViewById searches only the inflated
		// content, so calling it first would return null and the first setText or
		// setOnClickListener would throw a NullPointerException.
		setContentView(R.layout.jiuye_new);
		initView();
	}

	/**
	 * Binds views and wires listeners in one pass; it runs once per onCreate, so a recreated
	 * activity, for example after rotation, looks everything up again and attaches fresh listeners
	 * to the new views.
	 */
	private void initView() {
		backBnt = (ImageView) findViewById(R.id.back);
		addTitle = (TextView) findViewById(R.id.addresstoptitle);
		// Setting the header in code replaces any text the layout gives that view.
		addTitle.setText("工具");
		
		// Each lookup casts to LinearLayout; a view of another type under that id throws
		// ClassCastException here, and an id absent from jiuye_new yields null, which fails later
		// when the listener is attached.
		tianqiLay=(LinearLayout) findViewById(R.id.tianqi);
		yifuLay=(LinearLayout) findViewById(R.id.yifu);
		kuaidiLay=(LinearLayout) findViewById(R.id.kuaidi);
		soufangLay=(LinearLayout) findViewById(R.id.soufang);
		huocheLay=(LinearLayout) findViewById(R.id.huoche);
		qicheLay=(LinearLayout) findViewById(R.id.qiche);
		hangbanLay=(LinearLayout) findViewById(R.id.hangban);
		jiudianLay=(LinearLayout) findViewById(R.id.jiudian);
		menpiaoLay=(LinearLayout) findViewById(R.id.menpiao);
		weizhangLay=(LinearLayout) findViewById(R.id.weizhang);
		youjiaLay=(LinearLayout) findViewById(R.id.youjia);
		qichebaojiaLay=(LinearLayout) findViewById(R.id.qichebaojia);
		huilvLay=(LinearLayout) findViewById(R.id.huilv);
		fangdaiLay=(LinearLayout) findViewById(R.id.fangdai);
		chedaiLay=(LinearLayout) findViewById(R.id.chedai);
		gesuiLay=(LinearLayout) findViewById(R.id.gesui);
		gongjijinLay=(LinearLayout) findViewById(R.id.gongjijin);
		xinhuaLay=(LinearLayout) findViewById(R.id.xinhuazidian);
		hanyuLay=(LinearLayout) findViewById(R.id.hanyuzidian);
		shufaLay=(LinearLayout) findViewById(R.id.shufazidian);
		fanyiLay=(LinearLayout) findViewById(R.id.fanyi);
		jinyiciLay=(LinearLayout) findViewById(R.id.jinyici);
		danweiLay=(LinearLayout) findViewById(R.id.danwei);
		chengyuLay=(LinearLayout) findViewById(R.id.chengyu);
		yuyanLay=(LinearLayout) findViewById(R.id.yuyan);
		kaluliLay=(LinearLayout) findViewById(R.id.laluli);
		tizhongLay=(LinearLayout) findViewById(R.id.tizhong);

		// GONE rather than INVISIBLE, so the button also gives up its space in the header layout.
		backBnt.setVisibility(View.GONE);	
	    // Pattern shared by every tile below: an explicit Intent targets WebUrlShowActivity inside
	    // this app, the page address travels as a String extra keyed "url", and startActivity
	    // opens the new screen without finishing this one, so this grid stays on the back stack
	    // beneath it.
	    tianqiLay.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {				
				Intent in=new Intent(IndexOfJiuYeNewActivity.this, WebUrlShowActivity.class);
				// The address is passed as a literal; its percent-encoded query values are handed
				// over unchanged, since putExtra stores the String as given.
				in.putExtra("url", "http://m.hao123.com/a/tianqi?z=2&z=2&level=2&ver=iphone&page=erji_index_wzdq&pos=kztjfl_n2&category=kztjfl_n2%7C1%7Ctq&title=%E5%A4%A9%E6%B0%94");
				startActivity(in);
			}
		});
		yifuLay.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {				
				Intent in=new Intent(IndexOfJiuYeNewActivity.this, WebUrlShowActivity.class);
				in.putExtra("url", "https://ichuanyi.com/m/");
				startActivity(in);
			}
		});
		kuaidiLay.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {				
				Intent in=new Intent(IndexOfJiuYeNewActivity.this, WebUrlShowActivity.class);
				in.putExtra("url", "http://m.kuaidi100.com/");
				startActivity(in);
			}
		});
	    soufangLay.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {				
				Intent in=new Intent(IndexOfJiuYeNewActivity.this, WebUrlShowActivity.class);
				in.putExtra("url", "https://m.fang.com/bj.html");
				startActivity(in);
			}
		});
		huocheLay.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {				
				Intent in=new Intent(IndexOfJiuYeNewActivity.this, WebUrlShowActivity.class);
				in.putExtra("url", "http://touch.train.qunar.com/?bd_source=baiduhao123");
				startActivity(in);
			}
		});
		qicheLay.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {				
				Intent in=new Intent(IndexOfJiuYeNewActivity.this, WebUrlShowActivity.class);
				in.putExtra("url", "https://map.baidu.com/mobile/webapp/third/transit/force=superman/?third_party=hao123");
				startActivity(in);
			}
		});
		hangbanLay.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {				
				Intent in=new Intent(IndexOfJiuYeNewActivity.this, WebUrlShowActivity.class);
				in.putExtra("url", "https://touch.qunar.com/h5/flight/?bd_source=hao12302");
				startActivity(in);
			}
		});
		// Listeners differ only in the constant passed as "url"; the Intent carries no other
		// extra, so the target screen gets no tile-specific data beyond the address.
		jiudianLay.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {				
				Intent in=new Intent(IndexOfJiuYeNewActivity.this, WebUrlShowActivity.class);
				in.putExtra("url", "https://m.nuomi.com/component/maphotel/vuepage/channelpage/channelpage.html?src_from=oldbibeituijian&webapp_nojump=1");
				startActivity(in);
			}
		});
		menpiaoLay.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {				
				Intent in=new Intent(IndexOfJiuYeNewActivity.this, WebUrlShowActivity.class);
				in.putExtra("url", "https://lvyou.baidu.com/static/foreign/page/ticket/channel/channel.html?order_from=nuomi&ext_from=nuomi&accur_thirdpar=hao123_shenghuo");
				startActivity(in);
			}
		});
		weizhangLay.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {				
				Intent in=new Intent(IndexOfJiuYeNewActivity.this, WebUrlShowActivity.class);
				in.putExtra("url", "https://map.baidu.com/mobile/webapp/third/peccancy?third_party=hao123&tn=2");
				startActivity(in);
			}
		});
		youjiaLay.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {				
				Intent in=new Intent(IndexOfJiuYeNewActivity.this, WebUrlShowActivity.class);
				in.putExtra("url", "http://www.bitauto.com/youjia/");
				startActivity(in);
			}
		});
		qichebaojiaLay.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {				
				Intent in=new Intent(IndexOfJiuYeNewActivity.this, WebUrlShowActivity.class);
				in.putExtra("url", "http://m.autohome.com.cn/?pvareaid=105660");
				startActivity(in);
			}
		});
		// Plain http and https addresses are both used; the scheme is passed through as written,
		// so whether cleartext pages load depends on how WebUrlShowActivity and the app's network
		// settings treat them.
		huilvLay.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {				
				Intent in=new Intent(IndexOfJiuYeNewActivity.this, WebUrlShowActivity.class);
				in.putExtra("url", "http://q.m.hexun.com/forex/price/2.html");
				startActivity(in);
			}
		});
		fangdaiLay.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {				
				Intent in=new Intent(IndexOfJiuYeNewActivity.this, WebUrlShowActivity.class);
				in.putExtra("url", "https://jin.baidu.com/tool/calculator/house.html");
				startActivity(in);
			}
		});
		chedaiLay.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {				
				Intent in=new Intent(IndexOfJiuYeNewActivity.this, WebUrlShowActivity.class);
				in.putExtra("url", "http://m.autohome.com.cn/loancar.html");
				startActivity(in);
			}
		});
		gesuiLay.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {				
				Intent in=new Intent(IndexOfJiuYeNewActivity.this, WebUrlShowActivity.class);
				in.putExtra("url", "http://finance.21cn.com/bank/computer/tax.html");
				startActivity(in);
			}
		});
		// The address contains a '#' fragment that itself holds another address; to the Intent it
		// is one opaque String, so nothing here splits or validates it.
		gongjijinLay.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {				
				Intent in=new Intent(IndexOfJiuYeNewActivity.this, WebUrlShowActivity.class);
				in.putExtra("url", "http://wap.gygjj.cn/#m/http://www.gygjj.cn/");
				startActivity(in);
			}
		});
		xinhuaLay.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {				
				Intent in=new Intent(IndexOfJiuYeNewActivity.this, WebUrlShowActivity.class);
				in.putExtra("url", "http://wap.5156edu.com/xh/");
				startActivity(in);
			}
		});
		hanyuLay.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {				
				Intent in=new Intent(IndexOfJiuYeNewActivity.this, WebUrlShowActivity.class);
				in.putExtra("url", "http://wap.5156edu.com/xh/");
				startActivity(in);
			}
		});
		shufaLay.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {				
				Intent in=new Intent(IndexOfJiuYeNewActivity.this, WebUrlShowActivity.class);
				in.putExtra("url", "http://www.shufazidian.com/");
				startActivity(in);
			}
		});
		fanyiLay.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {				
				Intent in=new Intent(IndexOfJiuYeNewActivity.this, WebUrlShowActivity.class);
				in.putExtra("url", "http://fanyi.baidu.com/?aldtype=16047&tpltype=sigma");
				startActivity(in);
			}
		});
		// This tile's address is a long query string of fixed parameters stored verbatim, so an
		// edit must keep every percent-encoded sequence intact or the receiving page gets a
		// different query.
		jinyiciLay.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {				
				Intent in=new Intent(IndexOfJiuYeNewActivity.this, WebUrlShowActivity.class);
				in.putExtra("url", "http://transcoder.tradaquan.com/from=1014995p/bd_page_type=1/ssid=0/uid=0/pu=usm%401%2Csz%401320_2001%2Cta%40iphone_1_9.1_3_601/baiduid=CF4D0E4F56F3B457ACFB1D12D8D79BC1/w=0_10_/t=iphone/l=3/tc?ref=www_iphone&lid=11826728115943490130&order=10&fm=alop&waplogo=1&h5ad=1&srd=1&dict=32&tj=www_normal_10_0_10_title&vit=osres&waput=2&cltj=normal_title&asres=1&title=%E5%8F%8D%E4%B9%89%E8%AF%8D%E5%A4%A7%E5%85%A8%2C%E5%8F%8D%E4%B9%89%E8%AF%8D%E6%9F%A5%E8%AF%A2&w_qd=IlPT2AEptyoA_ykx5v1d5gm5AChSjY5mzzwNagDS8Pw7Ygu&sec=23364&di=5e479ad2f0026544&bdenc=1&tch=124.0.76.1907.2.3302&nsrc=IlPT2AEptyoA_yixCFOxXnANedT62v3IGti2RStQ18SxokDyqRLdINhzWzD72Sm5&eqid=a420fa8f8defc00010000000599980df&wd=&clk_info=%7B%22srcid%22%3A%221599%22%2C%22tplname%22%3A%22www_normal%22%2C%22t%22%3A1503232268261%2C%22sig%22%3A%224918%22%2C%22xpath%22%3A%22div-a-h3%22%7D");
				startActivity(in);
			}
		});
		danweiLay.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {				
				Intent in=new Intent(IndexOfJiuYeNewActivity.this, WebUrlShowActivity.class);
				in.putExtra("url", "http://www.convertworld.com/zh-hans/");
				startActivity(in);
			}
		});
		chengyuLay.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {				
				Intent in=new Intent(IndexOfJiuYeNewActivity.this, WebUrlShowActivity.class);
				in.putExtra("url", "http://hanyu.baidu.com/s?wd=%E6%88%90%E8%AF%AD%E5%A4%A7%E5%85%A8&query=%E6%88%90%E8%AF%AD%E5%A4%A7%E5%85%A8&srcid=28204&from=kg1&srcid=28204&query=%E6%88%90%E8%AF%AD%E5%A4%A7%E5%85%A8");
				startActivity(in);
			}
		});
		yuyanLay.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {				
				Intent in=new Intent(IndexOfJiuYeNewActivity.this, WebUrlShowActivity.class);
				in.putExtra("url", "http://m.aoshu.com/z2011/yygs/index.html");
				startActivity(in);
			}
		});
		kaluliLay.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {				
				Intent in=new Intent(IndexOfJiuYeNewActivity.this, WebUrlShowActivity.class);
				in.putExtra("url", "http://m.boohee.com/foods");
				startActivity(in);
			}
		});
		// Last tile; initView returns after this, and nothing else depends on the order in which
		// listeners are attached.
		tizhongLay.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {				
				Intent in=new Intent(IndexOfJiuYeNewActivity.this, WebUrlShowActivity.class);
				in.putExtra("url", "http://m.boohee.com/tools/standard_weight");
				startActivity(in);
			}
		});
		
	}
	
	


}
