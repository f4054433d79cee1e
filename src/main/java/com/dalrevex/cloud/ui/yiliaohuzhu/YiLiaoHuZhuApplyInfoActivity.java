/*
 * Shows one submitted medical mutual-aid application as a read-only form. onCreate binds and locks
 * the fields, hides the bank section and the submit button, reads the record passed in the "jilu"
 * extra, then calls initData. initData requests that record by ID through HttpTool, parses the
 * response's "data" object into yiliaohuzhu, and posts a code to myHanlder. Code 0 fills the form,
 * while 1 (unparseable reply) and 2 (request error) hide the form and show a retry message. The
 * right title button runs initData again to refresh.
 */
package com.dalrevex.cloud.ui.yiliaohuzhu;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.formats.DateUtils;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.taltetor.common.ui.view.SelectAndClearEditText;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.BaseActivity;
import com.dalrevex.cloud.ui.entity.BanLijiLu;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.dalrevex.cloud.ui.entity.YiLiaoHuZhu;

import java.util.Date;

public class YiLiaoHuZhuApplyInfoActivity extends BaseActivity {

	SelectAndClearEditText  edit_yiliao_name,edit_yiliao_xiaqu,edit_yiliao_danwei,edit_yiliao_ruyuanDate,edit_yiliao_chuanyuanDate,edit_yiliao_kaihuhang,edit_yiliao_zhanghao;
	EditText edit_yiliao_allzhichu,edit_yiliao_jibenyibao,edit_yiliao_dabingyiliao,
    edit_yiliao_yiliaokunnan,edit_yiliao_gerenzhifu;
	Button btn_apply;
	TextView tv_nodata;
	LinearLayout layout_info,layout_bank_info;
    /**
     * Record handed over by the caller; only its ID is used, to build the request path.
     */
    BanLijiLu jilu;
	
