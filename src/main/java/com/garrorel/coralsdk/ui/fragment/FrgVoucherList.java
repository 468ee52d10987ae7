/*
 * Shows the user's valid coupons in a list loaded through PresenterVoucher, with a refresh icon, a
 * retry action on the network tip view and an empty-list hint. The first load starts from initView
 * inside onCreateView with argument true. Refresh, retry and the flag-driven reload in onResume
 * use false. Results for valid and invalid lists both go through the same sort into the one
 * adapter. A failed valid-list load shows the network error view, and a successful one dismisses
 * it.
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

import com.garrorel.coralsdk.contract.ContractVoucher;
import com.garrorel.coralsdk.net.ErrorInfo;
import com.garrorel.coralsdk.net.response.ResponseCoupon;
import com.garrorel.coralsdk.presenter.PresenterVoucher;
import com.garrorel.coralsdk.ui.adapter.AdapterCouponList;
import com.garrorel.coralsdk.ui.view.UserCenterNetStateTipView;
import com.garrorel.coralsdk.ui.view.UserCenterTipView;
import com.garrorel.coralsdk.utils.SDKResUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FrgVoucherList extends FrgUserCenterTitleBase implements View.OnClickListener, ContractVoucher.IVoucherList {
    /**
     * The flag is static and public, so every instance shares it and it can be set from outside.
     * onResume reloads once when it is true and clears it first, so the next resume does not
     * reload again.
     */
    public static boolean isRefreshFlag = false;
    private ContractVoucher.IPresenter presenterVoucher = new PresenterVoucher(this);
    private AdapterCouponList adapterCouponList;
    private View viewRoot;
    private ListView lvVoucher = null;
    private TextView tvNoVoucherTip;
    private ImageView ivRefresh;
    private UserCenterNetStateTipView userCenterNetErrorTipView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(SDKResUtil.getLayout(mActivity, "coral_fragment_voucher_list"), null);// 直接获取一个布局文件
        viewRoot = view;
        initView(view);
        return view;
    }

    @Override
    protected void onBackButtonClicked() {
        super.onBackButtonClicked();
    }

    private void initView(View view) {
        // false means the title shows no back arrow and its area gets no click listener.
        initTitle(view, "coral_coupon", false);
        userCenterNetErrorTipView = (UserCenterNetStateTipView) view.findViewById(SDKResUtil.getId("tipv_netError"));

        lvVoucher = (ListView) view.findViewById(SDKResUtil.getId("lv_voucher"));

        tvNoVoucherTip = (TextView) view.findViewById(SDKResUtil.getId("tv_noVoucherTip"));

        ivRefresh = (ImageView) view.findViewById(SDKResUtil.getId("iv_refresh"));
        ivRefresh.setOnClickListener(this);

        adapterCouponList = new AdapterCouponList(mActivity);
        lvVoucher.setAdapter(adapterCouponList);
        userCenterNetErrorTipView.setCallback(new UserCenterTipView.Callback() {
            @Override
            public void onConfirmClicked(UserCenterTipView userCenterTipView) {
                presenterVoucher.doLoadValidVoucherList(false);

            }
        });
        // The first request is made after all the views above are assigned, so its callbacks can
        // update them.
        presenterVoucher.doLoadValidVoucherList(true);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

        if (isRefreshFlag) {
            isRefreshFlag = false;
            presenterVoucher.doLoadValidVoucherList(false);
        }

    }


    @Override
    public void onClick(View v) {
        if (v == ivRefresh) {
            presenterVoucher.doLoadValidVoucherList(false);
        }
    }

    // Keeps the order the server returned
    private Comparator<ResponseCoupon.Coupon> comparator = new Comparator<ResponseCoupon.Coupon>() {
        @Override
        public int compare(ResponseCoupon.Coupon o1, ResponseCoupon.Coupon o2) {
            return 0;
        }
    };
    @Override
    public void onLoadValidVoucherListSuccessed(List<ResponseCoupon.Coupon> listCoupon) {
        // Collections.sort is stable, so with a comparator that always returns 0 no element moves.
        Collections.sort(listCoupon, comparator);
        adapterCouponList.notifyDataRefresh(listCoupon, true);
        // The hint is based on the adapter's count after the refresh: zero coupons shows
        // tvNoVoucherTip, and one or more hides it.
        tvNoVoucherTip.setVisibility(adapterCouponList.getCount() > 0 ? View.GONE : View.VISIBLE);
        userCenterNetErrorTipView.dismiss();
    }

    @Override
    public void onLoadValidVoucherListFailure(ErrorInfo errorInfo) {
        // Only the valid-list failure shows the error view, and its confirm action then retries
        // the valid-list load.
        userCenterNetErrorTipView.showNetError();
    }

    @Override
    public void onLoadInvalidVoucherListSuccessed(List<ResponseCoupon.Coupon> listCoupon) {
        Collections.sort(listCoupon, comparator);
        // Same as the valid-list path, except that the network tip view is not dismissed.
        adapterCouponList.notifyDataRefresh(listCoupon, true);
        tvNoVoucherTip.setVisibility(adapterCouponList.getCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onLoadInvalidVoucherListFailure(ErrorInfo errorInfo) {

    }
}
