/*
 * Shows the signed-in account's profile from the UserInfo singleton in display-only fields,
 * masking the phone, identity and card numbers through PhoneAndCardRegexpUtils. The right title
 * text opens UpdateUserInfoActivity, and any return from it refills the fields from the singleton.
 * Pausing or destroying the screen stores the current time under lastTime in shared preferences.
 */
package com.dalrevex.cloud.ui.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.taltetor.common.formats.PhoneAndCardRegexpUtils;
import com.taltetor.common.provinceselectview.ProvinceSelectDialogFragment;
import com.taltetor.common.ui.view.SelectAndClearEditText;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.BaseActivity;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.dalrevex.cloud.utils.SharePreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserInfoActivity1 extends BaseActivity{
	SelectAndClearEditText edit_zhanghao,edit_nickname,
	edit_realname,edit_phone,edit_card,edit_huiyuancard;
	Button btn_apply;
	ProvinceSelectDialogFragment provinceSelectDialogFragment;
	boolean isUpdate = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo1);
		setTitleText("用户信息");
		setTitleReloadVisibility(View.GONE);
		setTitleRightVisibility(View.GONE);
		setTitleRightTextVisiblity(View.VISIBLE);
		setTitleRightText("修改");
		// The account field is filled by initData but stays hidden.
		edit_zhanghao=(SelectAndClearEditText)findViewById(R.id.edit_zhanghao);
		edit_zhanghao.setlabel(getResources().getString(R.string.account));
		edit_zhanghao.setEditHint("请输入账号");
		edit_zhanghao.setSelectEnable(View.GONE);
		edit_zhanghao.setClearEnable(false);
		edit_zhanghao.setEditEnable(false);
		edit_zhanghao.setVisibility(View.GONE);
		
		edit_nickname=(SelectAndClearEditText)findViewById(R.id.edit_nickname);
		edit_nickname.setlabel(getResources().getString(R.string.nickName));
		edit_nickname.setEditHint("请输入昵称");
		edit_nickname.setSelectEnable(View.GONE);
		edit_nickname.setClearEnable(false);
		edit_nickname.setEditEnable(false);
		
		
		edit_realname=(SelectAndClearEditText)findViewById(R.id.edit_realname);
		edit_realname.setlabel(getResources().getString(R.string.userName));
		edit_realname.setEditHint("请输入真实姓名");
		edit_realname.setSelectEnable(View.GONE);
		edit_realname.setClearEnable(false);
		edit_realname.setEditEnable(false);
		edit_phone=(SelectAndClearEditText)findViewById(R.id.edit_phone);
		edit_phone.setlabel(getResources().getString(R.string.phone));
		edit_phone.setEditHint("请输入手机号码");
		edit_phone.setSelectEnable(View.GONE);
		edit_phone.setClearEnable(false);
		edit_phone.setEditEnable(false);
		edit_card=(SelectAndClearEditText)findViewById(R.id.edit_card);
		edit_card.setlabel(getResources().getString(R.string.usercard));
		edit_card.setEditHint("请输入身份证号码");
		edit_card.setSelectEnable(View.GONE);
		edit_card.setClearEnable(false);
		edit_card.setEditEnable(false);
		edit_huiyuancard=(SelectAndClearEditText)findViewById(R.id.edit_huiyuancard);
		edit_huiyuancard.setlabel(getResources().getString(R.string.huiyuancard));
		edit_huiyuancard.setEditHint("请输入会员卡号或银行卡号");
		edit_huiyuancard.setSelectEnable(View.GONE);
		edit_huiyuancard.setClearEnable(false);
		edit_huiyuancard.setEditEnable(false);
		btn_apply=(Button)findViewById(R.id.btn_apply);
		btn_apply.setVisibility(View.GONE);
		// The listener is attached before the data is loaded; both run once at creation.
		initListener();
		initData();
	}
	private void initData() {
		// The member card row appears only when MemberCardID is non-null and non-empty. Each call
		// sets its visibility both ways, so a card removed by the edit screen hides the row again.
		if (UserInfo.getInstance().account.MemberCardID!=null&&(!UserInfo.getInstance().account.MemberCardID.equals(""))) {
			edit_huiyuancard.setText(PhoneAndCardRegexpUtils.hideInfo2(UserInfo.getInstance().account.MemberCardID));
			edit_huiyuancard.setVisibility(View.VISIBLE);
		}else {
			edit_huiyuancard.setVisibility(View.GONE);
		}
		edit_zhanghao.setText(UserInfo.getInstance().account.Account);
		edit_nickname.setText(UserInfo.getInstance().account.NickName);
		edit_realname.setText(UserInfo.getInstance().account.RealName);
		// The phone is masked with hideInfo, while the identity number uses hideInfo2, the same
		// call as the member card.
		edit_phone.setText(PhoneAndCardRegexpUtils.hideInfo(UserInfo.getInstance().account.Phone));
		edit_card.setText(PhoneAndCardRegexpUtils.hideInfo2(UserInfo.getInstance().account.IdentityID));
	}
	private void initListener() {
		btn_apply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reveals the identity field, hides this button and shows the right title text
				// again.
				edit_card.setVisibility(View.VISIBLE);
				btn_apply.setVisibility(View.GONE);
				setTitleRightTextVisiblity(View.VISIBLE);
			}
		});
	}
	@Override
	public void onTitleRightTextClick(View v) {
		super.onTitleRightTextClick(v);
		startActivityForResult(new Intent(UserInfoActivity1.this, UpdateUserInfoActivity.class), 1001);
	}
	@Override
	public void onTitleLeftClick(View v) {
		super.onTitleLeftClick(v);
		finish();
	}
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refills the fields for every result code, including a cancel. The values come from the
		// local singleton, not from a request.
		initData();
	}
	@Override
	protected void onPause() {
		// Formats the time to the second in the device's default time zone. onDestroy writes the
		// same key again, so the later write is the one kept.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SharePreferenceUtils.saveSharePref(UserInfoActivity1.this, "lastTime", formatter.format(new Date()));
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SharePreferenceUtils.saveSharePref(UserInfoActivity1.this, "lastTime", formatter.format(new Date()));
		super.onDestroy();
	}
}
