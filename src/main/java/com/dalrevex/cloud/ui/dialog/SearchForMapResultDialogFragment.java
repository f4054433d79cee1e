/*
 * Search-history dialog that keeps two lists: recent queries from tb_map_search_history and a
 * list_result list with its own adapter. onCreateView finds the views, binds both adapters and
 * calls doShow itself. The history therefore loads once each time the view is built, and onStart
 * only resizes the window. The search button writes the query through doAddSearch and passes it to
 * doSerachMap. A history tap both fills the field and calls doSerachMap. A result tap only fills
 * the field. If no listener is set, onCreate dismisses the dialog.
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

public class SearchForMapResultDialogFragment extends DialogFragment {
	ImageButton btn_back;
	
	ClearEditText edit_search;
	
	Button btn_search;
	HistoryAdapter adapter,adapter_result;
	
	/**
	 * listView shows the saved queries and listView_result shows list_result. Each list has its
	 * own adapter.
	 */
	NoScrollListview listView,listView_result;
	
	Button btn_clear;
	ScrollView scrollView;

	List<String> list_history=new ArrayList<String>();
	List<String> list_result=new ArrayList<String>();
	

	Context context;
	int begainId=0;
	int number=10;
	public SearchForMapResultDialogFragment(OnSearcherListener OnSearcherListener) {
		this.OnSearcherListener=OnSearcherListener;
	}

	/**
	 * The form the system uses when it makes the dialog again after a restart. The caller's
	 * listener is gone then, so onCreate closes the dialog.
	 */
	public SearchForMapResultDialogFragment() {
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
		listView_result=(NoScrollListview) view.findViewById(R.id.listview_search_result);
		adapter=new HistoryAdapter(getActivity(), list_history, true,false);
		listView.setAdapter(adapter);
		// The result adapter is built with its first flag set to false, while the history adapter
		// uses true.
		adapter_result=new HistoryAdapter(getActivity(), list_result,false,false);
		listView_result.setAdapter(adapter_result);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OnSearcherListener.onClose();
			}
		});
		btn_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 if(edit_search.getText().toString().length()>0){
					doAddSearch(edit_search.getText().toString());
					// The query is sent to doSerachMap. The history list is not reloaded here.
					doSerachMap(edit_search.getText().toString());	
				}
			}
		});
		btn_clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(list_history.size()>0){
					doClear();	
				}
				
				
			}
		});
		// This call must stay after scrollView, btn_clear and adapter are assigned above, because
		// doShow uses all three.
		doShow();
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Unlike the result list, a history tap starts a search right away with the same
				// text it puts in the field.
				edit_search.setText(list_history.get(position));
				doSerachMap(list_history.get(position));

			}
		});
		listView_result.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				edit_search.setText(list_result.get(position));
			
			}
		});
		return view;
	}
	protected void doSerachMap(String searchFor) {
		
	}

	public OnSearcherListener OnSearcherListener;
	public static interface OnSearcherListener{
		public void onSearch(String info);
		public void onClose();
	}
	
	protected void doAddSearch(String info) {
		String sql="select * from tb_map_search_history where searchName=?";
		String sql1="update tb_map_search_history set searchDate=? where searchName=?";
		String sql2="insert into tb_map_search_history(searchName,searchDate)"
				+ " values(?,?) ";
		
		Cursor c;
		try {
			// Finds an existing row with the same query. If there is one, only its searchDate is
			// updated to the current milliseconds; otherwise a new row is inserted. Each query
			// text therefore stays in one row and moves to the top when searched again.
			c = DBManager.mdb_work.rawQuery(sql, new String[]{info});
			if(c.getCount()>0){
				DBManager.mdb_work.execSQL(sql1, new Object[]{String.valueOf(System.currentTimeMillis()), info});
				
			}else{
				DBManager.mdb_work.execSQL(sql2, new Object[]{info, String.valueOf(System.currentTimeMillis())});
			}
			c.close();

		} catch (Exception e1) {
			// Errors are printed and swallowed, so doSerachMap still runs after a failed write.
			e1.printStackTrace();
		}
	}
	
			
    private void doShow(){
    	// With begainId 0 and number 10 this builds "limit 0,10", which is the ten newest queries.
    	String sqlString = "select * from tb_map_search_history order by searchDate desc limit "+begainId+","+number+";";
		try {
			// list_history is not cleared first, so calling doShow a second time on the same
			// instance adds the same rows again.
			Cursor c = DBManager.mdb_work.rawQuery(sqlString, null);
			// Panel visibility follows the row count of this page only, so it is hidden whenever
			// the table is empty.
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
        adapter.notifyDataSetChanged();
    	
    }
	
	protected void doShowMore() {
		// Moves the offset by a fixed 10, e.g. 0 to 10. endId is then 20; the second LIMIT
		// value is the row count, number.
		begainId+=10;
		int endId=begainId+number;
		String sqlString = "select * from tb_map_search_history order by searchDate desc limit "+begainId+","+number+";";
		try {
			Cursor c = DBManager.mdb_work.rawQuery(sqlString, null);
			while (c.moveToNext()) {
				String info=c.getString(c.getColumnIndex("searchName"));
				// Appends the next page after the rows already in list_history.
				list_history.add(info);
			}
			c.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
	
		
	}
	protected void doClear() {
		// Deletes every stored query, empties the list and hides the panel.
		String sqlString = "delete from tb_map_search_history ";
		try {
			DBManager.mdb_work.execSQL(sqlString);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// The list is emptied even if the delete failed, because the exception is only printed.
		list_history.clear();
		adapter.notifyDataSetChanged();
		scrollView.setVisibility(View.GONE);
	}
}
