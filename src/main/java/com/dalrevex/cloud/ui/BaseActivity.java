/*
 * Provides a base activity that wraps each subclass screen in a shared title bar holding a back
 * button, title text, reload and user buttons, and a right-hand text label. onCreate installs the
 * frame layout and looks up these views. A later setContentView call from a subclass then adds its
 * layout into the content container below the bar rather than replacing the window content. Clicks
 * on the bar are forwarded to empty hook methods that subclasses override. Subclasses must call
 * super.onCreate before any setter or setContentView, because the view fields stay null until
 * then.
 */
package com.dalrevex.cloud.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrevex.cloud.R;

public class BaseActivity extends Activity {
	private RelativeLayout layout_title;
	private ImageButton btn_back;
	private TextView tv_title;
	private TextView tv_right;
	private ImageButton btn_user;
	private ImageButton btn_reload;
	private LinearLayout frameactivity_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the superclass version directly because this class's own setContentView adds into
		// frameactivity_content, which is still null at this point.
		super.setContentView(R.layout.act_base_activity);
		layout_title = (RelativeLayout) this
				.findViewById(R.id.layout_title);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		btn_back = (ImageButton) this.findViewById(R.id.btn_back);
		btn_reload = (ImageButton) this.findViewById(R.id.btn_reload);
		btn_user = (ImageButton) this.findViewById(R.id.btn_user);
		frameactivity_content = (LinearLayout) this
				.findViewById(R.id.frameactivity_content);
		tv_right=(TextView)this.findViewById(R.id.tv_top_right);
		// Each title-bar listener only forwards the click to an overridable hook, so subclasses
		// react by overriding onTitleLeftClick and the others rather than setting their own
		// listeners.
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onTitleLeftClick(v);
			}
		});
		btn_reload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onTitleReloadClick(v);
			}
		});

		btn_user.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onTitleRightClick(v);
			}
		});
		tv_right.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				onTitleRightTextClick(v);
			}
		});

	}
    /**
     * 
     * @param v
     * 当右键按钮为文字显示时，默认按钮点击检听方法
     */
	public void onTitleRightTextClick(View v){}
	
	@Override
	public void setContentView(int layoutResID) {
		// Inflating with a null parent drops the root's own layout params, so the fill-parent
		// params below decide the size; each call appends another child, so two calls stack both
		// layouts in the container.
		View view = getLayoutInflater().inflate(layoutResID, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		frameactivity_content.addView(view, params);
	}

	@Override
	public void setContentView(View view) {
		// No layout params are passed, so the view gets the container's default params rather than
		// the fill-parent size used by the resource overload.
		frameactivity_content.addView(view);
	}
	/**
	 * 
	 * @param visiblity
	 * 设置右键文本是否显示
	 */
	public void setTitleRightTextVisiblity(int visiblity) {
		tv_right.setVisibility(visiblity);
	}
	/**
	 * 
	 * @param text
	 * 设置右键按钮显示文字内容
	 */
	public void setTitleRightText(String text){
		tv_right.setText(text);
	}
	/**
	 * 
	 * @param visibility
	 *            title可见性
	 */
	public void setTitleVisibility(int visibility) {
		layout_title.setVisibility(visibility);
	}

	/**
	 * 
	 * @param visiblity
	 *            设置toptitle左侧按钮可见性
	 */
	public void setTitleLeftVisibility(int visiblity) {
		btn_back.setVisibility(visiblity);
	}

	/**
	 * 
	 * @param visiblity
	 *            设置toptitle右侧使用者按钮可见性
	 */
	public void setTitleRightVisibility(int visiblity) {
		btn_user.setVisibility(visiblity);
	}

	/**
	 * 
	 * @param visiblity
	 *            设置toptitle刷新按钮可见性
	 */
	public void setTitleReloadVisibility(int visiblity) {
		btn_reload.setVisibility(visiblity);
	}

	/**
	 * 
	 * @param title
	 *            设置toptitle上的title
	 */
	@Override
	public void setTitle(CharSequence title) {
		// Updates both the activity's own title and the visible title-bar text, unlike
		// setTitleText, which only changes the text view.
		super.setTitle(title);
		tv_title.setText(title);
	}

	/**
	 * 
	 * @param txt
	 *            设置toptitle上的title
	 */
	public void setTitleText(String txt) {
		tv_title.setText(txt);
	}

	/**
	 * 
	 * @param d
	 *            设置toptitle的背景
	 */
	@SuppressWarnings("deprecation")
	public void setTitleBackgroud(Drawable d) {
		layout_title.setBackgroundDrawable(d);
	}

	/**
	 * 
	 * @param color
	 *            设置title的背景颜色
	 */
	public void setTitleBackgroudColor(int color) {
		layout_title.setBackgroundColor(color);
	}

	/**
	 * 
	 * @param resid
	 *            设置toptitle背景
	 */
	public void setTitleBackgroundResource(int resid) {
		layout_title.setBackgroundResource(resid);
	}

	/**
	 * 
	 * @param color
	 *            设置toptitle显示字体颜色
	 */
	public void setTitleTextColor(int color) {
		tv_title.setTextColor(color);
	}

	/**
	 * 
	 * @param drawable
	 *            设置左侧返回按钮显示的图片
	 */
	public void setLeftDrawable(Drawable drawable) {
		btn_back.setImageDrawable(drawable);
	}

	/**
	 * 
	 * @param resid
	 *            设置左侧返回按钮显示的图片
	 */
	public void setLeftDrawable(int resid) {
		btn_back.setImageResource(resid);
	}

	/**
	 * 
	 * @param drawable
	 *            设置右侧按钮显示的图片
	 */
	public void setRightDrawable(Drawable drawable) {
		btn_user.setImageDrawable(drawable);
	}

	/**
	 * 
	 * @param resid
	 *            设置右侧按钮显示的图片
	 */
	public void setRightDrawable(int resid) {
		btn_user.setImageResource(resid);
	}

	/**
	 * 
	 * @param drawable
	 *            设置刷新按钮显示的图片
	 */
	public void setReloadDrawable(Drawable drawable) {
		btn_reload.setImageDrawable(drawable);
	}

	/**
	 * 
	 * @param resid
	 *            设置刷新按钮显示的图片
	 */
	public void setReloadDrawable(int resid) {
		btn_reload.setImageResource(resid);
	}

	/**
	 * Default no-op hooks for the user, reload and back buttons; a click does nothing unless a
	 * subclass overrides them, so the back button does not finish the activity by itself.
	 */
	public void onTitleRightClick(View v) {

	}

	public void onTitleReloadClick(View v) {

	}

	public void onTitleLeftClick(View v) {

	}

}
