/*
 * Lists the accounts supplied by AdapterAccountHistoryList under a fixed title, with a back area
 * that returns to the previous screen.
 */
package com.garrorel.coralsdk.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garrorel.coralsdk.core.SDKContext;
import com.garrorel.coralsdk.ui.adapter.AdapterAccountHistoryList;
import com.garrorel.coralsdk.utils.SDKResUtil;

public class FrgHistoryAccountList extends FrgBase implements View.OnClickListener{

	private AdapterAccountHistoryList adapterAccountHistoryList;
	private TextView tvTitle,tvNoDataTip;
	private View vTitleArea;
	private ListView lvAccount;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(SDKResUtil.getLayout(mActivity,"coral_fragment_history_account_list"),null);
		initView(view);
		return view;
	}

	private void initView(View view) {

		vTitleArea = view.findViewById(SDKResUtil.getId("lyt_backArea"));
		tvTitle = (TextView) view.findViewById(SDKResUtil.getId("tv_title"));
		tvNoDataTip = (TextView) view.findViewById(SDKResUtil.getId("tv_noDataTip"));

		tvTitle.setText(SDKContext.getApplication().getResources().getString(SDKResUtil.getStringId("coral_history_account")));
		vTitleArea.setOnClickListener(this);

		// The adapter takes only the activity; this fragment passes it no account data.
		adapterAccountHistoryList = new AdapterAccountHistoryList(mActivity);
		lvAccount = (ListView) view.findViewById(SDKResUtil.getId("lv_account"));
		lvAccount.setAdapter(adapterAccountHistoryList);
        // The empty-data tip is checked once, at creation. It is only ever made visible here and
        // never hidden again, so its starting visibility comes from the layout.
        if (adapterAccountHistoryList.getCount()<=0){
        	tvNoDataTip.setVisibility(View.VISIBLE);
        }
	}
	@RequiresApi(api = Build.VERSION_CODES.ECLAIR)
	@Override
	public void onClick(View v) {
		// Only the title area is handled; any other view routed here is ignored.
		if (v==vTitleArea){
			mActivity.onBackPressed();
		}
	}
	
}
