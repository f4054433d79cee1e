package com.taltetor.common.wheelview.widget;

/**
 * 滚轮的Adapter接口。
 */
public interface WheelAdapter {
    /**
     * 获取Item的数量。
     */
    public int getItemsCount();

    /**
     * 获取一个Item。
     */
    public String getItem(int index);


    /**
     * 获取最大的长度。
     * 即文本框会尝试宽度字长外的最大长度显示所有文本框。
     */
    public int getMaximumLength();
}
