/*
 * Lets the user type a query, records it in the tb_map_search_history table of DBManager.mdb_work,
 * and lists recent queries below the field. onCreateView finds the views and binds the adapter to
 * list_history. onStart then calls doShow to load one page of rows, newest searchDate first, and
 * to show or hide the history panel. The search button writes the text through doAddSearch and
 * then hands it to onSearch. A history tap only copies the text into the field. doClear empties
 * the table, and doShowMore appends the next page.
 */
package com.dalrevex.cloud.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;

import com.taltetor.common.ui.view.ClearEditText;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.common.NoScrollListview;
import com.dalrevex.cloud.db.DBManager;
import com.dalrevex.cloud.ui.adapter.HistoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchDialogFragment extends DialogFragment {
	ImageButton btn_back;
	
	ClearEditText edit_search;
	
	Button btn_search;
	HistoryAdapter adapter;
	
	NoScrollListview listView;
	
	Button btn_clear;
	ScrollView scrollView;

	/**
	 * The adapter reads this list directly, so every change to it must be followed by
	 * notifyDataSetChanged before the rows update.
	 */
	List<String> list_history=new ArrayList<String>();

	

	Context context;
	/**
	 * begainId is the LIMIT offset and number is the row count. doShow and doShowMore both read
	 * them.
	 */
	int begainId=0;
	int number=10;
	public SearchDialogFragment(OnSearcherListener OnSearcherListener) {
		this.OnSearcherListener=OnSearcherListener;
	}

	/**
	 * The form the system uses when it makes the dialog again after a restart. The caller's
	 * listener is gone then, so onCreate closes the dialog.
	 */
	public SearchDialogFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (OnSearcherListener == null) {
			dismiss();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			int width = ViewGroup.LayoutParams.MATCH_PARENT;
			int height = ViewGroup.LayoutParams.MATCH_PARENT;
			dialog.getWindow().setLayout(width, height);

		}
		// Runs after onCreateView, so scrollView, btn_clear and adapter are already assigned, and
		// doShow uses all three. doShow clears list_history before filling it.
		doShow();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dlg = super.onCreateDialog(savedInstanceState);
		setCancelable(false);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dlg.getWindow().setBackgroundDrawableResource(R.color.white);

		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		int height = ViewGroup.LayoutParams.MATCH_PARENT;
		dlg.getWindow().setLayout(width, height);

		return dlg;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {


		View view = inflater.inflate(R.layout.dlg_history, null);
		btn_back = (ImageButton) view.findViewById(R.id.btn_back);
		edit_search=(ClearEditText) view.findViewById(R.id.edit_search);
		btn_search=(Button) view.findViewById(R.id.btn_search);
		listView=(NoScrollListview) view.findViewById(R.id.listview_history);
		btn_clear=(Button) view.findViewById(R.id.btn_clear);
		scrollView=(ScrollView) view.findViewById(R.id.layout_history);
		adapter=new HistoryAdapter(getActivity(), list_history, true,false);
		listView.setAdapter(adapter);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OnSearcherListener.onClose();
			}
		});
		btn_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Empty text is ignored. The text is not trimmed, so a query made only of spaces
				 // is still stored and sent.
				 if(edit_search.getText().toString().length()>0){
					doAddSearch(edit_search.getText().toString());
					// The history list is not reloaded at this point, so the new or re-dated entry
					// appears only the next time doShow runs.
					OnSearcherListener.onSearch(edit_search.getText().toString());	
				}
			}
		});
		btn_clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A clear is done only when rows are showing. An empty list means doShow already
				// hid the clear button.
				if(list_history.size()>0){
					doClear();	
				}
				
				
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Fills the field but does not search. The user still has to press the search
				// button.
				edit_search.setText(list_history.get(position));
			}
		});
		return view;
	}

	/**
	 * The body is empty and does not call the superclass, so nothing is written to outState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
	
	public OnSearcherListener OnSearcherListener;
	public static interface OnSearcherListener{
		public void onSearch(String info);
		public void onClose();
	}
	
	/**
	 * Keeps each query text in one row. If a row with the same searchName exists, only its
	 * searchDate is set to the current milliseconds. Otherwise a new row is inserted. Searching an
	 * old query again therefore moves it to the top of the newest-first order.
	 */
	protected void doAddSearch(String info) {
		String sql="select * from tb_map_search_history where searchName=?";
		String sql1="update tb_map_search_history set searchDate=? where searchName=?";
		String sql2="insert into tb_map_search_history(searchName,searchDate)"
				+ " values(?,?) ";
		
		Cursor c;
		try {
			c = DBManager.mdb_work.rawQuery(sql, new String[]{info});
			if(c.getCount()>0){
				DBManager.mdb_work.execSQL(sql1, new Object[]{String.valueOf(System.currentTimeMillis()), info});
				
			}else{
				DBManager.mdb_work.execSQL(sql2, new Object[]{info, String.valueOf(System.currentTimeMillis())});
			}
			c.close();

		} catch (Exception e1) {
			// Any database error is printed and swallowed, so the search still goes on to
			// onSearch.
			e1.printStackTrace();
		}
	}
	
			
    private void doShow(){
    	// With begainId 0 and number 10 this builds "limit 0,10", which is the ten newest rows.
    	String sqlString = "select * from tb_map_search_history order by searchDate desc limit "+begainId+","+number+";";
		try {
			// The list is cleared before the query, so calling doShow again reloads the rows
			// instead of repeating them.
			list_history.clear();
			Cursor c = DBManager.mdb_work.rawQuery(sqlString, null);
			// The panel and the clear button are shown only when the table has rows. An empty
			// table hides both.
			if (c.getCount()>0) {
				scrollView.setVisibility(View.VISIBLE);
				btn_clear.setVisibility(View.VISIBLE);
			} else {
				scrollView.setVisibility(View.GONE);
				btn_clear.setVisibility(View.GONE);
			}
			while (c.moveToNext()) {
				String info=c.getString(c.getColumnIndex("searchName"));
				list_history.add(info);
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
        // This runs outside the try block, so the list view still refreshes if the query fails. In
        // that case the list is empty because it was cleared first.
        adapter.notifyDataSetChanged();
    	
    }

    protected void doShowMore() {
		// Moves the offset by a fixed 10, e.g. 0 to 10. endId is then 10+10=20; the second LIMIT
		// value is the row count, number.
		begainId+=10;
		int endId=begainId+number;
		String sqlString = "select * from tb_map_search_history order by searchDate desc limit "+begainId+","+number+";";
		try {
			Cursor c = DBManager.mdb_work.rawQuery(sqlString, null);
			while (c.moveToNext()) {
				String info=c.getString(c.getColumnIndex("searchName"));
				// Rows are added after the ones already shown and nothing is cleared, so pages
				// build up in order.
				list_history.add(info);
			}
			c.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
	
		
	}
	protected void doClear() {
		// Deletes every stored query, empties the list and hides the panel and clear button.
		String sqlString = "delete from tb_map_search_history ";
		try {
			DBManager.mdb_work.execSQL(sqlString);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// The in-memory list is cleared even when the delete threw, because only the error is
		// printed.
		list_history.clear();
		adapter.notifyDataSetChanged();
		scrollView.setVisibility(View.GONE);
		btn_clear.setVisibility(View.GONE);
	}
}
