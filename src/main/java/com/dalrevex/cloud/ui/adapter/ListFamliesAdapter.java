/*
 * Keeps FamliesWithDeleteAdapter's rows and behaviour unchanged, and only forwards the context and
 * list.
 */
package com.dalrevex.cloud.ui.adapter;

import android.content.Context;

import com.dalrevex.cloud.ui.entity.FamliesInfo;

import java.util.List;

/**
 * 家庭成员列表（侧滑菜单用），行同 FamliesWithDeleteAdapter。
 */
public class ListFamliesAdapter extends FamliesWithDeleteAdapter {

	public ListFamliesAdapter(Context context, List<FamliesInfo> famlies) {
		super(context, famlies);
	}
}
