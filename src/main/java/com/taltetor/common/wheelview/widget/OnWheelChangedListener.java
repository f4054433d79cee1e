package com.taltetor.common.wheelview.widget;

/**
 * 滚轮事件监听。
 */
public interface OnWheelChangedListener {
    /**
     * 回调方法为当滚轮數據改变时调用。
     * @param wheel 这个滚轮的引用。
     * @param oldValue 旧的数据值。
     * @param newValue 新的数据值。
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
