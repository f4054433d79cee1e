/*
 * Shows a personal-details form with name, native place, workplace, job category, ID number and
 * job title fields, each labelled and given a hint in onCreate. Only the native-place field has a
 * picker: its right-hand icon opens a province selection dialog, and the chosen text fills the
 * field. The apply button is hidden and onClick handles no ids, so this screen sends no data
 * anywhere.
 */
package com.dalrevex.cloud.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.taltetor.common.provinceselectview.ProvinceSelectDialogFragment;
import com.taltetor.common.ui.view.SelectAndEditTextView;
import com.dalrevex.cloud.R;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    SelectAndEditTextView edit_username,edit_native,edit_workspace,edit_workstyle,edit_card,edit_workType;
    Button btn_apply;
    /**
     * Held only while the picker is open. Both callbacks set it to null, so the next icon tap
     * builds a new dialog.
     */
    ProvinceSelectDialogFragment provinceSelectDialogFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		setTitleText("用户信息");
		setTitleReloadVisibility(View.GONE);
		setTitleRightVisibility(View.GONE);
		edit_username = (SelectAndEditTextView) findViewById(R.id.edit_username);
		edit_username.setlabel(getResources().getString(R.string.userName));
		edit_username.setEditHint("请输入姓名");
		edit_username.setSelectEnable(View.GONE);
		
		edit_native = (SelectAndEditTextView) findViewById(R.id.edit_native);
		edit_native.setlabel(getResources().getString(R.string.userNative));
		edit_native.setEditHint("请选择籍贯");
		
		edit_workspace = (SelectAndEditTextView) findViewById(R.id.edit_workspace);
		edit_workspace.setlabel(getResources().getString(R.string.userworSpace));
		edit_workspace.setEditHint("请输入工作单位");
		edit_workspace.setSelectEnable(View.GONE);
		
		edit_workstyle = (SelectAndEditTextView) findViewById(R.id.edit_workstyle);
		edit_workstyle.setlabel(getResources().getString(R.string.userworkstyle));
		edit_workstyle.setEditHint("请输入职位类别");
		edit_workstyle.setSelectEnable(View.GONE);
		
		edit_card = (SelectAndEditTextView) findViewById(R.id.edit_card);
		edit_card.setlabel(getResources().getString(R.string.usercard));
		edit_card.setEditHint("请输入身份证号码");
		edit_card.setSelectEnable(View.GONE);
		
		edit_workType = (SelectAndEditTextView) findViewById(R.id.edit_workType);
		edit_workType.setlabel(getResources().getString(R.string.userworktype));
		edit_workType.setEditHint("请输入职位名称");
		edit_workType.setSelectEnable(View.GONE);
		
		btn_apply = (Button) findViewById(R.id.btn_apply);
		btn_apply.setVisibility(View.GONE);
		initListener();
	}
	/** 初始化监听器 */
	private void initListener() {
		// 籍贯
		edit_native.setEditEnable(false);
		edit_native
				.setOnDrawableRightListener(new SelectAndEditTextView.OnDrawableRightClickListener() {
					@Override
					public void onDrawableRightClick() {
						// A dialog that is still held is shown again; otherwise a new one is built
						// with callbacks bound to this activity.
						if (provinceSelectDialogFragment != null) {
							provinceSelectDialogFragment.show(getFragmentManager(), null);
						} else {
							provinceSelectDialogFragment = new ProvinceSelectDialogFragment(
									UserInfoActivity.this,
									new ProvinceSelectDialogFragment.OnSelectListener() {

										@Override
										public void onSelect(String info) {
											// The dialog is dismissed and released before the
											// selected text is written into the field.
											provinceSelectDialogFragment.dismissAllowingStateLoss();
											provinceSelectDialogFragment.dismiss();
											provinceSelectDialogFragment = null;
											edit_native.setText(info);
						
										}

										@Override
										public void onClose() {
											provinceSelectDialogFragment.dismissAllowingStateLoss();
											provinceSelectDialogFragment.dismiss();
											provinceSelectDialogFragment = null;
										}

									});

							provinceSelectDialogFragment.show(getFragmentManager(), null);
						}
					}

				});
	}
	@Override
	public void onTitleLeftClick(View v) {
		super.onTitleLeftClick(v);
		finish();
	}
	@Override
	public void onClick(View v) {
		// No view ids are handled, so clicks routed here do nothing.
		switch (v.getId()) {
		}
		
	}

}
