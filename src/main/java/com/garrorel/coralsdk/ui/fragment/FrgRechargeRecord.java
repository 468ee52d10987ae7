/*
 * Shows the user's recharge records in a list, loaded through PresenterRechargeRecordNoComplete.
 * onCreateView inflates the layout, and initView wires the title, the list adapter, the contact
 * icon and the network tip view. onActivityCreated then shows the loading state and makes the
 * first request. Results come back in onActionSuccess, which fills the adapter, toggles the
 * empty-list hint and dismisses the tip view. The same doAction(false) call serves the first load,
 * the tip view's retry and the reload after an order is cancelled.
 */
package com.garrorel.coralsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrorel.coralsdk.contract.ContractOrder;
import com.garrorel.coralsdk.contract.ContractRechargeRecord;
import com.garrorel.coralsdk.net.ErrorInfo;
import com.garrorel.coralsdk.net.response.ResponseRechargeRecord;
import com.garrorel.coralsdk.presenter.PresenterRechargeRecordNoComplete;
import com.garrorel.coralsdk.ui.adapter.AdapterRechargeRecordList;
import com.garrorel.coralsdk.ui.view.UserCenterNetStateTipView;
import com.garrorel.coralsdk.ui.view.UserCenterTipView;
import com.garrorel.coralsdk.utils.LogUtils;
import com.garrorel.coralsdk.utils.SDKResUtil;

import java.util.List;

public class FrgRechargeRecord extends FrgUserCenterTitleBase implements View.OnClickListener, ContractOrder, ContractRechargeRecord.IView {
    private View viewRoot;
    /**
     * The presenter is built with this fragment as its view, so its callbacks arrive in
     * onActionSuccess and onActionFailure.
     */
    private PresenterRechargeRecordNoComplete presenterRechargeRecordNoComplete = new PresenterRechargeRecordNoComplete(this);
    private AdapterRechargeRecordList adapterRechargeRecordList;
    private ListView lvRecord = null;
    private TextView tvNoRecordTip;
    private ImageView ivRefresh, ivContactUs;
    private UserCenterNetStateTipView userCenterNetErrorTipView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(SDKResUtil.getLayout(mActivity,"coral_fragment_recharge_record"), null);// 直接获取一个布局文件
        viewRoot = view;

        initView(view);

        return view;
    }

    @Override
    protected void onBackButtonClicked() {
        super.onBackButtonClicked();
    }

    private void initView(View view) {
        initTitle(view, "coral_recharge_record", true);
        userCenterNetErrorTipView = (UserCenterNetStateTipView) view.findViewById(SDKResUtil.getId("tipv_netError"));

        lvRecord = (ListView) view.findViewById(SDKResUtil.getId("lv_record"));

        tvNoRecordTip = (TextView) view.findViewById(SDKResUtil.getId("tv_noTip"));

        ivContactUs = (ImageView) view.findViewById(SDKResUtil.getId("iv_contactUs"));
        ivContactUs.setOnClickListener(this);

        adapterRechargeRecordList = new AdapterRechargeRecordList();
        lvRecord.setAdapter(adapterRechargeRecordList);
        // The adapter also receives this fragment, which implements ContractOrder; its
        // cancelOrderSuccess reloads the list.
        adapterRechargeRecordList.setView(this);
        // Confirming on the network tip view repeats the same load request that is made at
        // startup.
        userCenterNetErrorTipView.setCallback(new UserCenterTipView.Callback() {
            @Override
            public void onConfirmClicked(UserCenterTipView userCenterTipView) {
                presenterRechargeRecordNoComplete.doAction(false);

            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading state is shown before the request so the tip view covers the list until
        // onActionSuccess dismisses it. This runs after onCreateView, so the views assigned in
        // initView already exist.
        userCenterNetErrorTipView.showLoading();
        presenterRechargeRecordNoComplete.doAction(false);
    }


    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onClick(View v) {
        // The contact branch casts the parent fragment to FrgMe, so this fragment must be hosted
        // as a child of FrgMe or the click throws ClassCastException.
        if (v == ivRefresh) {
            presenterRechargeRecordNoComplete.doAction(false);
        } else if (v == ivContactUs) {
            ((FrgMe) getParentFragment()).getPersonalCenterFragmentManager().showContactUs();
        }
    }







    @Override
    public void onActionSuccess(List<ResponseRechargeRecord.RechargeRecord> response) {
        LogUtils.e("RechargeRecord："+response.toString())  ;
        adapterRechargeRecordList.notifyDataRefresh(response, true);
        // The hint follows the adapter's count after the refresh: zero records shows
        // tvNoRecordTip, and one or more hides it.
        tvNoRecordTip.setVisibility(adapterRechargeRecordList.getCount() > 0 ? View.GONE : View.VISIBLE);

        userCenterNetErrorTipView.dismiss();
    }

    @Override
    public void onActionFailure(ErrorInfo errorInfo) {


    }
    @Override
    public void cancelOrderSuccess() {
        // A cancelled order changes the record list, so the list is fetched again.
        presenterRechargeRecordNoComplete.doAction(false);
    }
}
