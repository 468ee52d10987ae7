/*
 * Builds the personal-center screen: account figures read from CoralUser's current user, an SDK
 * version label, an auto-login switch and rows that open sub-screens. Row clicks go to the parent
 * FrgMe's screen manager, so this fragment has to sit inside FrgMe as a child. Creating the view
 * also asks the real-name presenter for the status, and the presenter's success callback redraws
 * the figures. A static flag lets onResume reload the coin and growth values from the server once.
 */
package com.garrorel.coralsdk.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrorel.coralsdk.contract.ContractGetRealNameStatus;
import com.garrorel.coralsdk.dao.SharedPreferenceManager;
import com.garrorel.coralsdk.manager.CoralSDK;
import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.net.ApiManager;
import com.garrorel.coralsdk.net.ErrorInfo;
import com.garrorel.coralsdk.net.HeyHttpUtils;
import com.garrorel.coralsdk.net.ResponseJsonUtils;
import com.garrorel.coralsdk.net.response.ResponseUserInfo;
import com.garrorel.coralsdk.presenter.PresenterGetRealNameStatus;
import com.garrorel.coralsdk.user.User;
import com.garrorel.coralsdk.utils.HandlerUtil;
import com.garrorel.coralsdk.utils.LogUtils;
import com.garrorel.coralsdk.utils.SDKResUtil;
import com.garrorel.coralsdk.utils.SDKTools;
import com.garrorel.coralsdk.utils.ToastUtils;

import org.json.JSONException;

public class FrgPersonalCenter extends FrgUserCenterTitleBase implements View.OnClickListener, ContractGetRealNameStatus.IView {
    private LinearLayout goRecharge;

    /**
     * Rows that navigate when clicked; the nickname row is hidden during setup but still gets its
     * listener.
     */
    private View llytNickName, llytModifyOrSetPassword, llytRealNameCertification, llytRechargeRecord, llytCouponCenter, llytModifyPhone;
    private CheckBox switchAutoLogin;
    private TextView tvUserId, tvCoralCoin, tvGrowthValue, tvUserLevel, tvRedeemPoints, tvCertificationState, tvBindPhone, tvLoginAccount;
    private TextView tvNickName, tvSdkVersion;
    private ImageView ivContactUs;
    private Button btnSwitchAccount;
    private ViewGroup lytAutoLogin;


    private ContractGetRealNameStatus.IPresenter presenterGetRealNameStatus = new PresenterGetRealNameStatus(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(SDKResUtil.getLayout(mActivity, "coral_fragment_personal_center"), null);
        // initView starts the status request before updateUi first fills in the figures from the
        // cached current user. The request's success calls updateUi again.
        initView(view);
        updateUi();
        return view;
    }


