/*
 * Shows a list of saved login accounts in a dialog where tapping a row picks that account and
 * tapping the row's delete control asks for its removal. Both actions only report the row index
 * through `OnChooseUser`. The dialog never changes `dialogList` and never dismisses itself. The
 * window size and position are worked out once in `onCreate` from `x`, `y` and `width`. The inner
 * adapter reads `dialogList` and the optional text styling each time it binds a row.
 */
package com.dalrevex.cloud.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.entity.LoginUser;

import java.util.List;

/**
 * 可选列表，包含删除功能的dialog
 * 
 */
public class ChooseAndDeleteItemDialog extends Dialog {
	/**
	 * `-1` means no background was supplied. It is read only in `onCreate`, so
	 * `setBackgroundResource` must be called before the dialog is first shown for the background
	 * to take effect.
	 */
	int resid = -1;
	/**
	 * `null` keeps the row text color from the item layout.
	 */
	ColorStateList textColor = null;
	/**
	 * A negative value keeps the row text size from the item layout.
	 */
	float textSize = -1f;
	LinearLayout layout;
	ListView listView;

	/**
	 * Used by the adapter to inflate row layouts.
	 */
	Context context;
	OnChooseUser onChooseUser;
	List<LoginUser> dialogList;

	/**
	 * x坐标, y坐标
	 */
	int x = -1;
	/**
	 * Both `x` and `y` must be zero or more for the dialog to be placed at these offsets from the
	 * top-left; otherwise the default window gravity is kept.
	 */
	int y = -1;
	/**
	 * Zero or less means the width is derived from the display width in `onCreate`.
	 */
	int width = 0;

	/**
	 * Both methods receive an index into `dialogList`, not a `LoginUser`, so the receiver has to
	 * look up the entry in the same list.
	 */
	public interface OnChooseUser {

		void selectLocalUser(int position);

		void deleteLocal(int position);
	}

	/*
	 * width
	 * 宽度,无值时有坐标取屏幕宽度的2/3,无坐标取5/6,有值以传入的值为准;不设置高度,由内容决定
	 */
	public ChooseAndDeleteItemDialog(Context context, List<LoginUser> dialogList, int themeResId,
			OnChooseUser onChooseUser, int x, int y, int width) {
		// The theme id is passed straight to `Dialog`. The other arguments are only stored here
		// and used later in `onCreate` and by the adapter.
		super(context, themeResId);
		this.context = context;
		this.dialogList = dialogList;
		this.onChooseUser = onChooseUser;
		this.x = x;
		this.y = y;
		this.width = width;
	}

	/**
	 * Sets the background resource and the text styling that is applied to each row as it is
	 * bound.
	 */
	public void setBackgroundResource(int resid, float textSize, ColorStateList textColor) {
		this.textSize = textSize;
		this.textColor = textColor;
		this.resid = resid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dlg_choosedialog);
		this.setCanceledOnTouchOutside(true);
		WindowManager m = getWindow().getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Positioned case: a display 1080 px wide with no `width` gives a 720 px window (2/3) at
		// (x, y). Without a position it gives 900 px (5/6). A positive `width` wins in both cases.
		if (x > -1 && y > -1) {
			getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
			if (width > 0) {
				p.width = width;
			} else {
				p.width = d.getWidth() * 2 / 3;
			}
			p.x = x;
			p.y = y;
		} else {
			if (width > 0) {
				p.width = width;
			} else {
				p.width = d.getWidth() * 5 / 6;
			}
		}
		// Turns off dimming behind the dialog, so the screen beneath stays fully visible.
		p.dimAmount = 0f;
		getWindow().setAttributes(p);

		layout = (LinearLayout) findViewById(R.id.choosedialog_linear);
		listView = (ListView) findViewById(R.id.choosedialog_list);
		listView.setAdapter(new ChooseDialogAdapter());

		if (-1 < resid) {
			layout.setBackgroundResource(resid);
		}
		// Only reports the tapped row. Selecting, closing and refreshing are left to the callback.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				onChooseUser.selectLocalUser(position);
			}
		});
	}

	class ChooseDialogAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dialogList.size();
		}

		@Override
		public Object getItem(int position) {
			return dialogList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			try {
				ViewHolder viewHolder;
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.adapter_choosedialog_list_item, null);
					viewHolder = new ViewHolder();
					try {
						viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.choosedialogitem_text);
						viewHolder.btnDeleteItem = (LinearLayout) convertView.findViewById(R.id.choosedialogitem_btn_deleteitem);
						convertView.setTag(viewHolder);
					} catch (Exception e) {
						// If the child lookups fail, the freshly inflated view is returned without
						// a holder tag.
						return convertView;
					}
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				LoginUser user = dialogList.get(position);
				viewHolder.txtTitle.setText(user.userAcount);
				if (textColor != null) {
					viewHolder.txtTitle.setTextColor(textColor);
				}
				if (textSize > -1) {
					viewHolder.txtTitle.setTextSize(textSize);
				}
				viewHolder.btnDeleteItem.setVisibility(View.VISIBLE);
				// The listener is replaced on every bind because a recycled view can now show a
				// different position.
				viewHolder.btnDeleteItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onChooseUser.deleteLocal(position);
					}
				});
			} catch (Exception e) {
			}
			return convertView;
		}

		class ViewHolder {
			TextView txtTitle;
			LinearLayout btnDeleteItem;// 删除按钮
		}
	}
}
