/*
 * Shows the records that BanLijiLuActivity passes in and opens a detail screen for the one tapped.
 * onCreateView reads the list once and caches the inflated view in mView. onItemClick chooses the
 * detail activity from the record's type and sends the record under "jilu".
 */
package com.dalrevex.cloud.ui.banlijilu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.adapter.BanLiAdapter;
import com.dalrevex.cloud.ui.bangfu.BangFuResultActivity;
import com.dalrevex.cloud.ui.entity.BanLijiLu;
import com.dalrevex.cloud.ui.falvyuanzhu.FaLvYuanZhuApplyInfoActivity;
import com.dalrevex.cloud.ui.laodongweiquan.LaoDongApplyInfoActivity;
import com.dalrevex.cloud.ui.xinliguanai.XinLiGuanAiAllpyInfoActivity;
import com.dalrevex.cloud.ui.yiliaohuzhu.YiLiaoHuZhuApplyInfoActivity;

import java.util.List;

public class WiWanchengFragment extends Fragment implements AdapterView.OnItemClickListener{

	ListView listView_banli;
	BanLiAdapter adapter;
	List<BanLijiLu> list;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
        // The pager can destroy and recreate this page's view while the fragment lives on. The
        // cached view is removed from its old parent first, because a View can have only one
        // parent, and the list and adapter are kept as they are.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        } else {

            mView = inflater.inflate(R.layout.activity_bangli_list, container,
                    false);
            listView_banli=(ListView)mView.findViewById(R.id.list_banli);
            // Needs the "list" argument set in BanLijiLuActivity.init, and reads it only when the
            // view is first built.
            list=(List<BanLijiLu>) getArguments().getSerializable("list");
            adapter= new BanLiAdapter(getActivity(), list);
            listView_banli.setAdapter(adapter);
            listView_banli.setOnItemClickListener(this);
        }
        return mView;
	}
    private View mView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the same list that was given to the adapter. The first matching type
		// substring wins. Only the first type also passes "intype" set to "jilu", and a record
		// whose type matches nothing opens no screen.
		BanLijiLu jilu=list.get(position);
		if(jilu.type.contains("困难帮扶")){
			Intent intent=new Intent(getActivity(),BangFuResultActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("jilu",jilu);
			bundle.putString("intype","jilu");
			intent.putExtras(bundle);
			startActivity(intent);
		}else if(jilu.type.contains("劳动维权")){
			Intent intent=new Intent(getActivity(),LaoDongApplyInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("jilu",jilu);
			intent.putExtras(bundle);
			startActivity(intent);
		}else if(jilu.type.contains("法律援助")){
			Intent intent=new Intent(getActivity(),FaLvYuanZhuApplyInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("jilu",jilu);
			intent.putExtras(bundle);
			startActivity(intent);
		}else if(jilu.type.contains("关爱")){
			Intent intent=new Intent(getActivity(),XinLiGuanAiAllpyInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("jilu",jilu);
			intent.putExtras(bundle);
			startActivity(intent);
		}else if(jilu.type.contains("医疗互助")){
			Intent intent=new Intent(getActivity(),YiLiaoHuZhuApplyInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("jilu",jilu);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
