package com.taltetor.common.wheelview.widget;

/**
 * 滚轮滚动事件监听。
 */
public interface OnWheelScrollListener {
    /**
     * 回调方法为滚轮卷起时调用。
     * @param wheel 滚轮的引用。
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 回调方法在滚轮已经完成时调用。
     * @param wheel 滚轮的引用。
     */
    void onScrollingFinished(WheelView wheel);
}
