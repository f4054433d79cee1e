/*
 * Two-step dialog that picks a province and then a city from two parallel string-array resources;
 * entry i of province_cities lists province i's cities, separated by commas. Tapping a province
 * fills the shared cities list and refreshes the city adapter. Tapping a city joins it with the
 * chosen province and passes the text to the listener. Choosing a city does not dismiss the
 * dialog; the listener decides what happens next.
 */
package com.taltetor.common.provinceselectview;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.taltetor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 籍贯选择：先选省份，再选城市，回调 "省份城市"（直辖市只回调一次名称）。
 * 省份与城市表在 arrays_union.xml（provinces，province_cities 每项为逗号分隔的城市）。
 */
public class ProvinceSelectDialogFragment extends DialogFragment {

	public interface OnSelectListener {
		void onSelect(String text);

		void onClose();
	}

	/**
	 * Set by the two-argument constructor; when the fragment is built through the no-argument one,
	 * onCreateView falls back to the host activity.
	 */
	private Context context;
	private OnSelectListener onSelectListener;
	/**
	 * Backs the city ArrayAdapter directly, so it must be changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private final List<String> cities = new ArrayList<String>();
	/**
	 * Null until a province is tapped; the city list stays empty until then, so no city can be
	 * tapped first.
	 */
	private String province;

	public ProvinceSelectDialogFragment() {
	}

	public ProvinceSelectDialogFragment(Context context, OnSelectListener onSelectListener) {
		this.context = context;
		this.onSelectListener = onSelectListener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dlg = super.onCreateDialog(savedInstanceState);
		// Must be requested before the dialog receives its content, which is why it is done here,
		// before the view from onCreateView is attached.
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dlg;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (context == null) {
			context = getActivity();
		}
		View view = inflater.inflate(R.layout.dlg_province_select, container, false);
		final TextView title = view.findViewById(R.id.tv_province_title);
		ImageButton btn_back = view.findViewById(R.id.btn_back);
		ListView list_province = view.findViewById(R.id.list_province);
		ListView list_city = view.findViewById(R.id.list_city);
		final String[] provinces = context.getResources().getStringArray(R.array.provinces);
		final String[] provinceCities = context.getResources().getStringArray(R.array.province_cities);
		list_province.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, provinces));
		final ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, cities);
		list_city.setAdapter(cityAdapter);
		list_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				province = provinces[position];
				title.setText(province);
				cities.clear();
				// Indexes province_cities by the province position, so both arrays must have the
				// same length and order; an entry of "a,b", for example, gives two cities.
				cities.addAll(Arrays.asList(provinceCities[position].split(",")));
				cityAdapter.notifyDataSetChanged();
			}
		});
		list_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				String city = cities.get(position);
				if (onSelectListener != null) {
					// A city with the province's own name is a municipality: province "北京" with
					// city "北京" gives "北京", while "广东" with "广州" gives "广东广州".
					onSelectListener.onSelect(city.equals(province) ? city : province + city);
				}
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a listener, closing is left to onClose; without one, the fragment dismisses
				// itself.
				if (onSelectListener != null) {
					onSelectListener.onClose();
				} else {
					dismiss();
				}
			}
		});
		return view;
	}
}
