/*
 * Shows a full-screen list of MapPoint rows that the user cannot dismiss with the back key, and
 * reports taps to a listener the caller supplies. The constructor stores the caller's list and
 * listener. onCreateDialog builds an untitled window with a white background, and onCreateView
 * binds the same list object to a ListPointAdapter. A row tap passes its position to onSelect, and
 * the back button calls onClose. Neither handler dismisses the dialog, so closing is left to the
 * listener.
 */
package com.dalrevex.cloud.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;

import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.adapter.ListPointAdapter;
import com.dalrevex.cloud.ui.entity.MapPoint;

import java.util.ArrayList;
import java.util.List;

public class ListPointDialogFragment extends DialogFragment {
	ImageButton btn_back;
	
	ListPointAdapter adapter;
	
	ListView listView;
	
	/**
	 * The constructor replaces this empty default with the caller's list object, and the adapter
	 * reads that same object, so the caller's later changes to it show up after the adapter is
	 * notified.
	 */
	List<MapPoint>  list_ponits=new ArrayList<MapPoint>();
	
	

	Context context;
	int begainId=0;
	int number=10;
	public ListPointDialogFragment(List<MapPoint>  list_ponits,OnSelectListener OnselectListener) {
			this.list_ponits=list_ponits;
			this.OnselectListener=OnselectListener;
	}

	/**
	 * The form the system uses when it makes the dialog again after a restart. The caller's
	 * listener is gone then, so onCreate closes the dialog.
	 */
	public ListPointDialogFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (OnselectListener == null) {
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
			// Sets the match-parent size again here, once the dialog exists, in addition to the
			// call made in onCreateDialog.
			dialog.getWindow().setLayout(width, height);

		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dlg = super.onCreateDialog(savedInstanceState);
		// With cancel turned off, the back key and outside taps leave the dialog open, so the
		// listener callbacks are the only way out.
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


		View view = inflater.inflate(R.layout.dlg_list, null);
		btn_back = (ImageButton) view.findViewById(R.id.btn_back);

		listView=(ListView) view.findViewById(R.id.listView_list);
		adapter=new ListPointAdapter(getActivity(), list_ponits,true);
		listView.setAdapter(adapter);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OnselectListener.onClose();
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Passes the ListView row position unchanged, so the listener should index the
				// list it handed to the constructor.
				OnselectListener.onSelect(position);	
			}
		});

		return view;
	}

	/**
	 * This stays null when the no-argument constructor is used, which is the case onCreate checks
	 * for.
	 */
	public OnSelectListener OnselectListener;
	public static interface OnSelectListener{
		public void onSelect(int position);
		public void onClose();
	}
}
