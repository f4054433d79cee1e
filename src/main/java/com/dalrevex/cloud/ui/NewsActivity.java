/*
 * Shows one news item. The header is filled at once from the NewsBean passed in the "news" intent
 * extra, then the full item is requested by its ID behind a progress dialog. The HTTP callback
 * parses the JSON reply, stores the first "data" element in nowNews and posts a code to mHandler:
 * 1 for content, 11 for an empty array, 2 for a missing reply or failure. Case 1 refills the
 * header, adds the text, adds one clickable link row per anchor, and adds one full-width image per
 * picture URL, which opens a picture dialog. Pausing or destroying the activity saves the current
 * time under "lastTime".
 */
package com.dalrevex.cloud.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.formats.DateUtils;
import com.taltetor.common.image.BitmapUtil;
import com.taltetor.common.image.DensityUtils;
import com.taltetor.common.network.HtmlTRegexpUtils;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.ui.listener.ProgressOnKeyDownListener;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.taltetor.common.ui.loadingWhell.MessageDialogs;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.net.Account;
import com.dalrevex.cloud.net.Server;
import com.dalrevex.cloud.ui.dialog.DialogTools;
import com.dalrevex.cloud.ui.entity.NewsBean;
import com.dalrevex.cloud.utils.SharePreferenceUtils;
import com.dalrevex.utility.network.ResultCallback;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class NewsActivity extends BaseActivity {

    /**
     * Declared here but never assigned in this class; the progress dialog is managed through
     * ClassPublicAndroid instead.
     */
    Dialog dialog = null;

    TextView text_news_title;
    TextView text_news_author;
    TextView text_news_date;
    TextView text_news_content;

    /**
     * Summary item from the intent, used for the header until the full item arrives in nowNews.
     */
    NewsBean selectNews;
    String newsId = "";
    NewsBean nowNews;
    /**
     * Picture URLs from the item's HTML, in document order; indexes match the image views and the
     * bitmaps list.
     */
    List<String> ListPic;
    LinearLayout layout_news_content;
    int currentId = 0;
    /**
     * One slot per picture, filled in as each download completes; a slot stays null until then, so
     * the picture dialog can receive nulls.
     */
    List<Bitmap> bitmaps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cookies are saved before any request from this screen is sent.
        Server.saveCookies(this);
        setContentView(R.layout.activity_news);
        setTitleText("信息浏览");
        setTitleReloadVisibility(View.GONE);
        setTitleRightVisibility(View.GONE);

        text_news_title=(TextView)findViewById(R.id.title_news);
        text_news_author=(TextView)findViewById(R.id.author_news);
        text_news_date=(TextView)findViewById(R.id.date_news);
        text_news_content=(TextView)findViewById(R.id.content_news);
        layout_news_content=(LinearLayout)findViewById(R.id.news_layout);
        // The extra is read without a null check, so the starting intent must carry a NewsBean
        // under "news".
        selectNews=(NewsBean)getIntent().getSerializableExtra("news");
        newsId=selectNews.ID;
        text_news_title.setText(selectNews.Title);
        // Fake bold makes the title look bold without a bold typeface.
        text_news_title.getPaint().setFakeBoldText(true);

        // With a non-empty author, the author goes in the author view and the date in the date
        // view. Without one, the date is moved into the author view and the date view stays empty.
        if(selectNews.Author!=null&&!selectNews.Author.equals("")) {
            text_news_author.setText(selectNews.Author);
            if(selectNews.CreationDate!=null){
                // A CreationDate longer than six characters is used. Otherwise ModifiedDate is
                // used: for a CreationDate of "0", ModifiedDate is formatted as yyyy-MM-dd. A null
                // CreationDate leaves both views unchanged.
                if(selectNews.CreationDate.length()>6){
                    text_news_date.setText(DateUtils.timeStamp2Date(selectNews.CreationDate, "yyyy-MM-dd"));
                }else{
                    text_news_date.setText(DateUtils.timeStamp2Date(selectNews.ModifiedDate, "yyyy-MM-dd"));
                }
            }
        }else{
            if(selectNews.CreationDate!=null){
                if(selectNews.CreationDate.length()>6){
                text_news_author.setText(DateUtils.timeStamp2Date(selectNews.CreationDate, "yyyy-MM-dd"));
                }else{
                    text_news_author.setText(DateUtils.timeStamp2Date(selectNews.ModifiedDate, "yyyy-MM-dd"));
                }
            }
        }
        // The declared FileNotFoundException is only printed, so the screen stays open with the
        // header alone.
        try {
            getData();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }
    /**
     * 获取数据展示页面数据
     *
     * @throws FileNotFoundException
     */
    private void getData() throws java.io.FileNotFoundException {


        // The key listener cancels the progress dialog on any key press, but the request already
        // started keeps running.
        ClassPublicAndroid.showProgressDialog(NewsActivity.this, "正在加载数据...", 1, new ProgressOnKeyDownListener() {
            @Override
            public void onKeyDown(DialogInterface dialog, int keyCode, KeyEvent event) {
                dialog.cancel();
            }
        });

        doAskData();


    }

    private void  doAskData(){
        // The news ID is appended as the last path segment, so an empty ID requests the bare path.
        String url="http://www.news-portal.example/index.php/api/mobile/getnewsContent/newsID/"+newsId;
        HttpTool.sentRequest(url, "",  new HttpTool.HttpCallbackListener()
        {
            public void onFinish(String requestStr)
            {
                // The callback only writes nowNews and posts a code. All view changes happen in
                // mHandler's handleMessage.
                Message msg=new Message();
                JSONObject object = JSON.parseObject(requestStr);
                // A reply that does not parse, or has no "data" array, is treated like a network
                // error (code 2) and closes the screen.
                if(object==null||object.getJSONArray("data")==null){
                    msg.what=2;
                }else if(object.getJSONArray("data").size()==0){
                    msg.what=11;

                }else{
                    msg.what=1;
                    // Only the first array element is used, and nowNews is set before the message
                    // is posted so case 1 can read it.
                    nowNews=JSON.parseObject(object.getJSONArray("data").get(0).toString(),NewsBean.class);
                }
                mHandler.sendMessage(msg);

            }

            public void onError(String errorStr)
            {
                Message msg=new Message();
                msg.what=2;
                mHandler.sendMessage(msg);
            }

        });


    }

    /**
     * The no-argument Handler binds to the thread that creates the activity, so handleMessage runs
     * there and may touch views.
     */
    public Handler mHandler=new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what){

                case 1:

                    ClassPublicAndroid.closeProgressDialog();


                    // Missing content gets a placeholder paragraph, so the parsing below always
                    // has a string to work on.
                    if(nowNews.Content==null)nowNews.Content="<p>没有内容</p>";
                    // Double quotes become single quotes before every parse, so all three helpers
                    // see the same text.
                    String content=HtmlTRegexpUtils.getPInner(nowNews.Content.replace("\"", "'"));
                    ListPic=HtmlTRegexpUtils.getImgSrc(nowNews.Content.replace("\"", "'"));
                    Map<String, String> hrefMap=HtmlTRegexpUtils.getA_href(nowNews.Content.replace("\"", "'"));

                    // The header is rebuilt from the server's copy with the same author and date
                    // rules used in onCreate.
                    if(nowNews.Author!=null&&!nowNews.Author.equals("")){
                        text_news_author.setText(nowNews.Author);
                        if(nowNews.CreationDate!=null){
                            if(nowNews.CreationDate.length()>6){
                                text_news_date.setText(DateUtils.timeStamp2Date(nowNews.CreationDate, "yyyy-MM-dd"));
                            }else{
                                text_news_date.setText(DateUtils.timeStamp2Date(nowNews.ModifiedDate, "yyyy-MM-dd"));
                            }
                        }
                    }else{
                        if(nowNews.CreationDate!=null){
                            if(nowNews.CreationDate.length()>6){
                                text_news_author.setText(DateUtils.timeStamp2Date(nowNews.CreationDate, "yyyy-MM-dd"));
                            }else{
                                text_news_author.setText(DateUtils.timeStamp2Date(nowNews.ModifiedDate, "yyyy-MM-dd"));
                            }
                        }
                    }
                    // With empty text, the link rows and the text view are both skipped. Pictures
                    // are still added.
                    if(!content.equals("")&&content.length()!=0){


                        if(hrefMap.size()>0){
                            for(final Map.Entry<String,String> entry:hrefMap.entrySet()){
                                // Each link's visible text is removed from the body, because it
                                // appears again as its own clickable row.
                                content=content.replace(entry.getKey(),"");
                                // After a removal, a trailing opening curly quote is cut at its
                                // last occurrence. For example, a body ending in "see “" becomes
                                // "see ".
                                if(content.length()>0&&content.charAt(content.length()-1)=='“'){
                                    content=content.substring(0,content.lastIndexOf("“"));
                                }
                                TextView link=new TextView(NewsActivity.this);
                                link.setText(entry.getKey());
                                link.setTextColor(Color.BLUE);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.topMargin = 5;
                                layoutParams.rightMargin=5;
                                layoutParams.leftMargin=5;
                                layout_news_content.addView(link, layoutParams);
                                link.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The map value is appended to the site root, so it is
                                        // expected to be a path starting with a slash.
                                        Uri uri=Uri.parse("http://www.news-portal.example"+entry.getValue());
                                        Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                                        startActivity(intent);
                                    }
                                });

                            }
                        }

                        // The text is set only after every link key has been removed from it.
                        text_news_content.setText(content);
                    }

                    if(ListPic!=null&&ListPic.size()>0){
                        for(int i=0;i<ListPic.size();i++){
                            final ImageView img=new ImageView(NewsActivity.this);
                            final int index=i;
                            // Adding a null first reserves position index, so bitmaps.set(index,
                            // …) in the download callback cannot go out of range, whatever order
                            // downloads finish in.
                            bitmaps.add(null);
                            // Two loads per picture: ImageLoader shows the picture in the view,
                            // and getBitmapForUrl keeps a Bitmap for the picture dialog.
                            ImageLoader.getInstance().displayImage(ListPic.get(i).toString(), img);
                            BitmapUtil.getBitmapForUrl(ListPic.get(i).toString(), new BitmapUtil.onBitmapSuccesslistener() {
                                @Override
                                public void onSuccess(Bitmap bit) {
                                    bitmaps.set(index, bit);
                                }
                            });

                            // Each image is the full screen width and one third of the screen
                            // height, with 5-pixel margins above and below.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    DensityUtils.getScreenWidth(NewsActivity.this), DensityUtils.getScreenHeight(NewsActivity.this) / 3);
                            layoutParams.topMargin = 5;
                            layoutParams.bottomMargin = 5;

                            layout_news_content.addView(img, layoutParams);

                            LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) layout_news_content.getLayoutParams();
                            // The container's top margin is set to -50 pixels, pulling the content
                            // block upward. The same value is set again on each pass.
                            linearLayout.topMargin = -50;
                            layout_news_content.requestLayout();

                            img.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The dialog gets the whole list and the tapped index. Entries
                                    // still loading are null at that moment.
                                    Dialog d= DialogTools.createShowPicDialog(NewsActivity.this, bitmaps, index);
                                    d.show();
                                }
                            });

                        }
                    }


                    break;
                // An empty data array only closes the progress dialog and leaves the header from
                // the intent.
                case 11:
                    ClassPublicAndroid.closeProgressDialog();

                    break;
                case 2:
                    ClassPublicAndroid.closeProgressDialog();
                    // On failure, a toast is shown and the screen is closed.
                    MessageDialogs.centerShortToast(NewsActivity.this, "获取信息失败，请重试");
                    finish();
                    break;
            }
        };
    };

    @Override
    public void onTitleRightClick(View v) {
        // With no signed-in account, this goes to login. Otherwise the account is refreshed:
        // success closes the screen and failure goes to login. The title's right control is hidden
        // in onCreate.
        if (Account.getCurrentAccount() == null) {
            goLoginActivity();
        } else {
            Account.refresh(new ResultCallback<Account>() {

                @Override
                public void onResult(Boolean succeed, String message,
                                     Account data) {
                    if (succeed) {
                        finish();
                    } else {
                        goLoginActivity();
                    }
                }
            });
        }
    }

    void goLoginActivity() {
        Intent itnt = new Intent(this, LoginActivity.class);
        startActivity(itnt);
    }

    @Override
    public void onTitleLeftClick(View v) {
        finish();

    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes any open progress dialog before finishing, then returns false without
            // calling the superclass.
            ClassPublicAndroid.closeProgressDialog();
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onPause() {
        // The current local time is stored as "yyyy-MM-dd HH:mm:ss" under "lastTime". onDestroy
        // writes the same key again.
        @SuppressWarnings("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SharePreferenceUtils.saveSharePref(this, "lastTime", dateFormat.format(new Date()));
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        @SuppressWarnings("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SharePreferenceUtils.saveSharePref(this, "lastTime", dateFormat.format(new Date()));
        super.onDestroy();

    }

}
