/*
 * Compound input row made of a label, an EditText, a clear button and a right-hand image button,
 * all inflated from edit_select_clear_layout. The clear button's visibility follows the text: it
 * is hidden when the field is empty and shown when it has text, but only while isClearable is
 * true. Tapping it empties the field, which in turn hides it again through the same watcher. Text
 * changes and right-button taps go to optional listeners, and the public setters forward straight
 * to the child views.
 */
package com.taltetor.common.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltetor.R;

/**
 * 1 自定义布局包含了 带标签的 带右边事件的自定义view
 * 此自定义View 在修改时记得修改initlayout 方法
 */
public class SelectAndClearEditText extends LinearLayout {

    private TextView tv_label;
    public String label = ""; // textview的值
    private ImageButton tv_select; // 右侧按钮
    private EditText edit_in; // 输入框
    /**
     * Both listeners may be null; every call site checks them before calling.
     */
    private OnDrawableRightClickListener onDrawableRightClickListener;
    private OnTextChangeListener onTextChangeListener;
    private ImageButton btn_clear;

    public SelectAndClearEditText(Context context) {
        super(context);
        initLayout(context);
    }

    public SelectAndClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }


    /**
     * 加载布局
     *
     * @param context
     */

    private void initLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the layout's children directly into this LinearLayout,
        // so the lookups below search inside this view.
        View view = inflater.inflate(R.layout.edit_select_clear_layout, this);
        tv_label = (TextView) view.findViewById(R.id.tv_label);
        tv_select = (ImageButton) view.findViewById(R.id.tv_select);
        edit_in = (EditText) view.findViewById(R.id.edit_in);
        if (label != null && !label.equals("")) {
            tv_label.setText(label);
        }
        btn_clear = (ImageButton) view.findViewById(R.id.btn_clear);
        // Taps are dropped while no OnDrawableRightClickListener is set.
        tv_select.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDrawableRightClickListener != null) {
                    onDrawableRightClickListener.onDrawableRightClick();
                }
            }
        });
        edit_in.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The visibility update here runs only when a listener is set; afterTextChanged
                // repeats it unconditionally, so the clear button ends up right either way.
                if (onTextChangeListener != null) {
                    onTextChangeListener.onTextChanged();
                    if (edit_in.getText().toString().equals("") || edit_in.getText().toString().length() <= 0) {
                        btn_clear.setVisibility(View.GONE);
                    } else if (isClearable) {
                        btn_clear.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text hides the button, and non-empty text shows it only if isClearable.
                // Typing "a" shows it, setClearEnable(false) then keeps it hidden on later edits,
                // and deleting back to "" hides it.
                if (edit_in.getText().toString().equals("") || edit_in.getText().toString().length() <= 0) {
                    btn_clear.setVisibility(View.GONE);
                } else if (isClearable) {
                    btn_clear.setVisibility(View.VISIBLE);
                }
            }
        });
        btn_clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") goes through the watcher, so the clear button hides itself after the
                // tap.
                edit_in.setText("");
            }
        });
    }

    /*--------------------------公共方法-------------------------*/

    //清空文本
    public void clear() {
        edit_in.setText("");
    }

    //获取文本框内的文本
    public String getText() {
        // The result is trimmed, so "  ab " comes back as "ab" and whitespace-only input as "".
        return edit_in.getText().toString().trim();
    }

    public void setText(String text) {
        edit_in.setText(text);
    }


    //设置右侧按钮是否可点击
    public void setDrawRightClickable(boolean isClickable) {
        tv_select.setEnabled(isClickable);
    }

    //设置提示文本
    public void setEditHint(String text) {
        edit_in.setHint(text);
    }


    //设置文本框字体颜色
    public void setEditColor(int color) {
        edit_in.setTextColor(color);
    }

    //设置文本框是否可获取焦点
    public void setEditEnable(boolean enable) {
        // Only focusability changes; the field stays enabled, and setText still changes its
        // content.
        edit_in.setFocusable(enable);
    }

    //设置labeltext
    public void setlabel(String text) {
        tv_label.setText(text);
    }

    public void setlabelColor(int color) {
        tv_label.setTextColor(color);
    }

    //设置labelTextView的宽度
    public void setlabelLength(int width) {
        tv_label.setWidth(width);
    }

    //设置右侧图标是否隐藏
    public void setSelectEnable(int hide) {
        // Despite its name, this takes a View visibility constant (VISIBLE, INVISIBLE or GONE),
        // not a boolean.
        tv_select.setVisibility(hide);
    }

    /**
     * Field initializers run after super() but before the constructor body, so this is already
     * true when initLayout installs the watcher.
     */
    boolean isClearable = true;

    //设置清除图标可见性
    public void setClearIconEnable(boolean flag) {
        // Visibility is applied at once regardless of the current text, so
        // setClearIconEnable(true) on an empty field shows the button until the next text change
        // hides it.
        if (flag) {
            btn_clear.setVisibility(View.VISIBLE);
        } else {
            btn_clear.setVisibility(View.GONE);
        }
        isClearable = flag;
    }

    //设置是否可以删除文本
    public void setClearEnable(boolean flag) {
        // Behaves exactly like setClearIconEnable in this class.
        if (flag) {
            btn_clear.setVisibility(View.VISIBLE);
        } else {
            btn_clear.setVisibility(View.GONE);
        }
        isClearable = flag;
    }


    public void setRightIcon(int id) {
        tv_select.setImageResource(id);
    }

    public void setRightIcon(Drawable drawable) {
        tv_select.setImageDrawable(drawable);
    }

    public void setRightIcon(Bitmap bitmap) {
        tv_select.setImageBitmap(bitmap);
    }

    /**
     * 监听方法
     */

    public interface OnTextChangeListener {
        public void onTextChanged();
    }

    /**
     * A later call replaces the earlier listener, and null stops the callbacks and the
     * onTextChanged visibility update.
     */
    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }

    public interface OnDrawableRightClickListener {
        public void onDrawableRightClick();
    }

    public void setOnDrawableRightListener(OnDrawableRightClickListener listener) {
        onDrawableRightClickListener = listener;
    }

}
