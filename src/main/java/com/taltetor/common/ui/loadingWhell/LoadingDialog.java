package com.taltetor.common.ui.loadingWhell;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.taltetor.common.ui.listener.ProgressOnKeyDownListener;

import java.lang.ref.WeakReference;

public class LoadingDialog {
	private Context context;
	private View view;
	private String text;
	private int textType;// 1:加载数据中 2:请求处理中
	private EmptyLayout mEmptyLayout;
	private boolean isShowParent = true;
	private MyHandler handler;
	private ShowLoadingListener listener;
	public LoadingDialog(Context context, View view, boolean isShowParent, ShowLoadingListener listener) {
		this.context = context;
		this.view = view;
		this.isShowParent = isShowParent;
		this.text = "";
		this.textType = 2;
		this.listener = listener;
		// createHandler reads view and isShowParent, so it must run after they are assigned.
		createHandler();
	}
	
	public LoadingDialog(Context context, View view, boolean isShowParent, String text, int textType, ShowLoadingListener listener) {
		this.context = context;
		this.view = view;
		this.isShowParent = isShowParent;
		this.text = text;
		this.textType = textType;
		this.listener = listener;
		createHandler();
	}
	
	/**
	 * With no view, mEmptyLayout stays null and every state goes through the dialog and toast
	 * path.
	 */
	public LoadingDialog(Context context, String text, int textType, ShowLoadingListener listener) {
		this.context = context;
		this.view = null;
		this.isShowParent = false;
		this.text = text;
		this.textType = textType;
		this.listener = listener;
		createHandler();
	}

	public void showLoading() {
		try {
			if (listener != null) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						loadingSendMsg(0, null, 0, 0);
						if (listener.todo())
							loadingSendMsg(1, null, 0, 0);
						else
							loadingSendMsg(2, null, 0, 0);
					}
				}).start();
			}
		} catch (Exception e) {
		}
	}

	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        public void onClick(View v) {
			showLoading();
        }
    };

	/**
	 * Bound to the main looper so handleMessage can touch views although messages come from the
	 * worker thread.
	 */
	private void createHandler() {
		handler = new MyHandler(this, Looper.getMainLooper());
		if (!ClassPublic.isShowProgress && view != null) {
			mEmptyLayout = new EmptyLayout(context, view, isShowParent);
		}
	}
	
	private void loadingSendMsg(int what, Object obj, int arg1, int arg2) {
		Message message = handler.obtainMessage();
		message.what = what;
		message.obj = obj;
		message.arg1 = arg1;
		message.arg2 = arg2;
		handler.sendMessage(message);
	}

	static class MyHandler extends Handler {
		LoadingDialog context;
		WeakReference<LoadingDialog> reference;

		public MyHandler(LoadingDialog context, Looper loop) {
			super(loop);
			this.context = context;
			this.reference = new WeakReference<LoadingDialog>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 请求数据中
				// The layout is used only if the view is also non-null; otherwise a dialog opens
				// whose key callback does nothing beyond the default cancel.
				if (!ClassPublic.isShowProgress && reference.get().mEmptyLayout != null && reference.get().view != null) {
					reference.get().mEmptyLayout.showLoading();
				} else {
					ClassPublicAndroid.showProgressDialog(reference.get().context, reference.get().text, reference.get().textType, new ProgressOnKeyDownListener() {
						@Override
						public void onKeyDown(DialogInterface dialog, int keyCode, KeyEvent event) {
						}
					});
				}
				break;
			case 1:// 数据请求成功
				if (!ClassPublic.isShowProgress && reference.get().mEmptyLayout != null) {
					reference.get().mEmptyLayout.showList();
				} else {
					ClassPublicAndroid.closeProgressDialog();
				}
				// doSuccess runs after the list is shown or the dialog is closed.
				if (reference.get().listener != null)
					reference.get().listener.doSuccess();
				break;
			case 2:// 请求出错
				String errer = null;
				// The retry listener is attached before doFault, so it is in place when the error
				// view appears.
				if (reference.get().mEmptyLayout != null)
					reference.get().mEmptyLayout.setErrorButtonClickListener(reference.get().mErrorClickListener);
				if (reference.get().listener != null)
					errer = reference.get().listener.doFault();
				// A null or empty result from doFault (or a null listener) falls back to the
				// built-in error text.
				if (errer == null || errer.length() <= 0) {
					errer = "出错啦！";
				}
				if (!ClassPublic.isShowProgress && reference.get().mEmptyLayout != null) {
					reference.get().mEmptyLayout.showError(errer);
				} else {
					ClassPublicAndroid.closeProgressDialog();
					MessageDialogs.bottomShortToast(reference.get().context, errer);
				}
				break;
			default:
				break;
			}
		}
	}

	public interface ShowLoadingListener {
		public boolean todo();

		public String doFault();

		public void doSuccess();
	}
}
