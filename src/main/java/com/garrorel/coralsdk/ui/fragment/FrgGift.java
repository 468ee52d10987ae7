/*
 * Shows the user-center gift list and a gift detail overlay, and requests gift codes through
 * PresenterGift. Loading starts in onActivityCreated behind a loading tip. A successful load sorts
 * and displays the gifts, toggles the empty-list text and refreshes the host's red dot; a failure
 * shows a network error whose confirm button retries. The isOpenGiftDetailPage flag records
 * whether the GiftDetailView overlay is showing. Item taps set the flag, the back button clears
 * it, and code results refresh the overlay only while it is set.
 */
package com.garrorel.coralsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrorel.coralsdk.ben.BenGift;
import com.garrorel.coralsdk.contract.ContractGift;
import com.garrorel.coralsdk.net.response.ResponseGetOrQueryGiftCode;
import com.garrorel.coralsdk.net.response.ResponseGift;
import com.garrorel.coralsdk.presenter.PresenterGift;
import com.garrorel.coralsdk.ui.activity.AtyUserCenter;
import com.garrorel.coralsdk.ui.adapter.AdapterGiftList;
import com.garrorel.coralsdk.ui.view.GiftDetailView;
import com.garrorel.coralsdk.ui.view.UserCenterNetStateTipView;
import com.garrorel.coralsdk.ui.view.UserCenterTipView;
import com.garrorel.coralsdk.utils.SDKResUtil;
import com.garrorel.coralsdk.utils.ToastUtils;

import java.util.Collections;
import java.util.List;

/**
 * 礼包页
 */
public class FrgGift extends FrgUserCenterTitleBase implements ContractGift.IView, AdapterGiftList.Callback {

    private View viewRoot;
    private ListView lvGift;
    private TextView tvNoGiftTip;
    private AdapterGiftList adapterGiftList;
    private GiftDetailView vGiftView;
    private UserCenterNetStateTipView userCenterNetErrorTipView;
    private UserCenterTipView tipGiftDownload;
    private ContractGift.IPresenter presenterGift;

    private boolean isOpenGiftDetailPage;

    public FrgGift() {
        super();
        presenterGift = new PresenterGift(this);
        lvGift = null;
        isOpenGiftDetailPage = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(SDKResUtil.getLayout(mActivity, "coral_fragment_gift"), null);

        viewRoot = view;
        initView(view);
        return view;
    }

    @Override
    protected void onBackButtonClicked() {
        // Acts only while the detail overlay is open: it closes the overlay, clears the flag and
        // restores the list title. With the overlay closed, this override does nothing.
        if (isOpenGiftDetailPage) {
            vGiftView.dismiss();
            isOpenGiftDetailPage = false;
            initTitle(viewRoot, "coral_gift", false);
        }
    }

    private void initView(View view) {

        initTitle(view, "coral_gift", false);

        userCenterNetErrorTipView = (UserCenterNetStateTipView) view.findViewById(SDKResUtil.getId("tipv_netError"));
        lvGift = (ListView) view.findViewById(SDKResUtil.getId("lv_gift"));
        tvNoGiftTip = (TextView) view.findViewById(SDKResUtil.getId("tv_noGiftTip"));
        vGiftView = (GiftDetailView) view.findViewById(SDKResUtil.getId("v_giftDetail"));
        // This fragment is the callback for both the overlay and the list adapter, so gift actions
        // from either place end up in the same handlers.
        vGiftView.setCallback(this);

        adapterGiftList = new AdapterGiftList(mActivity, this);
        lvGift.setAdapter(adapterGiftList);
        lvGift.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isOpenGiftDetailPage = true;
                initTitle(viewRoot, "coral_gift_detail", true);
                // The overlay receives the adapter's item at the tapped position.
                vGiftView.show(adapterGiftList.getItem(position));
            }
        });
        userCenterNetErrorTipView.setCallback(new UserCenterTipView.Callback() {
            @Override
            public void onConfirmClicked(UserCenterTipView userCenterTipView) {
                // Retry reloads the whole list; the result arrives through the same success and
                // failure callbacks as the first load.
                presenterGift.doLoadGiftList();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading tip is dismissed only on success; on failure it is replaced by the network
        // error.
        userCenterNetErrorTipView.showLoading();
        presenterGift.doLoadGiftList(); // 下载礼包
    }

    /************************ LOAD GIFT list ****************************/
    @Override
    public void onLoadGiftListSuccessed(List<ResponseGift.Gift> listGift) {
        // Sorts the presenter's list in place, using the gifts' own natural ordering, before
        // handing it to the adapter.
        Collections.sort(listGift);
        adapterGiftList.notifyDataRefresh(listGift, true);
        // Uses the adapter's count after the refresh: zero items shows the empty-list text, and
        // any item hides it.
        tvNoGiftTip.setVisibility(adapterGiftList.getCount() > 0 ? View.GONE : View.VISIBLE);
        userCenterNetErrorTipView.dismiss();
        updateGiftTip();
    }


    @Override
    public void onLoadGiftListFailure(String errorMsg) {
        userCenterNetErrorTipView.showNetError();
    }

    /************************ GET gift code ****************************/
    @Override
    public void onGetGiftCodeSuccess(ResponseGetOrQueryGiftCode giftCode) {
        updateGiftAllUi();
    }

    /**
     * 更新 "我的礼包" 下红点
     */
    private void updateGiftTip() {
        // The flag in BenGift is stored before the activity check, so it is kept even when the
        // host is finishing and the dot is not refreshed.
        BenGift.setIsExistGetableGift(adapterGiftList.isExistGetableGift());

        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        ((AtyUserCenter) mActivity).updateGiftTip();
    }

    private void updateGiftAllUi() {
        // Rebinds the list so a gift's changed state shows, then updates the red dot. The overlay
        // is refreshed too, but only while it is open.
        adapterGiftList.notifyDataSetChanged();
        updateGiftTip();
        if (isOpenGiftDetailPage) {
            vGiftView.updateGiftUi();
        }
    }

    @Override
    public void onGetGiftCodeFailure(String errorMsg, Integer stateCode) {
        // The UI is refreshed on failure just as on success, and the error is shown afterwards.
        updateGiftAllUi();
        ToastUtils.showLong(errorMsg);
    }

    @Override
    public void onGetGift(final ResponseGift.Gift gift) {
        // Gifts marked isDownloadApp are never requested here; the user is told to claim them in
        // another app instead. All other gifts go to the presenter to fetch or query their code.
        if (gift.isDownloadApp()) {
            ToastUtils.showLong("请前往001折手游APP内领取礼包!");
        } else {
            presenterGift.doGetOrQueryGiftCode(gift);
        }
    }
}
