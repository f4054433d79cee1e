package com.taltetor.common.wheelview.widget;

/**
 * 滚轮点击事件监听。
 */
public interface OnWheelClickedListener {
    /**
     * 回调方法是当用户在一个具体条目点击触发。
     * @param wheel 这是滚轮的引用。
     * @param itemIndex 所点击的上行的指数。
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
