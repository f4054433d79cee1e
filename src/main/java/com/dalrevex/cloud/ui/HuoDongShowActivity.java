/*
 * Shows the details of one activity, which come from an object passed in the launching intent,
 * embeds the activity's web page, and lets the current user sign up. On creation it sends two
 * requests, one asking whether the user is already registered and one recording a view, and then
 * binds the views. Network callbacks never touch views directly. They store the parsed status or
 * info text in fields and post a numbered message to myHandler, which updates the sign-up button
 * or shows a toast. Pausing or destroying the screen saves the current time under "lastTime" in
 * shared preferences.
 */
package com.dalrevex.cloud.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.network.HttpTool;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.model.ADImageVo;
import com.dalrevex.cloud.model.ADVo;
import com.dalrevex.cloud.ui.adapter.ImageListAdapter;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.dalrevex.cloud.utils.JsonUtils;
import com.dalrevex.cloud.utils.SharePreferenceUtils;
import com.dalrevex.cloud.utils.xUtilsImageUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 活动详情展示界面
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class HuoDongShowActivity extends Activity {
    private WebView webView;

    private HuoDongShowActivity context = this;

    private ImageView adIm;
    private TextView addresstoptitle;

    private TextView adname, adRange, adnum;

    private Button addBtn;
    private ImageView backBtn;

    private TextView ad_address;
    private TextView ad_peoplenum;
    private TextView ad_fee;
    private TextView ad_phone;
    private TextView ad_people;
    private TextView fabuang;

    /**
     * Supplied once in onCreate from the "data" extra and read by every later method without a
     * null check, so the intent must carry it.
     */
    private ADVo adVo;
    private List<ADImageVo> adImageVos = new ArrayList<ADImageVo>();
    private ImageListAdapter adapter;
    /**
     * Status string from the validate response, written by its callback and read by case 10 of
     * myHandler.
     */
    private String status;
    /**
     * Server message from the last sign-up attempt, shown by case 13.
     */
    private String statusinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huodong_showinfo_activity);
        adVo = (ADVo) getIntent().getSerializableExtra("data");

        // validate and hits run before initView assigns the views. This works because validate's
        // result reaches the button only through myHandler, whose messages are handled on the main
        // looper after onCreate returns.
        validate();
        hits();

        initView();
    }

    // 初始化视图
    private void initView() {
        backBtn = (ImageView) findViewById(R.id.back);
        addresstoptitle = (TextView) findViewById(R.id.addresstoptitle);

        //ad_*
        ad_address = (TextView) findViewById(R.id.ad_address);
        ad_peoplenum = (TextView) findViewById(R.id.ad_peoplenum);
        ad_fee = (TextView) findViewById(R.id.ad_fee);
        ad_phone = (TextView) findViewById(R.id.ad_phone);
        ad_people = (TextView) findViewById(R.id.ad_people);
        fabuang = (TextView) findViewById(R.id.fabuang_text);

        addresstoptitle.setText("活动开始了");
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        //headview
        webView = (WebView) findViewById(R.id.listview);
        adIm = (ImageView) findViewById(R.id.ad_im);
        adname = (TextView) findViewById(R.id.ad_name);
        adRange = (TextView) findViewById(R.id.ad_range);
        adnum = (TextView) findViewById(R.id.ad_num);
        addBtn = (Button) findViewById(R.id.baoming_btn);

        //填充数据
        xUtilsImageUtils.display(adIm, "http://www.portal.example" + adVo.getImage());
        adname.setText(adVo.getTitle());
        adRange.setText("时间：" + adVo.getDate_start() + " 至 " + adVo.getDate_end());
        // Counts are shown as loaded from the intent, so the view recorded by hits() is not
        // reflected here.
        adnum.setText("浏览" + adVo.getHits() + "人      已报名：" + adVo.getNum() + "人");

        ad_address.setText("地点：" + adVo.getAddress());
        ad_peoplenum.setText("人数：" + adVo.getTotal());
        ad_fee.setText("费用：" + adVo.getFee());
        ad_phone.setText("联系方式：" + adVo.getContact_phone());
        ad_people.setText("联系人：" + adVo.getContact_person());
        fabuang.setText("活动发布方：" + adVo.getContact_person());

        String url = adVo.getUrl();

        // 支持使用JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        //localStorage
        webView.getSettings().setDomStorageEnabled(true);
        //客户端（Activity）处理页面内容显示
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        // Loads the activity's own page with JavaScript and DOM storage enabled. The plain
        // WebViewClient keeps link navigation inside this WebView.
        webView.loadUrl(url);
        // This chrome client replaces the one set two lines earlier. Its onJsAlert defers to the
        // default handling.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        //报名功能
        addBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The button goes straight to the request. Once validate reports a registration,
                // the button is disabled and this is no longer reachable.
                accumulate();
            }
        });
    }

    //是否报名
    private void validate() {
        // With no UserInfo instance, uid stays empty and the path ends in "/uid/" followed by
        // nothing.
        UserInfo userinfo = UserInfo.getInstance();
        String uid = "";
        if (userinfo != null) {
            uid = userinfo.account.ID;
        }

        // For id 42 and uid 7, parms is "id/42/uid/7", placed between the endpoint path and the
        // fixed suffix.
        final String parms = "id/" + adVo.getId() + "/uid/" + uid;

        HttpTool.sentRequest("http://www.portal.example/index.php/manage/mobile/validate/" + parms + "/default.shtml", "", new HttpTool.HttpCallbackListener() {
            @Override
            public void onFinish(String requestStr) {
                // Responses that aren't valid JSON are dropped silently, leaving the button in its
                // layout state.
                if (JsonUtils.isGoodJson(requestStr)) {

                    JSONObject jo = JSON.parseObject(requestStr);
                    // Prefixing "" turns a missing status into the string "null", which case 10
                    // treats like any non-"0" value, that is, as already registered.
                    status = "" + jo.getString("status");
                    Message message = new Message();
                    message.what = 10;
                    myHandler.sendMessage(message);
                }
            }

            @Override
            public void onError(String errorStr) {
                // Code 12 is shared by every failing request and only shows a network-error toast.
                myHandler.sendEmptyMessage(12);
            }
        });
    }

    // 浏览次数
    private void hits() {
        UserInfo userinfo = UserInfo.getInstance();
        String uid = "";
        if (userinfo != null) {
            uid = userinfo.account.ID;
        }

        // The view counter is keyed by the activity id alone, and both callbacks ignore the
        // response.
        final String parms = "id/" + adVo.getId();

        HttpTool.sentRequest("http://www.portal.example/index.php/manage/mobile/hits/" + parms + "/default.shtml", "", new HttpTool.HttpCallbackListener() {
            @Override
            public void onFinish(String requestStr) {

            }

            @Override
            public void onError(String errorStr) {
            }
        });
    }

    // 发送报名的请求
    private void accumulate() {
        UserInfo userinfo = UserInfo.getInstance();

        String uid = "";
        if (userinfo != null) {
            uid = userinfo.account.ID;
        }

        final String parms = "id/" + adVo.getId() + "/uid/" + uid;


        HttpTool.sentRequest("http://www.portal.example/index.php/manage/mobile/accumulate/" + parms + "/default.shtml", "", new HttpTool.HttpCallbackListener() {
            @Override
            public void onFinish(String requestStr) {

                if (JsonUtils.isGoodJson(requestStr)) {
                    JSONObject jo = JSON.parseObject(requestStr);
                    // Unlike in validate, here "0" means the sign-up was refused.
                    String status = "" + jo.getString("status");
                    String info = jo.getString("info");

                    // statusinfo is written before the message is posted so that case 13 can read
                    // it. It is set on success too but only shown for refusals.
                    statusinfo = info;
                    if ("0".equals(status)) {
                        Message message = new Message();
                        message.what = 13;
                        myHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 11;
                        myHandler.sendMessage(message);
                    }
                }
            }

            @Override
            public void onError(String errorStr) {
                myHandler.sendEmptyMessage(12);
            }
        });
    }

    //消息处理
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message codes are 10 for the validate result held in status, 11 for an accepted
            // sign-up, 12 for a failed request, and 13 for a refused sign-up with the statusinfo
            // text.
            switch (msg.what) {
                // A "0" from validate means not registered yet, so the button stays enabled. Any
                // other value greys the button out and disables it.
                case 10: {
                    if ("0".equals(status)) {
                        addBtn.setText("立即报名");
                        addBtn.setEnabled(true);
                    } else {
                        addBtn.setText("已报名");
                        addBtn.setEnabled(false);
                        addBtn.setBackgroundResource(R.color.gray);
                    }
                    break;
                }
                // Same button state as the registered branch of case 10, plus a success toast.
                case 11: {
                    addBtn.setText("已报名");
                    addBtn.setEnabled(false);
                    addBtn.setBackgroundResource(R.color.gray);
                    Toast.makeText(context, "报名成功", Toast.LENGTH_SHORT).show();
                    break;
                }
                case 12: {
                    Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                }
                case 13: {
                    Toast.makeText(context, statusinfo, Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    };

    @Override
    protected void onPause() {
        // The pattern gives a 24-hour text timestamp in year-month-day hour:minute:second order.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SharePreferenceUtils.saveSharePref(this, "lastTime", formatter.format(new Date()));
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Writing again on destroy overwrites the value saved by onPause with a later time.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SharePreferenceUtils.saveSharePref(this, "lastTime", formatter.format(new Date()));
        super.onDestroy();
    }
}
