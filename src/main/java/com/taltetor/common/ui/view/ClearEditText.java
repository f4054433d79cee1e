/*
 * An EditText that shows a clear icon in its right compound-drawable slot, but only while it has
 * focus, holds text and clearing is enabled; an ACTION_UP on that icon empties the text. The text
 * watcher and onFocusChanged both decide visibility through setClearIconVisible, and they share
 * the hasFocus flag. setClearEnable turns the feature off and hides the icon at once.
 */
package com.taltetor.common.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除图标的输入框：有焦点且有文字时右侧显示清除图标，点击图标清空文字。
 */
public class ClearEditText extends EditText {

    private Drawable mClearDrawable;
    /**
     * Mirrors the last onFocusChanged value, so the text watcher can tell whether the icon may
     * appear.
     */
    private boolean hasFocus;
    private boolean clearEnable = true;
    private SelectAndClearEditText.OnTextChangeListener onTextChangeListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Index 2 of getCompoundDrawables is the right-hand drawable, so an icon put in the
        // layout's right slot is used; the platform close icon is used only when that slot is
        // empty.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // The icon is a square 1.2 times the text size, so 20 px text gives a 24 px icon.
        // setCompoundDrawables draws with the bounds already set on the drawable, so they must be
        // set here.
        int size = (int) (getTextSize() * 1.2f);
        mClearDrawable.setBounds(0, 0, size, size);
        // The right slot is cleared until focus and text call for the icon; from then on a
        // non-null right drawable means the icon is showing.
        setClearIconVisible(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The focus check keeps the icon hidden when an unfocused field gets text, for
                // example through setText from code.
                if (hasFocus) {
                    setClearIconVisible(s.length() > 0);
                }
                if (onTextChangeListener != null) {
                    onTextChangeListener.onTextChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The right drawable is non-null only while the icon is shown, so a tap does nothing while
        // the icon is hidden or clearing is disabled.
        if (event.getAction() == MotionEvent.ACTION_UP && clearEnable && getCompoundDrawables()[2] != null) {
            // The hit area is the column between the outer edge of the total right padding
            // (drawable included) and the inner edge of the plain padding. With width 300, total
            // right padding 40 and padding 10, x must lie between 260 and 290.
            boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                    && (event.getX() < ((getWidth() - getPaddingRight())));
            if (touchable) {
                this.setText("");
            }
        }
        // The event still goes on to EditText, so cursor and focus handling run after the clear as
        // well.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        this.hasFocus = focused;
        // Refocusing a field that already holds text shows the icon at once; losing focus always
        // hides it.
        setClearIconVisible(focused && getText().length() > 0);
    }

    /** 设置清除图标的显示与隐藏 */
    public void setClearIconVisible(boolean visible) {
        // clearEnable is checked here as well, so no caller can show the icon while clearing is
        // disabled.
        Drawable right = visible && clearEnable ? mClearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /** 设置是否可以清除文字 */
    public void setClearEnable(boolean enable) {
        clearEnable = enable;
        if (!enable) {
            setClearIconVisible(false);
        }
    }

    public void setOnTextChangeListener(SelectAndClearEditText.OnTextChangeListener listener) {
        this.onTextChangeListener = listener;
    }
}
