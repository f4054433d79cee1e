/*
 * Shows a member-profile form: six labelled SelectAndEditTextView fields in the activity_userinfo
 * layout, with that layout's apply button hidden. The native-place field cannot be typed into. Its
 * value comes only from a province picker dialog, which opens when the field's right-hand drawable
 * is tapped and writes the chosen text back into the field. The inflated view is kept in mView, so
 * later onCreateView calls return the same view along with whatever the user has entered.
 */
package com.dalrevex.cloud.ui.wodehuiyuan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.taltetor.common.provinceselectview.ProvinceSelectDialogFragment;
import com.taltetor.common.ui.view.SelectAndEditTextView;
import com.dalrevex.cloud.R;

public class MyGongHuiVipFragment extends Fragment {
	SelectAndEditTextView	edit_username;
	SelectAndEditTextView	edit_native;
	SelectAndEditTextView	edit_workspace;
	SelectAndEditTextView	edit_workstyle;
	SelectAndEditTextView	edit_card;
	SelectAndEditTextView	edit_workType;

	Button					btn_apply;
	
	/**
	 * Holds the picker while it exists. Both listener callbacks set it back to null after closing
	 * it, so the next tap on the drawable builds a fresh dialog.
	 */
	ProvinceSelectDialogFragment provinceSelectDialogFragment;

	/**
	 * Cached root view. It outlives the fragment's view being torn down, for example when a
	 * ViewPager drops the page, so the field contents survive.
	 */
	private View			mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		// Reuse the already built view, detaching it from its old parent
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
			return mView;
		}
		// Inflated with attachToRoot false because the fragment framework adds the returned view
		// to the container itself.
		mView = inflater.inflate(R.layout.activity_userinfo, container, false);

		btn_apply = (Button) mView.findViewById(R.id.btn_apply);
		// The user-info layout carries an apply button that this page keeps hidden.
		btn_apply.setVisibility(View.GONE);
		
		edit_username = (SelectAndEditTextView) mView.findViewById(R.id.edit_username);
		edit_username.setlabel(this.getResources().getString(R.string.userName));
		edit_username.setEditHint("请输入姓名");
		// Every field except edit_native gets View.GONE for its select part, which leaves plain
		// text entry. edit_native keeps its select part as the picker trigger.
		edit_username.setSelectEnable(View.GONE);

		edit_native = (SelectAndEditTextView) mView.findViewById(R.id.edit_native);
		edit_native.setlabel(this.getResources().getString(R.string.userNative));
		edit_native.setEditHint("请选择籍贯");

		edit_workspace = (SelectAndEditTextView) mView.findViewById(R.id.edit_workspace);
		edit_workspace.setlabel(this.getResources().getString(R.string.userworSpace));
		edit_workspace.setEditHint("请输入工作单位");
		edit_workspace.setSelectEnable(View.GONE);

		edit_workstyle = (SelectAndEditTextView) mView.findViewById(R.id.edit_workstyle);
		edit_workstyle.setlabel(this.getResources().getString(R.string.userworkstyle));
		edit_workstyle.setEditHint("请输入职位类别");
		edit_workstyle.setSelectEnable(View.GONE);

		edit_card = (SelectAndEditTextView) mView.findViewById(R.id.edit_card);
		edit_card.setlabel(this.getResources().getString(R.string.usercard));
		edit_card.setEditHint("请输入身份证号码");
		edit_card.setSelectEnable(View.GONE);

		edit_workType = (SelectAndEditTextView) mView.findViewById(R.id.edit_workType);
		edit_workType.setlabel(this.getResources().getString(R.string.userworktype));
		edit_workType.setEditHint("请输入职位名称");
		edit_workType.setSelectEnable(View.GONE);
		
		// With editing off, the only way this field gets text is setText in the picker's onSelect
		// callback.
		edit_native.setEditEnable(false);
		edit_native.setOnDrawableRightListener(new SelectAndEditTextView.OnDrawableRightClickListener() {
			
			@Override
			public void onDrawableRightClick() {
				// A picker that is still referenced is shown again. Otherwise a new one is created
				// with listeners that close it and clear the reference.
				if(provinceSelectDialogFragment!=null)
				{
					provinceSelectDialogFragment.show(getActivity().getFragmentManager(), null);
				}
				else
				{
					provinceSelectDialogFragment = new ProvinceSelectDialogFragment(getActivity(), new ProvinceSelectDialogFragment.OnSelectListener() {
						
						@Override
						public void onSelect(String selected) {
							provinceSelectDialogFragment.dismissAllowingStateLoss();
							provinceSelectDialogFragment.dismiss();
							provinceSelectDialogFragment = null;
							// The chosen string is written only after the reference is cleared, so
							// the next tap creates a new dialog.
							edit_native.setText(selected);
						}
						
						@Override
						public void onClose() {
							provinceSelectDialogFragment.dismissAllowingStateLoss();
							provinceSelectDialogFragment.dismiss();
							provinceSelectDialogFragment = null;
						}
					});
					provinceSelectDialogFragment.show(getActivity().getFragmentManager(), null);
				}
			}
		});

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

}
