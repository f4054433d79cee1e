/*
 * A form fragment for booking an appointment: the user picks a district from a list, a date and
 * time, a booking type and a written reason, then submits them to a remote API. initData runs two
 * requests: one fills mechanismlist, which the district picker reads, and one checks union
 * membership. Picking a district sets mechanism, and applySubmit reads it together with the other
 * fields. All network callbacks report their result as a numeric code posted to myHandler, which
 * shows the matching toast or dialog.
 */
package com.dalrevex.cloud.ui.xinliguanai;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.formats.DateUtils;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.taltetor.common.ui.loadingWhell.MessageDialogs;
import com.taltetor.common.ui.view.SelectAndClearEditText;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.dialog.DialogTools;
import com.dalrevex.cloud.ui.entity.Mechanism;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.dalrevex.cloud.ui.woyaoruhui.WoYaoRuHuiActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class XinLiGuanAiApplyFragment extends Fragment {

	/**
	 * The inflated view is cached, so a later onCreateView call returns the same widgets with
	 * their entered values instead of inflating again.
	 */
	private View mView;

	SelectAndClearEditText edit_xinliguanai_xiaqu;
	SelectAndClearEditText edit_xinliguanai_time;
	EditText edit_xinliguanai_reasons;
	Button btn_apply;
	RadioGroup rg_yuyue;

	Dialog dateDialog;
	Dialog dialog;
	Mechanism mechanism;

	/**
	 * Empty until the first request in initData succeeds, so the district dialog lists nothing
	 * before that.
	 */
	List<Mechanism> mechanismlist = new ArrayList<Mechanism>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		// A view can have only one parent, so the cached view is detached from its old container
		// before being returned, otherwise attaching it again would throw.
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null)
				parent.removeView(mView);
		} else {
			mView = inflater.inflate(R.layout.fragment_xinliguanai, container, false);

			edit_xinliguanai_xiaqu = (SelectAndClearEditText) mView.findViewById(R.id.edit_xinliguanai_xiaqu);
			edit_xinliguanai_time = (SelectAndClearEditText) mView.findViewById(R.id.edit_xianliguanai_time);
			edit_xinliguanai_reasons = (EditText) mView.findViewById(R.id.edit_xinliguanai_reasons);
			rg_yuyue = (RadioGroup) mView.findViewById(R.id.yuyue_radioGroup);

			edit_xinliguanai_xiaqu.setlabel("所属辖区:");
			edit_xinliguanai_xiaqu.setClearEnable(false);
			edit_xinliguanai_xiaqu.setEditHint("请选择所属辖区");
			edit_xinliguanai_xiaqu.setEditEnable(false);
			edit_xinliguanai_xiaqu.setOnDrawableRightListener(new SelectAndClearEditText.OnDrawableRightClickListener() {
				@Override
				public void onDrawableRightClick() {
					List<String> list = new ArrayList<>();
					// Names are added in list order, so a clicked dialog position indexes straight
					// back into mechanismlist.
					for (int i = 0; i < mechanismlist.size(); i++) {
						list.add(mechanismlist.get(i).Name);
					}
					dialog = DialogTools.createListDialog(getActivity(), "选择窗口", list, new DialogTools.OnListItemClickListener() {
						@Override
						public void onItemClick(int position) {
							dialog.dismiss();
							// The chosen district is kept in mechanism, and applySubmit sends its
							// ID rather than the displayed name.
							mechanism = mechanismlist.get(position);
							edit_xinliguanai_xiaqu.setText(mechanism.Name);
						}

						@Override
						public void onClose() {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});
			// 预约时间
			edit_xinliguanai_time.setlabel("预约时间:");
			edit_xinliguanai_time.setClearEnable(false);
			edit_xinliguanai_time.setEditHint("请选择预约时间");
			edit_xinliguanai_time.setEditEnable(false);
			Date d = new Date();
			// Hours and minutes come from int getters without zero padding, so 9:05 is shown as
			// "9:5" after the date text.
			edit_xinliguanai_time.setText(DateUtils.dateToString(d) + " " + d.getHours() + ":" + d.getMinutes());

			edit_xinliguanai_time.setRightIcon(R.drawable.icon_calendar);
			edit_xinliguanai_time.setOnDrawableRightListener(new SelectAndClearEditText.OnDrawableRightClickListener() {
				@Override
				public void onDrawableRightClick() {
					dateDialog = DialogTools.createDate_timeDialog(getActivity(), "时间选择", new DialogTools.OnDateTimeSelectListener() {
						@Override
						public void onDateTimeSelect(String datetime) {
							edit_xinliguanai_time.setText(datetime);
							// The picked text replaces the field as is, and applySubmit later
							// parses it with the pattern "yyyy-MM-dd HH:mm".
							dateDialog.cancel();
						}

						@Override
						public void close() {
							dateDialog.cancel();

						}
					});
					dateDialog.show();
				}
			});
			btn_apply = (Button) mView.findViewById(R.id.btn_apply);
			btn_apply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					applySubmit();
				}
			});
		}
		return mView;
	}

	public void initData() {
		// Loads the districts for the current account ID. A missing or empty "data" array returns
		// early and leaves the previous list as it was.
		HttpTool.sentRequest("http://union.example/index.php/api/mobile/heart/id/" + UserInfo.getInstance().account.ID, new HttpTool.HttpCallbackListener() {
			@Override
			public void onFinish(String requestStr) {
				try {
					JSONArray mechanismArr = JSON.parseObject(requestStr).getJSONArray("data");
					if (mechanismArr == null || mechanismArr.size() <= 0)
						return;
					// Clearing happens only after a non-empty array is found, so a bad reply never
					// empties an existing list.
					mechanismlist.clear();
					for (int i = 0; i < mechanismArr.size(); i++) {
						JSONObject o1 = mechanismArr.getJSONObject(i);
						Mechanism m = new Mechanism();
						m.ID = o1.getString("ID");
						m.Name = o1.getString("Name");
						m.ParentID = o1.getString("ParentID");
						mechanismlist.add(m);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// UI work is posted to myHandler, which runs it on the looper of the thread
					// that built the fragment, rather than acting inside the callback.
					Message msg = new Message();
					msg.what = 13;
					myHandler.sendMessage(msg);
				}
			}

			@Override
			public void onError(String errorStr) {
				Message msg = new Message();
				msg.what = 3;
				myHandler.sendMessage(msg);
			}
		});

		// 判断用户是否入会
		HttpTool.sentRequest("http://union.example/index.php/api/mobile/helpChoose/UserID/" + UserInfo.getInstance().account.ID, new HttpTool.HttpCallbackListener() {
			@Override
			public void onFinish(String requestStr) {
				try {
					JSONObject object = JSON.parseObject(requestStr).getJSONObject("data");
					// Fastjson's getBooleanValue yields false for a missing key, so a reply
					// without "Inunion" is treated as not a member. A missing "data" object throws
					// and ends up as code 2.
					isInUnion = object.getBooleanValue("Inunion");
					if (!isInUnion) {
						Message msg = new Message();
						msg.what = 1;
						myHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 2;
					myHandler.sendMessage(msg);
					return;
				}
			}

			@Override
			public void onError(String errorStr) {
				Message msg = new Message();
				msg.what = 3;
				myHandler.sendMessage(msg);
			}
		});

	}

	/**
	 * Codes: 1 not a member, 2 membership reply unreadable (closes activity), 3 network failure in
	 * initData, 10 submitted, 11 incomplete, 12 other rejection, 13 unreadable reply, 14 submit
	 * network failure, 15 already applied.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Not cancelable, so the user must choose. Both buttons finish the host activity,
				// but the positive button first opens the membership screen.
				new AlertDialog.Builder(getActivity()).setTitle("温馨提示").setMessage("您还未加入工会，请加入工会。").setCancelable(false)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								Intent intent = new Intent(getActivity(), WoYaoRuHuiActivity.class);
								startActivity(intent);
								getActivity().finish();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								getActivity().finish();
							}
						}).show();
				break;
			case 2:
				MessageDialogs.centerShortToast(getActivity(), "解析数据失败");
				// The activity finishes right after the toast is queued.
				getActivity().finish();
				break;
			case 3:
				MessageDialogs.centerShortToast(getActivity(), "网络请求失败，请检查网络");
				break;
			case 10:
				new AlertDialog.Builder(getActivity()).setTitle("温馨提示").setMessage("您的申请已提交，请等待工作人员审核！").setCancelable(false)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								getActivity().finish();
							}
						}).show();
				break;
			case 11:
				MessageDialogs.centerShortToast(getActivity(), "提交失败，您的信息不完整");
				break;
			case 12:
				MessageDialogs.centerShortToast(getActivity(), "提交失败");
				break;
			case 13:
				MessageDialogs.centerShortToast(getActivity(), "数据解析失败，请联系管理员");
				break;
			case 14:
				MessageDialogs.centerShortToast(getActivity(), "网络请求失败");
				break;
			case 15:
				MessageDialogs.centerShortToast(getActivity(), "您已经申请过了");
				break;
			}
		}
	};

	// 申请者
	// 小区
	// 时间
	// 预约类型
	// 描述
	protected void applySubmit() {
		edit_xinliguanai_xiaqu.getText().toString().trim();
		String time = edit_xinliguanai_time.getText().toString().trim();
		String reasons = edit_xinliguanai_reasons.getText().toString().trim();

		// getCheckedRadioButtonId returns -1 when nothing is checked, and the lookup then gives
		// null, so one booking type must be selected before submitting.
		RadioButton rb = (RadioButton) mView.findViewById(rg_yuyue.getCheckedRadioButtonId());
		String yuyueType = rb.getText().toString().trim();

		// Checks run in order (time, time before now, reason, district). The first one that fails
		// shows its toast, and nothing is sent.
		if (time.equals("")) {
			MessageDialogs.centerShortToast(getActivity(), "请选择时间");
		} else if (time.equals("")) {
			MessageDialogs.centerShortToast(getActivity(), "请选择时间");
		} else if (DateUtils.DateWithTimeIsBeforeNow(time)) {
			MessageDialogs.centerShortToast(getActivity(), "请选择今天或者以后的时间");
		} else if (reasons.equals("")) {
			MessageDialogs.centerShortToast(getActivity(), "请简单描述一下情况");
			// Focus moves to the reason box so the user can type straight away.
			edit_xinliguanai_reasons.requestFocus();
		} else if (mechanism == null) {
			MessageDialogs.centerShortToast(getActivity(), "请选择所属辖区");
		} else {
			ClassPublicAndroid.showProgressDialog(getActivity(), "正在提交", 1);
			// The time text is turned into a timestamp, and the reason, type and district ID are
			// URL-encoded. The user ID is appended without encoding.
			String params = "userid=" + UserInfo.getInstance().account.ID + "&OrderDate=" + DateUtils.date2TimeStamp(time, "yyyy-MM-dd HH:mm")
					+ "&describe=" + HttpTool.getURLCODE(reasons) + "&ApplyAtyle=" + HttpTool.getURLCODE(yuyueType) + "&street=" + HttpTool.getURLCODE(mechanism.ID);
			HttpTool.sentRequest("http://union.example/index.php/api/mobile/addheart", params, new HttpTool.HttpCallbackListener() {

				@Override
				public void onFinish(String requestStr) {
					// The progress dialog opened above is closed first on both the finish and the
					// error path, before any branching.
					ClassPublicAndroid.closeProgressDialog();
					// A reply containing this phone-number text is handled as success (code 10)
					// without JSON parsing.
					if (requestStr.contains("手机号码不能为空")) {
						Message msg = new Message();
						msg.what = 10;
						myHandler.sendMessage(msg);
					} else {
						try {
						// A "message" containing the success text gives code 10. Otherwise the
						// "data" string decides between codes 15, 11 and 12.
						if (JSON.parseObject(requestStr).getString("message").contains("申请成功")) {
							Message msg = new Message();
							msg.what = 10;
							myHandler.sendMessage(msg);
						} else {
							// If "data" is absent, info is null, and the contains call throws into
							// the catch below, giving code 13.
							String info = JSON.parseObject(requestStr).getString("data");
							if (info.contains("您已申请过")) {
								Message msg = new Message();
								msg.what = 15;
								myHandler.sendMessage(msg);
							} else if (info.contains("请将信息填写完整")) {
								Message msg = new Message();
								msg.what = 11;
								myHandler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 12;
								myHandler.sendMessage(msg);
							}
						}
						} catch (Exception e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = 13;
							myHandler.sendMessage(msg);
						}
					}
				}

				@Override
				public void onError(String errorStr) {
					ClassPublicAndroid.closeProgressDialog();
					Message msg = new Message();
					msg.what = 14;
					myHandler.sendMessage(msg);
				}
			});
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Written only by the membership callback in initData, which also reads it there.
	 */
	boolean isInUnion = false;

	/**
	 * Clears the reason box only. The other fields and the chosen district are left as they are.
	 */
	protected void limitClick() {
		edit_xinliguanai_reasons.setText("");
	}
}
