package com.taltetor.common.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮控件的Adapter接口。
 */
public interface WheelViewAdapter {
    // 返回实际项的数量
    public int getItemsCount();

    // 返回相应的视图项,假如没有项可以利用null填充
    public View getItem(int index, View convertView, ViewGroup parent);

    // 返回空项
    public View getEmptyItem(View convertView, ViewGroup parent);

    // Register an observer that is called when changes happen to the data used by this adapter.
    public void registerDataSetObserver(DataSetObserver observer);

    // Unregister an observer that has previously been registered with this
    // adapter via {@link #registerDataSetObserver}.
    public void unregisterDataSetObserver(DataSetObserver observer);
}
