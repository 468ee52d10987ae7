/*
 * Shows claimable coupons in a two-column grid and lets the user claim one by tapping it.
 * PresenterCouponCenter loads a fixed page, and onActionSuccess keeps mResponseCouponCenter in
 * step with the adapter so a tap position maps to a coupon id. A tap is throttled and sent to
 * PresenterReceiveCoupon. A successful claim reloads the same page. The net-state tip view shows
 * loading until a load reply arrives and offers a retry on its confirm button.
 */
package com.garrorel.coralsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrorel.coralsdk.contract.ContractCouponCenter;
import com.garrorel.coralsdk.contract.ContractReceiveCoupon;
import com.garrorel.coralsdk.net.ErrorInfo;
import com.garrorel.coralsdk.net.ResponseJsonUtils;
import com.garrorel.coralsdk.net.response.ResponseBase;
import com.garrorel.coralsdk.net.response.ResponseCouponCenter;
import com.garrorel.coralsdk.presenter.PresenterCouponCenter;
import com.garrorel.coralsdk.presenter.PresenterReceiveCoupon;
import com.garrorel.coralsdk.ui.adapter.AdapterCouponCenterList;
import com.garrorel.coralsdk.ui.view.UserCenterNetStateTipView;
import com.garrorel.coralsdk.ui.view.UserCenterTipView;
import com.garrorel.coralsdk.utils.LogUtils;
import com.garrorel.coralsdk.utils.SDKResUtil;
import com.garrorel.coralsdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class FrgCouponCenterList extends FrgUserCenterTitleBase implements View.OnClickListener, ContractCouponCenter.IView, ContractReceiveCoupon.IView {
    public static boolean isRefreshFlag = false;
    private PresenterCouponCenter presenterCouponCenter = new PresenterCouponCenter(this);
    private PresenterReceiveCoupon receiveCoupon = new PresenterReceiveCoupon(this);
    private UserCenterNetStateTipView userCenterNetErrorTipView;
    private AdapterCouponCenterList adapterCouponCenterList;
    private TextView tvNoCoupon;
    private GridView lvCoupon = null;
    private long preTime;
    /**
     * Page 1 with size 99 is never changed in this class, so every load asks for the same first
     * page.
     */
    private int mPageNum = 1;
    private int mPageSize = 99;
    List<ResponseCouponCenter.CouponCenter> mResponseCouponCenter = new ArrayList<>();

    private ImageView ivRefresh;
    private View viewRoot;


    public FrgCouponCenterList() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(SDKResUtil.getLayout(mActivity, "coral_fragment_coupon_center_list"), null);
        viewRoot = view;
        initView(view);
        return view;
    }

    @Override
    protected void onBackButtonClicked() {
        super.onBackButtonClicked();

    }

    private void initView(View view) {
        initTitle(view, "coral_coupon_center", true);
        userCenterNetErrorTipView = (UserCenterNetStateTipView) view.findViewById(SDKResUtil.getId("tipv_netError"));
        lvCoupon = (GridView) view.findViewById(SDKResUtil.getId("lv_coupon"));
        tvNoCoupon = (TextView) view.findViewById(SDKResUtil.getId("tv_noCoupon"));
        // The grid always shows two coupons per row.
        lvCoupon.setNumColumns(2);
        adapterCouponCenterList = new AdapterCouponCenterList(mActivity);
        lvCoupon.setAdapter(adapterCouponCenterList);
        lvCoupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.i("onItemClick " + view.getId());
                // Taps within 2000 ms of the last accepted one are dropped. preTime starts at 0,
                // so the first tap passes; with a tap accepted at 5000 ms, a tap at 6500 ms gives
                // 1500, which is not above 2000, and is ignored.
                if (System.currentTimeMillis() - preTime > 2000) {
                    //防连点
                    preTime = System.currentTimeMillis();
                    // The position is checked against the stored list, so a tap whose position is
                    // outside it sends nothing.
                    if (mResponseCouponCenter != null && mResponseCouponCenter.size() > position) {
                        receiveCoupon.doReceive(mResponseCouponCenter.get(position).getId());
                    }
                }
            }
        });
        userCenterNetErrorTipView.setCallback(new UserCenterTipView.Callback() {
            @Override
            public void onConfirmClicked(UserCenterTipView userCenterTipView) {
                // The retry passes true, while the first load and the reload after a claim pass
                // false; the presenter decides what that flag changes.
                presenterCouponCenter.doAction(true, mPageNum, mPageSize);
            }
        });
        // The first load is requested when the view is created, before onActivityCreated shows the
        // loading state.
        presenterCouponCenter.doAction(false, mPageNum, mPageSize);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Either load callback dismisses this loading state.
        userCenterNetErrorTipView.showLoading();
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onClick(View v) {

    }


    @Override
    public void onActionSuccess(List<ResponseCouponCenter.CouponCenter> response) {
        // Replaces the list used for clicks, and hands the same page to the adapter.
        mResponseCouponCenter.clear();
        mResponseCouponCenter.addAll(response);
        adapterCouponCenterList.notifyDataRefresh(response, true);
        // The empty-state text shows only when the page has no coupons.
        tvNoCoupon.setVisibility(response.size() > 0? View.GONE : View.VISIBLE);
        userCenterNetErrorTipView.dismiss();
    }

    @Override
    public void onActionFailure(ErrorInfo errorInfo) {
        // A failed load only dismisses the tip; the grid and the empty text keep their previous
        // state.
        userCenterNetErrorTipView.dismiss();
    }


    @Override
    public void onReceiveSuccess(ResponseBase response) {
        // Only CODE_OK gives the toast and reloads the page; any other code is ignored without a
        // message.
        if (response.getCode() == ResponseJsonUtils.CODE_OK) {
            ToastUtils.showShort("领取成功");
            presenterCouponCenter.doAction(false, mPageNum, mPageSize);
        }
    }

    @Override
    public void onReceiveFailure(ErrorInfo errorInfo) {
        // The failure's tip message is shown to the user, and the whole error is logged.
        ToastUtils.showShort(errorInfo.getTipMessage());
        LogUtils.i("onReceiveFailure " + errorInfo);
    }
}
