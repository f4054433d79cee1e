/*
 * Draws all points from MapPoi on a custom PointsView. It scales longitude and latitude into the
 * view's pixels, turns the selected point red and labels it. A point can be chosen by tapping it,
 * from the list dialog, or from the search dialog. Each way ends in showPoint, which stores the
 * selection, redraws, and writes the name and phone into the info text.
 */
package com.dalrevex.cloud.ui.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltetor.common.ui.ToastTools;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.BaseActivity;
import com.dalrevex.cloud.ui.adapter.HistoryAdapter;
import com.dalrevex.cloud.ui.dialog.ListPointDialogFragment;
import com.dalrevex.cloud.ui.dialog.SearchForMapResultDialogFragment;
import com.dalrevex.cloud.ui.entity.MapPoi;
import com.dalrevex.cloud.ui.entity.MapPoint;

import java.util.List;

/**
 * 工会地图。地图 SDK 不在本工程内，这里用一个普通 View 按经纬度把各工会的点画在平面上（不画底图），
 * 列表（ListPointDialogFragment）与搜索（SearchForMapResultDialogFragment）选中的点在图上标出并显示名称、电话。
 */
public class MapActivity extends BaseActivity implements View.OnClickListener {

	List<MapPoint> points;
	PointsView pointsView;
	TextView tv_point_info;
	ListPointDialogFragment listDialog;
	SearchForMapResultDialogFragment searchDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		setTitleText("工会地图");
		setTitleReloadVisibility(View.GONE);
		setTitleRightVisibility(View.GONE);
		// Loaded before PointsView is built, because its constructor reads this list for the
		// coordinate bounds.
		points = MapPoi.getMapPoi();
		tv_point_info = findViewById(R.id.tv_point_info);
		pointsView = new PointsView(this);
		((FrameLayout) findViewById(R.id.layout_map)).addView(pointsView);
		findViewById(R.id.btn_map_list).setOnClickListener(this);
		findViewById(R.id.btn_map_search).setOnClickListener(this);
	}

	@Override
	public void onTitleLeftClick(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_map_list:
			// A new dialog on each click. It is kept in a field so that its own callbacks can
			// dismiss it.
			listDialog = new ListPointDialogFragment(points, new ListPointDialogFragment.OnSelectListener() {
				@Override
				public void onSelect(int position) {
					listDialog.dismiss();
					showPoint(points.get(position));
				}

				@Override
				public void onClose() {
					listDialog.dismiss();
				}
			});
			listDialog.show(getFragmentManager(), "list");
			break;
		case R.id.btn_map_search:
			// The search callback compares names exactly. If several points share a name,
			// showPoint runs for each and the last one stays selected.
			searchDialog = new MapSearchDialogFragment(points, new SearchForMapResultDialogFragment.OnSearcherListener() {
				@Override
				public void onSearch(String info) {
					searchDialog.dismiss();
					for (MapPoint p : points) {
						if (p.mapName.equals(info)) {
							showPoint(p);
						}
					}
				}

				@Override
				public void onClose() {
					searchDialog.dismiss();
				}
			});
			searchDialog.show(getFragmentManager(), "search");
			break;
		}
	}

	/** 在各点中按名称搜索：结果列表为名称含关键字的点；点中结果再搜索（名称完全相同）即在地图上标出 */
	public static class MapSearchDialogFragment extends SearchForMapResultDialogFragment {
		List<MapPoint> points;

		public MapSearchDialogFragment(List<MapPoint> points, OnSearcherListener onSearcherListener) {
			super(onSearcherListener);
			this.points = points;
		}

		public MapSearchDialogFragment() {
		}

		/**
		 * Rebuilds the result list from names that contain the text. If the only hit equals the
		 * text exactly, for example tapping a listed name and searching it again, the search is
		 * passed on to the listener to show that point.
		 */
		@Override
		protected void doSerachMap(String searchFor) {
			ListView result = getView().findViewById(R.id.listview_search_result);
			HistoryAdapter adapter = (HistoryAdapter) result.getAdapter();
			adapter.historys.clear();
			for (MapPoint p : points) {
				if (p.mapName.contains(searchFor)) {
					adapter.historys.add(p.mapName);
				}
			}
			adapter.notifyDataSetChanged();
			if (adapter.historys.size() == 0) {
				ToastTools.showToast(getActivity(), "没有找到相关工会");
			} else if (adapter.historys.size() == 1 && adapter.historys.get(0).equals(searchFor)) {
				OnSearcherListener.onSearch(searchFor);
			}
		}
	}

	/**
	 * Redraws the whole view, because the old selection must lose its highlight too.
	 */
	void showPoint(MapPoint p) {
		pointsView.selected = p;
		pointsView.invalidate();
		tv_point_info.setText(p.mapName + "\n电话：" + p.phoneNumber);
	}

	/** 按经纬度范围把点等比放进视图，选中的点标红并写上名称 */
	class PointsView extends View {
		MapPoint selected;
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		double minX, maxX, minY, maxY;

		PointsView(Context context) {
			super(context);
			// Starting at the opposite extremes lets the first point set both the min and max of
			// each axis.
			minX = minY = Double.MAX_VALUE;
			maxX = maxY = -Double.MAX_VALUE;
			for (MapPoint p : points) {
				// Coordinates are stored as text. A value that is not a number makes parseDouble
				// throw here and stops the screen from building.
				double x = Double.parseDouble(p.x), y = Double.parseDouble(p.y);
				minX = Math.min(minX, x);
				maxX = Math.max(maxX, x);
				minY = Math.min(minY, y);
				maxY = Math.max(maxY, y);
			}
			paint.setTextSize(28);
		}

		float px(MapPoint p) {
			// Maps x linearly onto the width with 20 px margins: with x from 106.0 to 107.0 and
			// width 1040, x = 106.5 gives 20 + 0.5 × 1000 = 520. The 1e-9 floor avoids dividing by
			// zero when all x values are equal, which puts every point at 20.
			return (float) (20 + (Double.parseDouble(p.x) - minX) / Math.max(maxX - minX, 1e-9) * (getWidth() - 40));
		}

		float py(MapPoint p) {
			// Uses the same mapping on the height but measured from maxY, so a larger y is drawn
			// higher up the screen.
			return (float) (20 + (maxY - Double.parseDouble(p.y)) / Math.max(maxY - minY, 1e-9) * (getHeight() - 40));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			for (MapPoint p : points) {
				paint.setColor(p == selected ? Color.RED : Color.rgb(0x1e, 0x6f, 0xd9));
				// The selected point gets a larger radius, 14 against 9, as well as the red
				// colour.
				canvas.drawCircle(px(p), py(p), p == selected ? 14 : 9, paint);
			}
			if (selected != null) {
				paint.setColor(Color.BLACK);
				canvas.drawText(selected.mapName, px(selected) + 16, py(selected), paint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				for (MapPoint p : points) {
					// A tap selects the first point, in list order, whose centre is within 30 px
					// of the lift position.
					if (Math.hypot(px(p) - event.getX(), py(p) - event.getY()) < 30) {
						showPoint(p);
						break;
					}
				}
			}
			// Returns true for every event, so the view keeps the gesture and receives the
			// ACTION_UP it acts on.
			return true;
		}
	}
}
