/*
 * A full-screen dialog for searching and picking a Union, fetching results a page at a time. The
 * search button resets paging and fetches the first page for the typed keyword. The load-more
 * button advances the offset and fetches the next page with the same keyword. Each fetch goes
 * through doAddSearch, which shows a progress dialog, calls the server and posts the parsed rows
 * to myhandler. The handler appends them to selectList, which backs the adapter, and decides
 * whether load-more stays visible. Row taps and the back button go to the OnUnionSelectListener,
 * and the dialog never dismisses itself.
 */
package com.dalrevex.cloud.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.image.DensityUtils;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.ui.listener.ProgressOnKeyDownListener;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.taltetor.common.ui.loadingWhell.MessageDialogs;
import com.taltetor.common.ui.view.ClearEditText;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.common.NoScrollListview;
import com.dalrevex.cloud.ui.adapter.UnionSelectAdapter;
import com.dalrevex.cloud.ui.entity.Union;
import com.dalrevex.cloud.ui.listener.OnSearchSelectListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SelectUnionDialog extends Dialog{

	/**
	 * Callbacks to the owner: onUnionSelect receives the tapped row's Union, and onClose fires
	 * from the back button.
	 */
	public interface OnUnionSelectListener{
		void onUnionSelect(Union union);
		void onClose();
	}
	
	ImageButton btn_back;
	ClearEditText edit_search;
	Button btn_search;
	NoScrollListview listView;
	UnionSelectAdapter adapter;
	/**
	 * Backing list of the adapter; it is cleared on a new search and otherwise only appended to by
	 * myhandler, so list positions match adapter rows.
	 */
	List<Union> selectList = new ArrayList<Union>();
	Button btn_addMore;
	/**
	 * Offset of the next page sent to the server; reset to 0 on a new search and raised by number
	 * on each load-more, giving 0, 15, 30 and so on.
	 */
	int begainId = 0;
	/**
	 * Page size; a reply with exactly this many rows is taken to mean more may follow.
	 */
	int number = 15;
	/**
	 * Keyword of the current search, kept so load-more repeats it even if the text box has changed
	 * since.
	 */
	String searchStr = "";
	List<Union> tempList = new ArrayList<Union>();
	
	
	Context context;
	
	OnUnionSelectListener onUnionSelectListener;
	
	public SelectUnionDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public SelectUnionDialog(Context context, int theme, boolean flag,
			OnCancelListener listener) {
		super(context, flag, listener);
	}
	
	/**
	 * Stores the context and listener that onCreate and the searches use, then sizes the window to
	 * the screen width and the screen height minus the status bar.
	 */
	public SelectUnionDialog(Context context, final OnUnionSelectListener onUnionSelectListener){
		super(context,R.style.DialogFloat);
		this.context=context;
		this.onUnionSelectListener = onUnionSelectListener;
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
		lp.width = (int) (d.widthPixels); // 宽度设置屏幕的1.0
		lp.height = (int) (d.heightPixels - DensityUtils.getStatusHeight(context)); // 高度为屏幕高度减去状态栏高度
		dialogWindow.setAttributes(lp);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(context).inflate(R.layout.dlg_search_union, null);
		applyCompat();
		setContentView(view);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
		lp.width = (int) (d.widthPixels); // 宽度设置屏幕的1.0
		lp.height = (int) (d.heightPixels - DensityUtils.getStatusHeight(context)); // 高度为屏幕高度减去状态栏高度
		dialogWindow.setAttributes(lp);

		btn_back = (ImageButton)findViewById(R.id.btn_back);
		edit_search = (ClearEditText)findViewById(R.id.edit_search);
		btn_search = (Button)findViewById(R.id.btn_search);
		listView = (NoScrollListview)findViewById(R.id.select_union_list);
		btn_addMore = (Button)findViewById(R.id.btn_addmore);

		//对listView的处理-------------------------------------------------------
		adapter = new UnionSelectAdapter(context, selectList, false, false);

		listView.setAdapter(adapter);
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onUnionSelectListener!=null){
					onUnionSelectListener.onClose();
				}
			}
		});
		//搜索------------------------------------------------
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty text does nothing; otherwise the offset and the list are reset first, so
				// the new results replace the old ones instead of extending them.
				if(edit_search.getText().toString().length()>0){
					begainId = 0;
					selectList.clear();
					adapter.notifyDataSetChanged();
					searchStr = edit_search.getText().toString();
					doAddSearch(searchStr);
				}
			}
		});
		//加载更多---------------------------------------------------
		btn_addMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moves past the rows already fetched, for example from 0 to 15, and reuses the
				// stored keyword rather than the box's current text.
				begainId+=number;
				doAddSearch(searchStr);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes selectList directly, which works because the adapter was built
				// on this same list.
				Union u = selectList.get(position);
				if(onUnionSelectListener!=null){
					onUnionSelectListener.onUnionSelect(u);
				}
			}
		});


	}


	/**
	 * Runs one page request for keyword at the current begainId and number, URL-encoding the
	 * keyword as UTF-8 so spaces and non-ASCII text survive in the path. The reply reaches
	 * myhandler as what 0 with the parsed list, 1 when the data array is empty, or 2 on a request
	 * error.
	 */
	protected void doAddSearch(String keyword) {
		ClassPublicAndroid.showProgressDialog(context, "正在搜索", 1, new ProgressOnKeyDownListener(){
			@Override
			public void onKeyDown(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				dialog.cancel();
			}
		});
		// Local encoded copy; the field searchStr is left unchanged here.
		String searchStr = "";
		try {
			searchStr = URLEncoder.encode(keyword, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String uri = "http://www.union.example/index.php/api/mobile/SearchUnion/key/"+searchStr+"/n/"+begainId + "/m/" + number;
		HttpTool.sentRequest(uri,new HttpTool.HttpCallbackListener() {
			
			@Override
			public void onFinish(String requestStr) {
				Log.v("搜索", requestStr);
				ClassPublicAndroid.closeProgressDialog();
				
				// The reply must be a JSON object with a data array; each element is parsed again
				// into a Union.
				JSONObject baseObj = JSON.parseObject(requestStr);
				JSONArray arr = baseObj.getJSONArray("data");
				
				List<Union> tempList = new ArrayList<Union>();
				if (arr.size() > 0) {
					for (int i = 0; i < arr.size(); i++) {
						Union u = JSON.parseObject(arr.get(i).toString(),Union.class);
						tempList.add(u);
					}
					// Results go through myhandler, so the views are updated on the thread that
					// built the dialog rather than on the HTTP callback thread.
					Message msg = new Message();
					msg.what=0;
					msg.obj = tempList;
					myhandler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what=1;
					myhandler.sendMessage(msg);
				}
			}
			
			@Override
			public void onError(String errorStr) {
				ClassPublicAndroid.closeProgressDialog();
				Message msg = new Message();
				msg.what=2;
				myhandler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * what 0 appends a page and shows load-more only for a full page, so 15 of 15 rows shows it
	 * and 7 rows hides it; if the list is still empty it puts a not-found message on the button
	 * and in a toast. what 1 shows the not-found text only when nothing was loaded before, so an
	 * empty later page keeps the earlier rows. what 2 shows a network-failure toast.
	 */
	Handler myhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 0:
					tempList = (List<Union>) msg.obj;
					if(tempList.size()>0){
						if(tempList.size()==number){
							btn_addMore.setText("加载更多");
							btn_addMore.setVisibility(View.VISIBLE);
						}else{
							btn_addMore.setVisibility(View.GONE);
						}
					}else{
						btn_addMore.setVisibility(View.GONE);
					}
					selectList.addAll(tempList);
					adapter.notifyDataSetChanged();
					if(selectList.size()==0){
						btn_addMore.setVisibility(View.VISIBLE);
						btn_addMore.setText("没有找到任何匹配单位");
						MessageDialogs.centerShortToast(context, "没有找到任何匹配单位");
					}
					break;
				case 1:
					if(selectList.size()==0){
						btn_addMore.setVisibility(View.VISIBLE);
						btn_addMore.setText("没有找到任何匹配单位");
					}
					break;
				case 2:
					MessageDialogs.centerShortToast(context, "网络请求失败，请重试");
					break;
			}
		}
	};

	public OnSearchSelectListener OnSelectListener;

	
	/**
	 * On API 19 and above, makes the dialog window fullscreen so the status bar is hidden.
	 */
	private void applyCompat() {  
        if(Build.VERSION.SDK_INT >= 19) {  
            getWindow().setFlags(  
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                    WindowManager.LayoutParams.FLAG_FULLSCREEN  
                ); 
        }
    }
}