    private void initView(View view) {
        initTitle(view, "coral_me", false);
        llytNickName = view.findViewById(SDKResUtil.getId("llyt_nickName"));
        llytNickName.setVisibility(View.GONE);
        llytNickName.setOnClickListener(this);
        llytModifyOrSetPassword = view.findViewById(SDKResUtil.getId("llyt_modifyPassword"));
        llytModifyOrSetPassword.setOnClickListener(this);
        goRecharge = (LinearLayout) view.findViewById(SDKResUtil.getId("coral_to_recharge"));
        goRecharge.setOnClickListener(this);
        llytRealNameCertification = view.findViewById(SDKResUtil.getId("llyt_certification"));
        tvUserId = (TextView) view.findViewById(SDKResUtil.getId("tv_userId"));
        tvCoralCoin = (TextView) view.findViewById(SDKResUtil.getId("tv_coralCoin"));
        tvGrowthValue = (TextView) view.findViewById(SDKResUtil.getId("tv_growth_value"));
        tvUserLevel = (TextView) view.findViewById(SDKResUtil.getId("tv_user_level"));
        tvRedeemPoints = (TextView) view.findViewById(SDKResUtil.getId("tv_redeem_points"));
        tvCertificationState = (TextView) view.findViewById(SDKResUtil.getId("tv_certification_state"));
        tvBindPhone = (TextView) view.findViewById(SDKResUtil.getId("tv_titleBindPhone"));
        tvLoginAccount = (TextView) view.findViewById(SDKResUtil.getId("tv_loginAccount"));
        tvNickName = (TextView) view.findViewById(SDKResUtil.getId("tv_nickName"));
        ivContactUs = (ImageView) view.findViewById(SDKResUtil.getId("iv_contactUs"));
        tvSdkVersion = (TextView) view.findViewById(SDKResUtil.getId("tv_sdkVersion"));
        llytRechargeRecord = view.findViewById(SDKResUtil.getId("llyt_rechargeRecord"));
        llytCouponCenter = view.findViewById(SDKResUtil.getId("llyt_coupon_center"));
        llytModifyPhone = view.findViewById(SDKResUtil.getId("llyt_modifyPhone"));
        switchAutoLogin = (CheckBox) view.findViewById(SDKResUtil.getId("switch_autoLogin"));
        lytAutoLogin = (ViewGroup) view.findViewById(SDKResUtil.getId("lyt_autoLogin"));
        btnSwitchAccount = (Button) view.findViewById(SDKResUtil.getId("btn_switchAccount"));
        TextView tvModifyOrSetPassword = (TextView) view.findViewById(SDKResUtil.getId("tv_modifyOrSetPassword"));
        // The same CoralUser.isCanSetNewPassword check decides the click target in onClick, so the
        // label and the screen that opens match.
        tvModifyOrSetPassword.setText(CoralUser.isCanSetNewPassword() ? SDKResUtil.getString("coral_set_password") : SDKResUtil.getString("coral_modify_password"));

        btnSwitchAccount.setOnClickListener(this);
        llytModifyPhone.setOnClickListener(this);
        llytRealNameCertification.setOnClickListener(this);
        llytRechargeRecord.setOnClickListener(this);
        llytCouponCenter.setOnClickListener(this);
        ivContactUs.setOnClickListener(this);
        // Only the bound case changes the title; otherwise the layout's own text stays.
        if (CoralUser.isBindPhone()) {
            tvBindPhone.setText(SDKResUtil.getString("coral_change_bind_phone"));
        }

        // The version label is a fixed string plus a suffix chosen from the CORAL_ENVIRONMENT
        // manifest meta-data, compared ignoring case. For example, "OUTER_TEST" gives "V1.1.8 外测",
        // and any other or missing value gives "V1.1.8".
        String version = "1.1.8";
        String environment = SDKTools.getMetaData(mActivity, "CORAL_ENVIRONMENT");
        if ("outer_test".equalsIgnoreCase(environment)) {
            version = version + " 外测";
        } else if ("inner_test".equalsIgnoreCase(environment)) {
            version = version + " 内测";
        }
        tvSdkVersion.setText("V" + version);

        // When auto-login cannot be set, the whole row is hidden and no listener is attached.
        if (CoralUser.isCanSetAutoLogin()) {
            // The stored flag is looked up by phone number for accounts with a bound phone, and by
            // user name otherwise.
            boolean isAutoLogin = SharedPreferenceManager.getInstance().isAutoLogin(CoralUser.isBindPhone() ? CoralUser.getCurrentUser().getPhoneNumber() : CoralUser.getCurrentUser().getUserName());
            switchAutoLogin.setChecked(isAutoLogin);
            switchAutoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each toggle writes the new state straight to shared preferences.
                    SharedPreferenceManager.getInstance().setAutoLogin(isChecked);
                }
            });
        } else {
            lytAutoLogin.setVisibility(View.GONE);
        }
        // The request is fired every time the view is created, so returning to this screen through
        // the back stack asks for the status again.
        presenterGetRealNameStatus.doGetRealNameStatus();

    }

    private void updateUi() {
        User user = CoralUser.getCurrentUser();
        tvNickName.setText(user.getNickName());
        tvUserId.setText(user.getUserId());
        int coralCoin = user.getCoralCoin();
        // Coins are stored in hundredths and shown with two decimals, so 1234 becomes "12.34".
        // Growth uses integer division, so 250 shows as 2 and 99 shows as 0.
        double coins = coralCoin / 100.0;
        String coinText = String.format("%.2f", coins);
        tvCoralCoin.setText(coinText);
        int growth = user.getGrowthValue() / 100;
        tvGrowthValue.setText(Integer.toString(growth));
        tvUserLevel.setText("VIP" + user.getUserLevel());
        tvRedeemPoints.setText(user.getRedeemPoints().toString());
        tvLoginAccount.setText(SDKResUtil.formatString("coral_format_already_login_account", user.getDisplayLoginAccount()));
        tvCertificationState.setText(CoralSDK.getCertificationState());
        // The certification text is compared to one exact literal. Only that value is shown in
        // green; every other value is shown in red.
        if (!CoralSDK.getCertificationState().equals("完成认证"))
            tvCertificationState.setTextColor(Color.parseColor("#FF0000"));
        else
            tvCertificationState.setTextColor(Color.parseColor("#00FF00"));

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {

        // Every branch except the switch-account button and the trustee toast forwards to the
        // parent FrgMe's manager. The cast assumes getParentFragment() is a FrgMe.
        if (view == llytNickName) {
            ((FrgMe) getParentFragment()).getPersonalCenterFragmentManager().showModifyNickName();
        } else if (view == llytModifyOrSetPassword) {
            LogUtils.e("isCanSetNewPassword:" + CoralUser.isCanSetNewPassword());
            if (CoralUser.isCanSetNewPassword())
                ((FrgMe) getParentFragment()).getPersonalCenterFragmentManager().showSetNewPassword();
            else
                ((FrgMe) getParentFragment()).getPersonalCenterFragmentManager().showModifyPassword();
        } else if (view == llytRealNameCertification) {
            // Trustee accounts get only a toast and never reach the certification screen.
            if (CoralUser.isTrusteeAccount())
                ToastUtils.showLong("托管订单的账号信息无法修改!");
            else
                ((FrgMe) getParentFragment()).getPersonalCenterFragmentManager().showCertification();
        } else if (view == ivContactUs) {
            ((FrgMe) getParentFragment()).getPersonalCenterFragmentManager().showContactUs();
        } else if (view == btnSwitchAccount) {
            // Logout starts first, and then the host activity is finished, closing the whole
            // personal center rather than popping one screen.
            CoralUser.logout("切换账号中,请稍候!\n如果切换失败,请重启游戏", false);
            mActivity.finish();
        } else if (view == llytModifyPhone) {
            ((FrgMe) getParentFragment()).getPersonalCenterFragmentManager().showBindPhone();
        } else if (view == llytRechargeRecord) {
            ((FrgMe) getParentFragment()).getPersonalCenterFragmentManager().showRechargeRecord();
        } else if (view == llytCouponCenter) {
            ((FrgMe) getParentFragment()).getPersonalCenterFragmentManager().showCouponCenter();
        } else if (view == goRecharge) {
            ((FrgMe) getParentFragment()).getPersonalCenterFragmentManager().showRecharge();
        }
    }

    /**
     * Static, so it is shared by all instances. Whatever sets it to true causes the next onResume
     * of any personal-center screen to reload coin and growth once.
     */
    public static Boolean isCoin = false;

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared right after the request starts, so a refresh runs once per set, even
        // if the request later fails.
        if (isCoin) {
            refreshCoin();
            isCoin = false;
        }
    }

    @Override
    public void onGetRealNameStatus() {
        // Redraws all figures, including the certification text read from CoralSDK.
        updateUi();
    }

    @Override
    public void onGetRealNameStatusFail(String msg) {

    }

    private void refreshCoin() {
        // Fetches user info and copies only coin and growth into the current user. It then posts
        // the text update through HandlerUtil.runOnUiThread so the views are changed on the UI
        // thread, using the same formatting as updateUi. A parse error is only printed, and a
        // failed request leaves the shown values as they were.
        ApiManager.getInstance().doUserInfo(new HeyHttpUtils.CallBack() {
            @Override
            public void onRequestSuccess(String result) {
                try {
                    ResponseUserInfo res = ResponseJsonUtils.parseResponseUserInfo(result);
                    final User user = CoralUser.getCurrentUser();
                    user.setCoralCoin(res.getCoralCoin());
                    user.setGrowthValue(res.getGrowthValue());
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int coralCoin = user.getCoralCoin();
                            double coins = coralCoin / 100.0;
                            String coinText = String.format("%.2f", coins);
                            tvCoralCoin.setText(coinText);
                            tvGrowthValue.setText(Integer.toString(user.getGrowthValue() / 100));
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onRequestFailure(ErrorInfo error) {

            }
        });
    }


}
