/*
 * Shows today's step count with a progress arc capped at 10000, a friends ranking, the current
 * activity and an ongoing notification, all backed by a step server and a local per-day database.
 * Server callbacks store their results in fields and then send a Message whose what code tells
 * myHandler which views to refresh. onPause saves the leave time and an "isback" flag. The
 * onResume request then produces message 16, which adds a time-based estimate for the time away,
 * uploads it and stores the sum locally. A bound StepService pushes live counts to the arc, and a
 * one-second timer reads the newest local row.
 */
package com.dalvatix.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.network.HttpTool;
import com.dalvatix.adapter.StepRecListAdapter;
import com.dalvatix.model.CiDataVo;
import com.dalvatix.model.StepDataVo;
import com.dalvatix.model.StepHisVo;
import com.dalvatix.model.StepScoreVo;
import com.dalvatix.step.UpdateUiCallBack;
import com.dalvatix.step.bean.StepData;
import com.dalvatix.step.service.StepService;
import com.dalvatix.step.utils.DbUtils;
import com.dalvatix.step.utils.SharedPreferencesUtils;
import com.dalvatix.view.MyListView;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.model.ADVo;
import com.dalrevex.cloud.ui.StepHuoDongMainActivity;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.dalrevex.cloud.utils.JsonUtils;
import com.dalrevex.cloud.utils.SharePreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Clicks on the five views set in addListener are routed through onClick. Lifecycle hooks bind and
 * unbind the service, start and stop the timer, and record or consume the away state.
 */
public class StepMainActivity extends Activity implements View.OnClickListener {