	/**
	 * Assigned in the HTTP callback just before message 0 is sent, and read by the handler when it
	 * fills the form.
	 */
	YiLiaoHuZhu yiliaohuzhu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_yiliaohuzhu);
		
		setTitleText("申请内容");
		setTitleReloadVisibility(View.GONE);
		// The right title button shows a reload icon; its click goes to onTitleRightClick, which
		// refetches.
		setRightDrawable(R.drawable.btn_reload);
		layout_info = (LinearLayout)findViewById(R.id.layout_info);
		tv_nodata = (TextView)findViewById(R.id.tv_nodata);
		edit_yiliao_name= (SelectAndClearEditText)findViewById(R.id.edit_yiliao_name);
		edit_yiliao_name.setlabel("申请人:");
		edit_yiliao_name.setSelectEnable(View.GONE);
		edit_yiliao_name.setClearEnable(false);
		edit_yiliao_name.setEditEnable(false);
		// Prefilled from the logged-in account; the handler sets the same value again after
		// loading.
		edit_yiliao_name.setText(UserInfo.getInstance().account.RealName);
		
		edit_yiliao_xiaqu= (SelectAndClearEditText)findViewById(R.id.edit_yiliao_xiaqu);
		edit_yiliao_xiaqu.setlabel("所在辖区:");
		edit_yiliao_xiaqu.setSelectEnable(View.GONE);
		edit_yiliao_xiaqu.setClearEnable(false);
		edit_yiliao_xiaqu.setEditEnable(false);
		
		edit_yiliao_danwei= (SelectAndClearEditText)findViewById(R.id.edit_yiliao_danwei);
		edit_yiliao_danwei.setlabel("所在单位:");
		edit_yiliao_danwei.setSelectEnable(View.GONE);
		edit_yiliao_danwei.setClearEnable(false);
		edit_yiliao_danwei.setEditEnable(false);
		
		edit_yiliao_ruyuanDate= (SelectAndClearEditText)findViewById(R.id.edit_yiliao_ruyuanDate);
		edit_yiliao_ruyuanDate.setlabel("入院日期:");
		edit_yiliao_ruyuanDate.setClearEnable(false);
		edit_yiliao_ruyuanDate.setEditEnable(false);
		edit_yiliao_ruyuanDate.setEditHint("请选择入院日期");
		edit_yiliao_ruyuanDate.setSelectEnable(View.GONE);
		// Both dates show today's date as a placeholder until the loaded record replaces them.
		edit_yiliao_ruyuanDate.setText(DateUtils.dateToString(new Date()));
		
		edit_yiliao_chuanyuanDate= (SelectAndClearEditText)findViewById(R.id.edit_yiliao_chuanyuanDate);
		edit_yiliao_chuanyuanDate.setlabel("出院日期:");
		edit_yiliao_chuanyuanDate.setClearEnable(false);
		edit_yiliao_chuanyuanDate.setEditEnable(false);
		edit_yiliao_chuanyuanDate.setEditHint("请选择出院日期");
		edit_yiliao_chuanyuanDate.setSelectEnable(View.GONE);
		edit_yiliao_chuanyuanDate.setText(DateUtils.dateToString(new Date()));
		
		edit_yiliao_allzhichu=(EditText) findViewById(R.id.edit_yiliao_allzhichu);
		edit_yiliao_allzhichu.setEnabled(false);
		edit_yiliao_jibenyibao=(EditText) findViewById(R.id.edit_yiliao_jibenyibao);
		edit_yiliao_jibenyibao.setEnabled(false);
		edit_yiliao_dabingyiliao=(EditText) findViewById(R.id.edit_yiliao_dabingyiliao);
		edit_yiliao_dabingyiliao.setEnabled(false);
		edit_yiliao_yiliaokunnan=(EditText) findViewById(R.id.edit_yiliao_yiliaokunnan);
		edit_yiliao_yiliaokunnan.setEnabled(false);
	    edit_yiliao_gerenzhifu=(EditText) findViewById(R.id.edit_yiliao_gerenzhifu);
	    edit_yiliao_gerenzhifu.setEnabled(false);
	    layout_bank_info = (LinearLayout)findViewById(R.id.layout_bank_info);
	    // Bank details are not part of this view and nothing here makes them visible again.
	    layout_bank_info.setVisibility(View.GONE);
	    edit_yiliao_kaihuhang = (SelectAndClearEditText)findViewById(R.id.edit_yiliao_kaihuhang);
	    edit_yiliao_kaihuhang.setSelectEnable(View.GONE);
	    edit_yiliao_kaihuhang.setlabel("开户行:");
	    edit_yiliao_kaihuhang.setEditHint("请输入开户行");
	    edit_yiliao_zhanghao = (SelectAndClearEditText)findViewById(R.id.edit_yiliao_zhanghao);
	    edit_yiliao_zhanghao.setSelectEnable(View.GONE);
	    edit_yiliao_zhanghao.setlabel("银行卡号:");
	    edit_yiliao_zhanghao.setEditHint("请输入银行卡号");
	    btn_apply = (Button) findViewById(R.id.btn_apply);
	    // No submit button is shown, since this screen only displays an existing application.
	    btn_apply.setVisibility(View.GONE);
	    // The caller must put a serializable BanLijiLu under the key "jilu", because initData
	    // reads its ID straight away.
	    jilu = (BanLijiLu) getIntent().getExtras().getSerializable("jilu");
	    initData();
	}
	
	@Override
	public void onTitleLeftClick(View v) {
		super.onTitleLeftClick(v);
		finish();
	}
	
	 @Override
	    public void onTitleRightClick(View v) {
	        super.onTitleRightClick(v);
	        initData();
	    }
	 
	 /**
	  * Built with the no-argument constructor while the activity is created, so handleMessage runs
	  * on that thread's looper. This lets the HTTP callbacks hand off view updates by message.
	  */
	 Handler myHanlder = new Handler(){
   	  @Override
   	public void handleMessage(Message msg) {
   		super.handleMessage(msg);
   		switch(msg.what){
   		case 0:
   			 edit_yiliao_name.setText(UserInfo.getInstance().account.RealName);
			 edit_yiliao_xiaqu.setText(yiliaohuzhu.Name);
			 edit_yiliao_danwei.setText(yiliaohuzhu.unionname);
			 // The stored in and out timestamps are formatted as year-month-day strings for
			 // display.
			 edit_yiliao_ruyuanDate.setText(DateUtils.timeStamp2Date(yiliaohuzhu.InDate,"yyyy-MM-dd"));
			 edit_yiliao_chuanyuanDate.setText(DateUtils.timeStamp2Date(yiliaohuzhu.OutDate,"yyyy-MM-dd"));
			 edit_yiliao_allzhichu.setText(yiliaohuzhu.AllOut);
			 edit_yiliao_jibenyibao.setText(yiliaohuzhu.Jibenyibao);
			 edit_yiliao_dabingyiliao.setText(yiliaohuzhu.illness);
			 edit_yiliao_yiliaokunnan.setText(yiliaohuzhu.difficulty);
			 edit_yiliao_gerenzhifu.setText(yiliaohuzhu.personal);
   			break;
   		case 1:
   			// Code 1 means the reply arrived but could not be turned into a record; the form is
   			// hidden in favour of the retry text.
   			layout_info.setVisibility(View.GONE);
    		tv_nodata.setVisibility(View.VISIBLE);
    		tv_nodata.setText("获取数据失败，请刷新界面试试！");
   			break;
   		case 2:
   			// Code 2 means the request itself failed, so the message blames the network instead.
   			layout_info.setVisibility(View.GONE);
    		tv_nodata.setVisibility(View.VISIBLE);
    		tv_nodata.setText("网络请求失败，请刷新界面试试！");
   			break;
   		}
   	 }
     };
	private void initData(){
    	// The progress dialog is closed at the start of both callbacks, before any parsing or
    	// messaging.
    	ClassPublicAndroid.showProgressDialog(this, "", 1);
    	// The record ID is appended as the last path segment, so an ID of 42 makes the path end in
    	// /id/42.
    	HttpTool.sentRequest("http://www.union-portal.example/index.php/api/mobile/findmedical/id/"+jilu.ID, new HttpTool.HttpCallbackListener() {
    		@Override
    		public void onFinish(String requestStr) {
    			ClassPublicAndroid.closeProgressDialog();
    			try{
	    			// Any parse failure lands in the catch and becomes code 1. This includes a
	    			// reply without a "data" object, because the null result fails on toString.
	    			JSONObject object = JSONObject.parseObject(requestStr);
	    			JSONObject dataObj = object.getJSONObject("data");
	    			// The "data" object is serialised back to text and bound onto the YiLiaoHuZhu
	    			// fields by name.
	    			yiliaohuzhu = JSON.parseObject(dataObj.toString(), YiLiaoHuZhu.class);
	    			 Message msg = new Message();
			    		msg.what = 0;
			    		myHanlder.sendMessage(msg);
    			}catch(Exception e){
    				e.printStackTrace();
    				Message msg = new Message();
		    		msg.what = 1;
		    		myHanlder.sendMessage(msg);
    			}
    		}

    		@Override
    		public void onError(String errorStr) {
    			// The dialog still has to be closed on failure, otherwise it would stay on screen
    			// over the error text.
    			ClassPublicAndroid.closeProgressDialog();
    			Message msg = new Message();
	    		msg.what = 2;
	    		myHanlder.sendMessage(msg);
    		}
    	});
    }
}
