/*
 * A RelativeLayout that inflates a layout holding a text overlay and shows a string in it, used as
 * a small badge over an image. Every constructor ends in init, which attaches the layout and finds
 * the text view. setSignNumber then replaces that text.
 */
package com.taltetor.common.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltetor.R;

/**
 * 图片上支持数字显示的小红点
 */
public class CircleSignImageView extends RelativeLayout {

	TextView tv;
	String title;

	public CircleSignImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CircleSignImageView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * The title is stored before init runs, because init copies it into the freshly inflated text
	 * view.
	 */
	public CircleSignImageView(Context context, String title) {
		super(context);
		this.title = title;
		init(context);
	}

	public CircleSignImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setSignNumber(String num) {
		tv.setText(num);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.view_sign_circleimageview, this, true);

		tv = ((TextView) v.findViewById(R.id.text_overlay));

		if (title != null)
			tv.setText(title);
	}
}