    private Context context = StepMainActivity.this;
    private TextView tv_data, tv_num, tv_set;
    private ImageView back, share_im;
    private TextView numtext;
    private RelativeLayout gone_11;
    private SharedPreferencesUtils sp;
    /**
     * Progress arc. Every caller clamps the value to 0..10000 before setting it.
     */
    private ArcProgress cc;
    private TextView tv_isSupport;
    private String statusinfo;
    private StepRecListAdapter adapter;
    private MyListView listview;
    /**
     * Friends ranking rows. listStepTop replaces the whole list; it does not modify it in place.
     * Message 11 wraps the current list in a new adapter.
     */
    private List<StepScoreVo> list = new ArrayList<>();
    private ScrollView scrollView;
    /**
     * Starts as an empty object and is replaced by the first activity returned by listStepActivity
     * before message 20 reads its title and step target.
     */
    private ADVo adVo = new ADVo();//当前活动
    /**
     * Assigned in onCreate after the timer is scheduled. The timer's one-second initial delay lets
     * this assignment happen before getNowNum first posts to it.
     */
    private Handler handler = null;
    /**
     * Holds the result of bindService, so onDestroy unbinds only when binding actually succeeded.
     */
    private boolean isBind = false;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    ServiceConnection conn = new ServiceConnection() {

        //Activity与Service断开连接时回调该方法
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        //Activity与Service连接成功时回调该方法
        @Override
        public void onServiceConnected(ComponentName name, IBinder
                service) {

            // This cast works only because the binder returned by StepService is its local
            // StepBinder, meaning the service runs in this process.
            StepService.StepBinder stepBinder = (StepService.StepBinder) service;

            //获取Service对象
            StepService stepService = stepBinder.getService();

            //注册回调接口来实时更新界面步数
            stepService.registerCallback(new UpdateUiCallBack() {
                @Override
                public void updateUi(int stepCount) {
                    // Live counts above the goal are clamped, so for example 12345 steps shows the
                    // arc full at 10000.
                    if (stepCount >= 10000) {
                        cc.setProgress(10000);
                    } else {
                        cc.setProgress(stepCount);
                    }
                }
            });
        }
    };
    TimerTask mTimerTask;
    Timer mTimer;
    /**
     * Runs on the thread of handler and only prints the latest value that getNowNum copied into
     * content.
     */
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            System.out.println("------------" + content);
        }
    };
    private String content;
    /**
     * Month history from the last monthsSteps or remonthsSteps response, read by messages 15 and
     * 16. getNowNum declares a local variable with the same name that does not touch this field.
     */
    List<StepHisVo> stepDatas = new ArrayList<>();
    /**
     * Created in a field initializer on the main thread, so every case below runs on the UI
     * thread. Codes: 11 friends list ready, 13 server status "0", 15 history after an upload, 16
     * history after resume, 20 activity loaded. Any other code matches no case and changes
     * nothing.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    adapter = new StepRecListAdapter(StepMainActivity.this, list);
                    listview.setAdapter(adapter);
                    break;

                case 13:
                    // 未开始计步
                    tv_num.setText("计步中");
                    break;

                case 15:
                    // 开始计算步数
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String nowtime = sdf.format(new Date());

                    StepHisVo stepHisVo = new StepHisVo();
                    stepHisVo.setTotal("0");
                    // Keeps the last history entry whose date_added equals today's yyyy-MM-dd
                    // string. When no entry matches, the placeholder with total "0" is shown and
                    // saved.
                    for (int i = 0; i < stepDatas.size(); i++) {
                        StepHisVo item = stepDatas.get(i);
                        String date_added = item.getDate_added();
                        if (nowtime.equals(date_added)) {
                            stepHisVo = item;
                        }
                    }
                    tv_num.setText(stepHisVo.getTotal());
                    // The server total must be a plain integer string, because parseInt throws on
                    // anything else.
                    int countss = Integer.parseInt(stepHisVo.getTotal());

                    // 保存到本地数据库
                    saveLocalData(countss);
                    break;

                case 16:
                    // 开始计算步数
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                    String nowtime1 = sdf1.format(new Date());

                    StepHisVo stepHisVo1 = new StepHisVo();
                    stepHisVo1.setTotal("0");
                    for (int i = 0; i < stepDatas.size(); i++) {
                        StepHisVo item = stepDatas.get(i);
                        String date_added = item.getDate_added();
                        if (nowtime1.equals(date_added)) {
                            stepHisVo1 = item;
                        }
                    }
                    tv_num.setText(stepHisVo1.getTotal());
                    int countss1 = Integer.parseInt(stepHisVo1.getTotal());

                    // Estimated steps for the time since the app was left, computed from the
                    // lastTime written by onPause.
                    int localNum = callecNumLocal();

                    String isback = SharePreferenceUtils.getPref(StepMainActivity.this, "isback");
                    // The estimate counts only when onPause set isback to "1" and the flag has not
                    // yet been consumed. Otherwise 0 is added.
                    if (!"1".equals(isback)) {
                        localNum = 0;
                    }

                    // For example, a server total of 3000 plus an estimate of 1800 gives 5000 for
                    // the label source, the local row, the notification and the arc.
                    countss1 = countss1 + localNum;

                    if ("1".equals(isback)) {
                        SharePreferenceUtils.saveSharePref(StepMainActivity.this, "isback", "0");
                        callecNum();
                    }
                    // 保存到本地数据库
                    saveLocalData(countss1);
                    initNotification(countss1);
                    // Same 10000 clamp as the live service callback.
                    if (countss1 >= 10000) {
                        cc.setProgress(10000);
                    } else {
                        cc.setProgress(countss1);
                    }
                    break;
                case 20:
                    // Builds the prompt from adVo's step target and title.
                    numtext.setText("计步达到" + adVo.getStep_num() + "步, 即可参加" + adVo.getTitle() + "!");
                    break;
            }
        }
    };
    int notifyId_Step = 100;

    private void assignViews() {
        tv_data = (TextView) findViewById(R.id.tv_data);
        cc = (ArcProgress) findViewById(R.id.cc);
        tv_set = (TextView) findViewById(R.id.tv_set);
        tv_isSupport = (TextView) findViewById(R.id.tv_isSupport);
        tv_num = (TextView) findViewById(R.id.tv_num);
        back = (ImageView) findViewById(R.id.back);
        listview = (MyListView) findViewById(R.id.listview);
        scrollView = (ScrollView) findViewById(R.id.sc);
        share_im = (ImageView) findViewById(R.id.share_im);
        numtext = (TextView) findViewById(R.id.numtext);
        gone_11 = (RelativeLayout) findViewById(R.id.gone_11);
        // Scrolls to the top, then gives focus to the ScrollView itself, so initial focus stays
        // off its children and no keyboard is raised.
        scrollView.scrollTo(0, 0);
        //隐藏键盘
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.requestFocus();
    }

    /**
     * Views must be bound before initData, because the service callback and the message cases
     * write to them. The asset icon is copied to external storage so that showShare can point at
     * it by file path.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_main);
        assignViews();
        initData();
        addListener();

        listStepTop();	/* 好友排行榜列表 */
        listStepActivity();	/* 活动排行 */

        //开始计时
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                getNowNum();
            }
        };
        // Calls getNowNum after one second and then every second on the Timer's own thread, until
        // stopTimer cancels it.
        mTimer.schedule(mTimerTask, 1000, 1000);

        handler = new Handler();


        String path = "icon/appico.png";
        CopyAssets(getApplicationContext(), path, Environment.getExternalStorageDirectory().toString() + "/" + path);
    }

    /**
     * Cancels and clears both timer objects, so a second call does nothing.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private void addListener() {
        tv_set.setOnClickListener(this);
        tv_data.setOnClickListener(this);
        back.setOnClickListener(this);
        share_im.setOnClickListener(this);
        gone_11.setOnClickListener(this);
    }

    private void initData() {
        sp = new SharedPreferencesUtils(this);
        setupService();
    }


    /**
     * Binding gives this screen the live callback. Starting the service as well keeps it running
     * after onDestroy unbinds.
     */
    private void setupService() {
        Intent intent = new Intent(this, StepService.class);
        isBind = bindService(intent, conn, Context.BIND_AUTO_CREATE);
        startService(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gone_11:
                startActivity(new Intent(this, StepHuoDongMainActivity.class));
                break;
            case R.id.share_im:
                showShare();
                break;
            case R.id.tv_data:
                startActivity(new Intent(this, HistoryActivity.class));
                break;
            case R.id.tv_set:
                startActivity(new Intent(this, SetPlanActivity.class));
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    private void toAd() {

    }


    // 分享dialog
    private void showShare() {

        String todaySteps = tv_num.getText().toString();
        if (todaySteps == null) {
            todaySteps = "0";
        }

        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        String path = "icon/appico.png";
        path = Environment.getExternalStorageDirectory().toString() + "/" + path;
        // title标题，微信、QQ和QQ空间等平台使用
        String title = "星河职工协会健步走";
        oks.setTitle(title);

        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl("https://www.share-site.example/upload/show.jsp");

        // text是分享文本，所有平台都需要这个字段
        String shareUrl = "https://www.share-site.example/upload/show.jsp";
        // For example, with tv_num showing 5000, the text reads "…今天走了5000步了…" followed by the
        // link.
        oks.setText("我现在在参加星河职工协会健步走活动，今天走了" + todaySteps + "步了，快来参加吧！" + shareUrl);
        // imagePath分享图片路径
        oks.setImagePath(path);

        // url在微信、微博，Facebook等平台中使用
        oks.setUrl("https://www.share-site.example/upload/show.jsp");
        // comment是我对这条分享的评论，仅在人人网使用
        oks.setComment("快来参加活动吧！");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite("星河职工协会云");
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("https://www.share-site.example/upload/show.jsp");

        oks.show(this);
    }

    /**
     * Hides the built-in Wechat entry and adds a custom entry in its place, using the weicha
     * drawable and the 微信好友 label.
     */
    private void showZDYView() {
        OnekeyShare oks = new OnekeyShare();
        oks.addHiddenPlatform(Wechat.NAME);

        Bitmap enableLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.weicha);
        String label = "微信好友";
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        oks.setCustomerLogo(enableLogo, label, listener);
        oks.show(context);
    }


    /**
     * Unbinds only if bindService returned true, and stops the timer so getNowNum no longer
     * queries the database.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isBind) {
            this.unbindService(conn);
        }
        stopTimer();

    }


    /**
     * Opens the database lazily under the name "jingzhi", the same name saveLocalData uses, then
     * reads all StepData rows. It takes the last returned row as the current reading and does
     * nothing when the table is empty.
     */
    private void getNowNum() {
        // 每隔一秒实时获取当前的读数
        if (DbUtils.getLiteOrm() == null) {
            DbUtils.createDb(this, "jingzhi");
        }
        List<StepData> stepDatas = DbUtils.getQueryAll(StepData.class);
        if (stepDatas == null || stepDatas.size() == 0) {
            return;
        }
        StepData data = stepDatas.get(stepDatas.size() - 1);
        final String num = data.getStep();
        // The value is copied into content on a new thread and then posted through handler, so
        // runnableUi runs on the thread that owns handler.
        new Thread() {
            @Override
            public void run() {
                content = num;
                handler.post(runnableUi);
            }
        }.start();


    }

    /**
     * 获取好友排行榜数据
     */
    private void listStepTop() {

        // 获取当前日期，格式 yyyy-MM-dd
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String todayStr = dateFormat.format(new Date());

        // The request path carries today's date in yyyy-MM-dd form, so the ranking covers only
        // today.
        String parms = "/date_added/" + todayStr;
        String url = "http://www.step-server.example/index.php/manage/mobile/listStepTop" + parms + "/default.shtml";
        HttpTool.sentRequest(url, "", new HttpTool.HttpCallbackListener() {

            /**
             * 成功返回数据的回调方法
             */
            @Override
            public void onFinish(String requestStr) {
                // 先判断是否是json串
                if (JsonUtils.isGoodJson(requestStr)) {
                    JSONObject object = JSON.parseObject(requestStr);
                    // A missing or empty data array returns early and leaves the previous list and
                    // adapter as they are.
                    int size = object.getJSONArray("data") == null ? 0 : object.getJSONArray("data").size();
                    if (size == 0) {
                        return;
                    }
                    String resut = object.getJSONArray("data").toString();
                    list = JSON.parseArray(resut, StepScoreVo.class);

                    Message message = new Message();
                    message.what = 11;
                    myHandler.sendMessage(message);
                }
            }

            /**
             * 联网失败返回的回调方法
             */
            @Override
            public void onError(String errorStr) {
                // Sends message 23, which matches no case in myHandler, so a failed request leaves
                // the screen unchanged.
                Message message = new Message();
                message.what = 23;
                myHandler.sendMessage(message);
            }
        });
    }

    /**
     * 获取活动排行榜数据
     */
    private void listStepActivity() {

        // Takes no parameters, so the request asks only for the current activity list.
        String parms = "";
        String url = "http://www.step-server.example/index.php/manage/mobile/listStepActivity" + parms + "/default.shtml";
        HttpTool.sentRequest(url, "", new HttpTool.HttpCallbackListener() {

            /**
             * 成功返回数据的回调方法
             */
            @Override
            public void onFinish(String requestStr) {
                // 先判断是否是json串
                if (JsonUtils.isGoodJson(requestStr)) {
                    JSONObject object = JSON.parseObject(requestStr);
                    int size = object.getJSONArray("data") == null ? 0 : object.getJSONArray("data").size();
                    if (size == 0) {
                        return;
                    }
                    String resut = object.getJSONArray("data").toString();
                    if (JsonUtils.isGoodJson(resut)) {
                        // Only the first activity returned is kept. Message 20 is sent even when
                        // the parsed list is empty, and in that case the previous adVo is kept.
                        List<ADVo> aDVos = JSON.parseArray(resut, ADVo.class);
                        if (aDVos != null && aDVos.size() > 0) {
                            adVo = aDVos.get(0);
                        }


                        Message message = new Message();
                        message.what = 20;
                        myHandler.sendMessage(message);
                    }

                }
            }

            /**
             * 联网失败返回的回调方法
             */
            @Override
            public void onError(String errorStr) {

            }
        });
    }

    /**
     * 保存步数数据
     *
     * @param connum
     */
    private void saveData(String connum) {

        /******* 获取时间 ***********/
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("H");
        String hourStr = dateFormat1.format(new Date());

        CiDataVo ciDataVo1 = new CiDataVo(hourStr, connum);
        List<CiDataVo> ciDataVos = new ArrayList<>();
        ciDataVos.add(ciDataVo1);

        /******* 获取时间 ***********/
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String todayStr = dateFormat.format(new Date());

        UserInfo userinfo = UserInfo.getInstance();
        String s = userinfo == null ? "" : userinfo.account.ID;
        StepDataVo dataVo = new StepDataVo("1", s, todayStr, ciDataVos);// 设置类型+用户ID+时间+步数
        String jsn = JSON.toJSONString(dataVo);

        String urlStr = "http://www.step-server.example/index.php/manage/mobile/saveAll/default.shtml";
        RequestParams params = new RequestParams(urlStr);
        // The payload goes as a form field named "json", with a fixed "head: android" header.
        params.addBodyParameter("json", jsn);
        params.addHeader("head", "android");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println(result);
                // 保存数据成功后，再去网络请求 好友排行榜数据
                listStepTop();
                monthsSteps();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    /**
     * Reads the user's month history. Status "0" sends message 13; any other status parses data
     * into stepDatas and sends message 15.
     */
    private void monthsSteps() {
        UserInfo userinfo = UserInfo.getInstance();
        String parms = "uid/" + (userinfo == null ? "" : userinfo.account.ID);
        String url = "http://www.step-server.example/index.php/manage/mobile/monthsSteps/" + parms + "/default.shtml";
        HttpTool.sentRequest(url, "", new HttpTool.HttpCallbackListener() {

            /**
             * 成功返回数据的回调方法
             */
            @Override
            public void onFinish(String requestStr) {
                // 先判断是否是json串
                if (JsonUtils.isGoodJson(requestStr)) {

                    JSONObject object = JSON.parseObject(requestStr);
                    // Prefixing "" turns a missing status into the string "null". That never
                    // equals "0", so it takes the history branch.
                    String status = "" + object.getString("status");
                    String info = object.getString("info");
                    statusinfo = info;
                    if ("0".equals(status)) {
                        // 未开始计步
                        Message message = new Message();
                        message.what = 13;
                        myHandler.sendMessage(message);
                    } else {

                        String result = object.getString("data").toString();
                        stepDatas = JSON.parseArray(result, StepHisVo.class);

                        Message message = new Message();
                        message.what = 15;
                        myHandler.sendMessage(message);
                    }

                }
            }

            /**
             * 联网失败返回的回调方法
             */
            @Override
            public void onError(String errorStr) {

            }
        });
    }

    /**
     * Identical to monthsSteps except that it sends message 16, which marks the request as coming
     * from onResume and enables the away estimate.
     */
    private void remonthsSteps() {
        UserInfo userinfo = UserInfo.getInstance();
        String parms = "uid/" + (userinfo == null ? "" : userinfo.account.ID);
        String url = "http://www.step-server.example/index.php/manage/mobile/monthsSteps/" + parms + "/default.shtml";
        HttpTool.sentRequest(url, "", new HttpTool.HttpCallbackListener() {

            /**
             * 成功返回数据的回调方法
             */
            @Override
            public void onFinish(String requestStr) {
                // 先判断是否是json串
                if (JsonUtils.isGoodJson(requestStr)) {

                    JSONObject object = JSON.parseObject(requestStr);
                    String status = "" + object.getString("status");
                    String info = object.getString("info");
                    statusinfo = info;
                    if ("0".equals(status)) {
                        // 未开始计步
                        Message message = new Message();
                        message.what = 13;
                        myHandler.sendMessage(message);
                    } else {

                        String result = object.getString("data").toString();
                        stepDatas = JSON.parseArray(result, StepHisVo.class);

                        Message message = new Message();
                        message.what = 16;
                        myHandler.sendMessage(message);
                    }

                }
            }

            /**
             * 联网失败返回的回调方法
             */
            @Override
            public void onError(String errorStr) {

            }
        });
    }


    /**
     * Also runs right after onCreate, so the first display comes from message 16.
     */
    @Override
    protected void onResume() {
        super.onResume();
        remonthsSteps();
    }

    /**
     * The estimate is uploaded first and then stored locally. The local row is overwritten again
     * when message 15 or 16 later saves a server total.
     */
    private void callecNum() {
        int countStep = callecNumLocal();
        // 计算好了后
        saveData(countStep + "");
        saveLocalData(countStep);
    }

    /**
     * Estimates steps at 0.2 per second since 07:00 today. Before 07:00 it returns 1. For example,
     * at 09:30 that is 9000 s × 0.2 = 1800. When lastTime is missing or fails to parse, the
     * exception is caught and the result is 0.
     */
    private int callecNumLocal() {
        int countStep = 0;
        String sos = SharePreferenceUtils.getPref(this, "lastTime");

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("H");
        try {
            Date startDate = dateFormat.parse(sos);
            String hour = dateFormat2.format(startDate);
            Integer.parseInt(hour);

            Date nowDate = new Date();
            calLastedTime(startDate, nowDate);

            String nowhour = dateFormat2.format(nowDate);
            int nowhourNum = Integer.parseInt(nowhour);


            if (!(sos == null || "".equals(sos))) {

                // The first ten characters are the yyyy-MM-dd part of the stored time. Both
                // branches apply the same rule, so the result does not depend on whether lastTime
                // was today.
                String oneTime = sos.substring(0, 10);
                String twoTime = dateFormat1.format(nowDate);
                if (oneTime.equals(twoTime)) {
                    // 按照当前时间
                    if (nowhourNum < 7) {
                        countStep = 1;
                    } else {
                        String dateStr = dateFormat1.format(nowDate) + " 07:00:00";
                        Date sevenDate = dateFormat.parse(dateStr);// 从7点开始计算
                        int nowbe = calLastedTime(sevenDate, nowDate);
                        // The cast truncates, so 1001 seconds gives 200.2, which becomes 200.
                        countStep = (int) (nowbe * 0.2);
                    }
                } else {

                    // 按照当前时间
                    if (nowhourNum < 7) {
                        countStep = 1;
                    } else {
                        String dateStr = dateFormat1.format(nowDate) + " 07:00:00";
                        Date sevenDate = dateFormat.parse(dateStr);// 从7点开始计算
                        int nowbe = calLastedTime(sevenDate, nowDate);
                        countStep = (int) (nowbe * 0.2);
                    }

                }
            } else {
                // 按照当前时间
                String dateStr = dateFormat1.format(nowDate) + " 07:00:00";
                Date sevenDate = dateFormat.parse(dateStr);// 从7点开始计算
                int nowbe = calLastedTime(sevenDate, nowDate);
                countStep = (int) (nowbe * 0.2);
            }

            // Estimates above 30000 are scaled by 0.85 and truncated, so for example 40000 becomes
            // 34000.
            if (countStep > 30000) {
                countStep = (int) (countStep * 0.85);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return countStep;
    }

    /**
     * Keeps one row per calendar day, keyed by the today column in yyyy-MM-dd form. It inserts
     * when none exists; otherwise it overwrites the step string of the first matching row, even
     * when duplicates exist.
     */
    private void saveLocalData(int countStep) {
        if (DbUtils.getLiteOrm() == null) {
            DbUtils.createDb(this, "jingzhi");
        }
        List<StepData> list = DbUtils.getQueryByWhere(StepData.class, "today", new String[]{new SimpleDateFormat("yyyy-MM-dd").format(new Date())});
        if (list.size() == 0 || list.isEmpty()) {
            StepData data = new StepData();
            data.setToday(new SimpleDateFormat("yyyy-MM-dd")
                    .format(new Date()));
            data.setStep(countStep + "");
            //插入到数据库
            DbUtils.insert(data);
        } else if (list.size() == 1) {
            StepData data = list.get(0);
            data.setStep(countStep + "");
            DbUtils.update(data);
        } else {
            StepData data = list.get(0);
            data.setStep(countStep + "");
            DbUtils.update(data);
        }
    }

    /**
     * 计算時间差
     */
    public int calLastedTime(Date startDate, Date finishDate) {
        long finishTime = finishDate.getTime();
        long startTime = startDate.getTime();
        long diffTime = finishTime - startTime;
        int seconds = (int) (diffTime / (1000));
        return seconds;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // left: coming back estimates and uploads the steps (message 16)
        SharePreferenceUtils.saveSharePref(this, "lastTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        SharePreferenceUtils.saveSharePref(this, "isback", "1");
    }

    /**
     * Copies an asset path recursively. A non-empty list() result is treated as a directory, which
     * is created before each child is copied. Otherwise the path is opened as a file and copied in
     * 1 KB chunks. Exceptions are printed and swallowed, so a failure can leave a partial copy.
     */
    public static void CopyAssets(Context context, String oldPath, String newPath) {
        try {
            String fileNames[] = context.getAssets().list(oldPath);//获取assets目录下的所有文件及目录名
            if (fileNames.length > 0) {//如果是目录
                File file = new File(newPath);
                file.mkdirs();//创建目录
                for (String fileName : fileNames) {
                    CopyAssets(context, oldPath + "/" + fileName, newPath + "/" + fileName);
                }
            } else {//如果是文件
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    is = context.getAssets().open(oldPath);
                    // Creates the parent directories first, because FileOutputStream does not
                    // create missing directories.
                    new File(newPath).getParentFile().mkdirs();
                    fos = new FileOutputStream(new File(newPath));
                    byte[] buffer = new byte[1024];
                    int byteCount = 0;
                    while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                        fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                    }
                    fos.flush();//刷新缓冲区
                } finally {
                    // The nested finally closes the output stream even when closing the input
                    // stream throws.
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } finally {
                        if (fos != null) {
                            fos.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts an ongoing notification with today's count that is not cancelled when tapped. It
     * always uses id 0, so each call replaces the previous notification rather than adding one.
     */
    private void initNotification(int countss) {
        //构造builder对象

        mBuilder = new NotificationCompat.Builder(this);

        mBuilder.setContentTitle(getResources().getString(com.taltetor.R.string.app_name)).setContentText("今日步数" + countss + " 步").
                setContentIntent(getDefalutIntent(Notification.FLAG_ONGOING_EVENT)).setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_DEFAULT).
                setAutoCancel(false).setOngoing(true).setSmallIcon(R.mipmap.logo);

        //构造Notification对象
        mBuilder.build();
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.notify(0, mBuilder.build());
    }

    //发送通知栏
    public PendingIntent getDefalutIntent(int flags) {
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, new Intent(), flags);
        return pendingIntent;
    }
}
