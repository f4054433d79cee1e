/*
 * Builds a dialog that lets the user pick one string from a list, with substring filtering.
 * selectDialog inflates the layout and sizes the window to the display width and the display
 * height minus the status bar. It copies selectList into the static select_search_List, which the
 * static adapter shows. The search button narrows the copy to matching items; an empty field, or
 * clearing the text, restores the full list. A tap maps the filtered row back to its index in
 * selectList for onSelect. The dialog is returned without being shown, and neither callback
 * dismisses it. A second call replaces the static list and adapter.
 */
package com.dalrevex.cloud.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.taltetor.common.image.DensityUtils;
import com.taltetor.common.ui.ToastTools;
import com.taltetor.common.ui.view.ClearEditText;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.adapter.HistoryAdapter;
import com.dalrevex.cloud.ui.listener.OnSearchSelectListener;

import java.util.ArrayList;
import java.util.List;

public class SelectDialogTools {

	/**
	 * These are static, so every dialog built by selectDialog shares one list and one adapter, and
	 * the latest call owns them.
	 */
	static List<String> select_search_List = new ArrayList<String>();
	static HistoryAdapter adapter;

	public static Dialog selectDialog(final Context context,final List<String> selectList,
			final  OnSearchSelectListener OnSelectListener) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.dlg_search_select, null);
		Dialog dialog = new Dialog(context, R.style.DialogFloat);

		dialog.setContentView(layout);
		// The cast requires an Activity context; any other Context throws ClassCastException.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		lp.height = display.getHeight()-DensityUtils.getStatusHeight(context);
		dialog.getWindow().setAttributes(lp);

		ImageButton btn_back = (ImageButton) layout.findViewById(R.id.btn_back);
		final ClearEditText edit_search = (ClearEditText) layout.findViewById(R.id.edit_search);
		Button btn_search = (Button) layout.findViewById(R.id.btn_search);
		
		ListView listView = (ListView) layout.findViewById(R.id.listView_list);
		// Filtering works on this copy, so the caller's selectList is never changed.
		select_search_List.clear();
		select_search_List.addAll(selectList);
		adapter = new HistoryAdapter(context, select_search_List,false, false);
		listView.setAdapter(adapter);
		
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(OnSelectListener!=null){
					OnSelectListener.onClose();
				}
			}
		});
		
		btn_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (edit_search.getText().toString().length() > 0) {
					List<String> tempSelectList = new ArrayList<String>();
					for (int i = 0; i < selectList.size(); i++) {
						// Uses a case-sensitive substring test. For example, "ab" matches "cab"
						// but not "AB".
						if (selectList.get(i).contains(edit_search.getText().toString())) {
							tempSelectList.add(selectList.get(i));
						}
					}
					if (tempSelectList.size() > 0) {
						select_search_List.clear();
						select_search_List.addAll(tempSelectList);
						adapter.notifyDataSetChanged();
					} else {
						// When nothing matches, a toast is shown and the rows currently on screen
						// stay as they are.
						ToastTools.showToast(context, "没有符合条件的选项");
					}
				}else{
					select_search_List.clear();
					select_search_List.addAll(selectList);
					adapter.notifyDataSetChanged();
				}

			}
		});

		edit_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (edit_search.getText().toString()
						.equals("")
						|| edit_search
								.getText().toString().length() == 0) {
					// Refills only when the shown list differs in size from the full one. For
					// example, a list of 5 filtered down to 2 is restored to 5.
					if (select_search_List.size() != selectList.size()) {
						select_search_List.clear();
						select_search_List.addAll(selectList);
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With a null listener, taps are ignored.
				if(OnSelectListener!=null){
					String picked = select_search_List.get(position);
					// Counts the equal strings above the tapped row. For example, with selectList
					// ["a","b","a"] filtered to ["a","a"], tapping position 1 gives skip 1. The
					// loop below skips the "a" at index 0 and reports index 2.
					int skip = 0;
					for (int j = 0; j < position; j++) {
						if (select_search_List.get(j).equals(picked)) {
							skip++;
						}
					}
					for(int i=0;i<selectList.size();i++){
						// Maps the filtered row back to its original index by equality. With
						// duplicate strings, the n-th equal row maps to the n-th equal item.
						if(selectList.get(i).equals(picked)){
							if (skip == 0) {
								OnSelectListener.onSelect(i);
								break;
							}
							skip--;
						}
					}
					}
			}
		});

		return dialog;
	}
	

}
