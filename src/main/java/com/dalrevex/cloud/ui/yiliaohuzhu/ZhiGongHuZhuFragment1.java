/*
 * Shows one news item passed in the fragment arguments, then loads its full body by ID and lays it
 * out as text, link rows and images. On first creation it fills the header from the argument bean
 * and calls getData, whose HTTP callback parses the reply into nowNews and posts a result code to
 * mHandler. The handler does all view work, so nowNews must be set before the message is sent. The
 * root view is cached in mView, so later onCreateView calls reuse it and do not fetch again. Image
 * bitmaps arrive asynchronously into the shared bitmaps list that every image's click handler
 * reads.
 */
package com.dalrevex.cloud.ui.yiliaohuzhu;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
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
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.taltetor.common.ui.loadingWhell.MessageDialogs;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.dialog.DialogTools;
import com.dalrevex.cloud.ui.entity.NewsBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ZhiGongHuZhuFragment1 extends Fragment {

	/**
	 * Cached root view, kept across onCreateView calls so inflation, header setup and the request
	 * run once per fragment instance.
	 */
	View mView;
	TextView text_news_title, text_news_author, text_news_date, text_news_content;
	LinearLayout layout_news_content;
	Dialog dialog = null;
	/**
	 * selectNews comes from the arguments, while nowNews is written by the network callback and
	 * read by the handler's success branch.
	 */
	NewsBean nowNews, selectNews;
	LinearLayout layout_time;
	String newsId = "";
	int currentId = 0;
	List<String> ListPic;
	/**
	 * Grows in the order BitmapUtil success callbacks arrive, which need not match page order; all
	 * image click handlers share it.
	 */
	List<Bitmap> bitmaps = new ArrayList<Bitmap>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// A reused view may still be attached to its previous container, and Android rejects
		// adding a view that already has a parent, so it is detached first.
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null)
				parent.removeView(mView);
		} else {
			mView = inflater.inflate(R.layout.activity_news, container, false);

			this.text_news_title = (TextView) mView.findViewById(R.id.title_news);
			this.text_news_author = (TextView) mView.findViewById(R.id.author_news);
			this.text_news_date = (TextView) mView.findViewById(R.id.date_news);
			this.text_news_content = (TextView) mView.findViewById(R.id.content_news);
			this.layout_news_content = (LinearLayout) mView.findViewById(R.id.news_layout);
			this.layout_time = (LinearLayout) mView.findViewById(R.id.layout_time);
			text_news_title.setVisibility(View.GONE);
			layout_time.setVisibility(View.GONE);
			// Precondition: the arguments must hold a NewsBean under "news"; with no such entry,
			// reading ID on the next line fails.
			selectNews = (NewsBean) getArguments().getSerializable("news");
			this.newsId = selectNews.ID;
			text_news_title.setText(selectNews.Title);
			text_news_title.getPaint().setFakeBoldText(true);

			// With an author, the author view shows the name and the date view shows the date;
			// without one, the date goes into the author view. CreationDate is used if longer than
			// 6 characters, otherwise ModifiedDate; a 10-character CreationDate is used, and
			// nothing is set when CreationDate is null.
			if (selectNews.Author != null && !selectNews.Author.equals("")) {
				text_news_author.setText(selectNews.Author);
				if (selectNews.CreationDate != null) {
					if (selectNews.CreationDate.length() > 6)
						text_news_date.setText(DateUtils.timeStamp2Date(selectNews.CreationDate, "yyyy-MM-dd"));
					else
						text_news_date.setText(DateUtils.timeStamp2Date(selectNews.ModifiedDate, "yyyy-MM-dd"));
				}
			} else {
				if (selectNews.CreationDate != null) {
					if (selectNews.CreationDate.length() > 6)
						text_news_author.setText(DateUtils.timeStamp2Date(selectNews.CreationDate, "yyyy-MM-dd"));
					else
						text_news_author.setText(DateUtils.timeStamp2Date(selectNews.ModifiedDate, "yyyy-MM-dd"));
				}
			}
			getData();
		}
		return mView;
	}

	private void getData() {
		// The item ID is appended to the request path; the callbacks only build a Message and
		// leave all view changes to mHandler.
		HttpTool.sentRequest("http://www.union-portal.example/index.php/api/mobile/getnewsContent/newsID/" + newsId, "", new HttpTool.HttpCallbackListener() { // 服务器地址

			@Override
			public void onFinish(String requestStr) { // 返回数据
				Message msg = new Message();
				JSONObject object = JSON.parseObject(requestStr);
				// Code 2 means no object or no "data" array, code 11 an empty array, and code 1
				// that the first element was parsed into nowNews; further elements are ignored.
				if (object == null || object.getJSONArray("data") == null) {
					msg.what = 2;
				} else if (object.getJSONArray("data").size() == 0) {
					msg.what = 11;
				} else {
					msg.what = 1;
					nowNews = JSON.parseObject(object.getJSONArray("data").get(0).toString(), NewsBean.class);
				}
				mHandler.sendMessage(msg);
			}

			@Override
			public void onError(String errorStr) { // 错误信息
				// A transport error uses the same code as a malformed reply, so both show the
				// failure toast.
				Message msg = new Message();
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
		});
	}

	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Views cannot be built without an activity, so a detached fragment only closes the
			// progress dialog.
			if (getActivity() == null) {
				ClassPublicAndroid.closeProgressDialog();
				return;
			}
			switch (msg.what) {
			case 1: // 获取数据成功
				ClassPublicAndroid.closeProgressDialog();// 获取数据成功后关闭dialog
				// A null body becomes a placeholder paragraph so the parsing below always has
				// input.
				if (nowNews.Content == null)
					nowNews.Content = "<p>没有内容</p>";
				// Double quotes become single quotes before each HtmlTRegexpUtils call, so all
				// three receive the same normalized string.
				String content = HtmlTRegexpUtils.getPInner(nowNews.Content.replace("\"", "'"));
				ListPic = HtmlTRegexpUtils.getImgSrc(nowNews.Content.replace("\"", "'"));

				final Map<String, String> hrefMap = HtmlTRegexpUtils.getA_href(nowNews.Content.replace("\"", "'"));
				if (nowNews.Author != null && !nowNews.Author.equals("")) {
					text_news_author.setText(nowNews.Author);
					if (nowNews.CreationDate != null) {
						if (nowNews.CreationDate.length() > 6)
							text_news_date.setText(DateUtils.timeStamp2Date(nowNews.CreationDate, "yyyy-MM-dd"));
						else
							text_news_date.setText(DateUtils.timeStamp2Date(nowNews.ModifiedDate, "yyyy-MM-dd"));
					}
				} else {
					if (nowNews.CreationDate != null) {
						if (nowNews.CreationDate.length() > 6)
							text_news_author.setText(DateUtils.timeStamp2Date(nowNews.CreationDate, "yyyy-MM-dd"));
						else
							text_news_author.setText(DateUtils.timeStamp2Date(nowNews.ModifiedDate, "yyyy-MM-dd"));
					}
				}

				if (!content.equals("") && content.length() != 0) {
					if (hrefMap.size() > 0) {
						// Each link's text is removed from the body and added below as a blue row;
						// a trailing '“' left by the removal is trimmed. A click opens the site
						// base plus the href value, so an entry "Notice" to "/a/1" opens the base
						// followed by "/a/1".
						Iterator<Map.Entry<String, String>> iter = hrefMap.entrySet().iterator();
						while (iter.hasNext()) {
							final Map.Entry<String, String> entry = iter.next();
							content = content.replace(entry.getKey(), "");
							if (content.length() > 0 && content.charAt(content.length() - 1) == '“')
								content = content.substring(0, content.length() - 1);
							TextView tv = new TextView(getActivity());
							tv.setText(entry.getKey());
							tv.setTextColor(Color.BLUE);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							lp.topMargin = (5);
							lp.rightMargin = (5);
							lp.leftMargin = (5);
							layout_news_content.addView(tv, lp);
							tv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Uri uri = Uri.parse("http://www.union-portal.example" + entry.getValue());
									Intent intent = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(intent);
								}
							});
						}
					}
					text_news_content.setText(content);
				}

				// Each image source is loaded twice: ImageLoader fills the ImageView for display,
				// while BitmapUtil fetches a Bitmap for the full-screen viewer.
				if (ListPic != null && ListPic.size() > 0) {
					for (int i = 0; i < ListPic.size(); i++) {
						ImageView img = new ImageView(getActivity());
						// The one-element array lets the anonymous callback record which bitmap
						// belongs to this image, so the click handler can find its index.
						final Bitmap[] loaded = new Bitmap[1];
						ImageLoader.getInstance().displayImage(ListPic.get(i).toString(), img);
						BitmapUtil.getBitmapForUrl(ListPic.get(i).toString(), new BitmapUtil.onBitmapSuccesslistener() {
							@Override
							public void onSuccess(Bitmap bit) {
								loaded[0] = bit;
								bitmaps.add(bit);
							}
						});
						// Each image spans the full screen width and one third of the screen
						// height.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils
								.getScreenWidth(getActivity()), DensityUtils.getScreenHeight(getActivity()) / 3);
						lp.topMargin = (5);
						lp.bottomMargin = 5;
						layout_news_content.addView(img, lp);
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout_news_content
								.getLayoutParams();
						// The container's top margin is set to -50 on every pass; repeating it
						// leaves the same value.
						layoutParams.topMargin = -50;
						layout_news_content.requestLayout();
						img.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The viewer opens at this image's bitmap, or at index 0 if it has not loaded yet.
								int index = bitmaps.indexOf(loaded[0]);
								Dialog d = DialogTools.createShowPicDialog(getActivity(), bitmaps, index < 0 ? 0 : index);
								d.show();
							}
						});
					}
				}
				break;
			case 2:// 如果请求服务器遇到或访问接口遇到问题
				ClassPublicAndroid.closeProgressDialog();// 关闭加载的提示动画
				MessageDialogs.centerShortToast(getActivity(), "获取信息失败，请重试");
				break;
			case 11:// 没有数据
				// Unlike code 2, an empty result shows no toast.
				ClassPublicAndroid.closeProgressDialog();// 关闭加载的提示动画
				break;
			default:
				break;
			}
		}
	};
}
