/*
 * Shows the SDK's user center as a partial-screen activity. initWindow places the window on the
 * left in landscape or at the bottom in portrait, and a down-touch to the right of that width,
 * below the status bar, closes it. Three radio tabs drive the inner UserCenterFragmentManager,
 * which swaps fragments in one container by hiding the current one and adding or showing the next,
 * tagging each by its class name. The me tab fetches fresh user data before it is shown. The
 * current tab's index is saved with the instance state, and back presses and activity results go
 * to the current tab.
 */
package com.garrorel.coralsdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.garrorel.coralsdk.ben.BenCoupon;
import com.garrorel.coralsdk.ben.BenGift;
import com.garrorel.coralsdk.dao.SharedPreferenceManager;
import com.garrorel.coralsdk.manager.CoralSDK;
import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.manager.CorlalCoupon;
import com.garrorel.coralsdk.net.ApiManager;
import com.garrorel.coralsdk.net.ErrorInfo;
import com.garrorel.coralsdk.net.HeyHttpUtils;
import com.garrorel.coralsdk.net.ResponseJsonUtils;
import com.garrorel.coralsdk.net.response.ResponseUserInfo;
import com.garrorel.coralsdk.ui.fragment.FrgContactUs;
import com.garrorel.coralsdk.ui.fragment.FrgGift;
import com.garrorel.coralsdk.ui.fragment.FrgMe;
import com.garrorel.coralsdk.ui.fragment.FrgVoucherControl;
import com.garrorel.coralsdk.ui.view.NestRadioGroup;
import com.garrorel.coralsdk.user.User;
import com.garrorel.coralsdk.utils.DeviceInfoUtil;
import com.garrorel.coralsdk.utils.HandlerUtil;
import com.garrorel.coralsdk.utils.LogUtils;
import com.garrorel.coralsdk.utils.SDKResUtil;
import com.garrorel.coralsdk.utils.ToastUtils;
import com.garrorel.coralsdk.utils.UiSkip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class AtyUserCenter extends AtyBaseWithNoFlow {

    /**
     * Window width in pixels, set by initWindow. dispatchTouchEvent uses it as the right edge of
     * the visible panel.
     */
    private int mWidth;
    /**
     * Values for EXTRA_KEY_DEFAULT_UI that onCreate maps to the tab checked first. Any other value
     * leaves every tab unchecked, so no fragment is shown.
     */
    public static final int DEFAULT_UI_ME = 1;
    public static final int DEFAULT_UI_VOUCHER = 2;
    public static final int DEFAULT_UI_GIFT = 3;


    public static final String EXTRA_KEY_DEFAULT_UI = "EXTRA_KEY_DEFAULT_UI";

    private NestRadioGroup rgroupTab;
    private RadioButton rbtnMe;
    private RadioButton rbtnVoucher;
    private ImageView ivVoucherTip;
    private RadioButton rbtnGift;
    private ImageView ivGiftTip;
    private RadioButton ivLogo;

    /**
     * Built as a field initializer, so the tab manager and its first fragment instances exist
     * before onCreate runs.
     */
    private UserCenterFragmentManager userCenterFragmentManager = new UserCenterFragmentManager();
    public static final String FROM_VOUCHER_TIPS_FLAG = "FROM_VOUCHER_TIPS_FLAG";
    private boolean isFromVoucherTipsSkip = false;


    /**
     * Read once when the activity is constructed. Null is handled in dispatchTouchEvent by closing
     * on any outside touch, whatever its height.
     */
    private Integer statuBarHeight = DeviceInfoUtil.getStatusHeight();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window size is set before the content view is inflated, so the layout is measured
        // against the reduced window.
        initWindow();
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(SDKResUtil.getLayout(this, "coral_activity_user_center"));
        initView();

        // After recreation, the tab radio buttons are not checked here. The manager rebuilds
        // fragment visibility from the saved index instead.
        if (savedInstanceState != null) {
            userCenterFragmentManager.restoreFragmentState(savedInstanceState);

        } else {
            // A missing extra falls back to the me tab.
            int defaultUi = getIntent().getIntExtra(EXTRA_KEY_DEFAULT_UI, DEFAULT_UI_ME);
            isFromVoucherTipsSkip = getIntent().getBooleanExtra(FROM_VOUCHER_TIPS_FLAG, false);
            LogUtils.e("isFromVoucherTipsSkip:" + isFromVoucherTipsSkip);
            SharedPreferenceManager.getInstance().setVoucherTipsDialogSkipFlag(isFromVoucherTipsSkip);
            // Checking a button fires the group listener set in initView, which switches to the
            // matching fragment.
            if (defaultUi == DEFAULT_UI_ME) {
                rbtnMe.setChecked(true);
            } else if (defaultUi == DEFAULT_UI_VOUCHER) {
                rbtnVoucher.setChecked(true);
            } else if (defaultUi == DEFAULT_UI_GIFT) {
                rbtnGift.setChecked(true);
            }
        }


    }

    public UserCenterFragmentManager getUserCenterFragmentManager() {
        return userCenterFragmentManager;
    }

    /**
     * 点击位置在窗口宽度之外（且在状态栏下方）时，关闭本页面
     *
     * @param ev
     * @return
     */
    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial down event is tested. The event is still passed to super after
        // finish(), so normal dispatch goes on. With mWidth 1056 and a status bar of 60, a touch
        // at (1200, 40) does nothing, while (1200, 300) closes the page.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (ev.getX() > mWidth) {
                if (statuBarHeight != null) {
                    if (ev.getY() > statuBarHeight) {
                        finish();
                    }
                } else {
                    finish();
                }

            }

        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Landscape example: a 1920x1080 screen gives a full-height window 1056 px wide, anchored
     * top-left. Portrait example: 1080x1920 gives a full-width window (int)(1920 * 0.62) = 1190 px
     * high, anchored at the bottom. Zero decor padding lets the window reach these exact edges.
     */
    private void initWindow() {
        Window win = this.getWindow();
        View decorView = win.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        int screenWidth = DeviceInfoUtil.getScreenWidth();
        int screenHeight = DeviceInfoUtil.getScreenHeight();
        if (screenWidth > screenHeight) {//横竖屏适配
            lp.gravity = Gravity.TOP | Gravity.LEFT;//左边显示
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.width = (int) (screenWidth * 0.55);
        } else {
            lp.gravity = Gravity.BOTTOM | Gravity.LEFT;//底部显示
            lp.height = (int) (DeviceInfoUtil.getScreenHeight() * 0.62);
            lp.width = screenWidth;
        }
        // Kept in step with the window so the touch boundary matches what is drawn. It is
        // recomputed on every configuration change.
        mWidth = lp.width;
        win.setAttributes(lp);
    }


    /**
     * Shows the red-dot marker on the voucher tab while BenCoupon reports coupons. Being public,
     * it lets other code refresh the marker after the coupon state changes.
     */
    public void updateVoucherTip() {
        ivVoucherTip.setVisibility(BenCoupon.IsCouponList() ? View.VISIBLE : View.GONE);

    }

    public void updateGiftTip() {
        ivGiftTip.setVisibility(BenGift.isExistGetableGift() ? View.VISIBLE : View.GONE);
    }

    private void initView() {
        // Views and ids are looked up by resource name through SDKResUtil, not by generated R
        // constants.
        rbtnMe = (RadioButton) findViewById(SDKResUtil.getId("rbtn_me"));
        rbtnVoucher = (RadioButton) findViewById(SDKResUtil.getId("rbtn_voucher"));
        ivVoucherTip = (ImageView) findViewById(SDKResUtil.getId("iv_voucherTip"));
        ivVoucherTip.setVisibility(BenCoupon.IsCouponList() ? View.VISIBLE : View.GONE);
        updateVoucherTip();
        rbtnGift = (RadioButton) findViewById(SDKResUtil.getId("rbtn_gift"));
        ivGiftTip = (ImageView) findViewById(SDKResUtil.getId("iv_giftTip"));
        ivGiftTip.setVisibility(BenGift.isExistGetableGift() ? View.VISIBLE : View.GONE);

        rgroupTab = (NestRadioGroup) findViewById(SDKResUtil.getId("rgroup_tab"));
        // The group reports the checked button's id. Each id is compared with the id resolved by
        // name, and an id that matches none of the three is ignored.
        rgroupTab.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(NestRadioGroup group, int checkedId) {
                if (checkedId == SDKResUtil.getId("rbtn_me")) {
                    userCenterFragmentManager.showMe();
                } else if (checkedId == SDKResUtil.getId("rbtn_voucher")) {
                    userCenterFragmentManager.showVoucher();
                } else if (checkedId == SDKResUtil.getId("rbtn_gift")) {
                    userCenterFragmentManager.showGift();
                }
            }
        });
    }


    public static void actionStart(Context context) {
        actionStart(context, null);
    }

    public static void actionStart(Context context, Integer defaultUi) {
        actionStart(context, defaultUi, null);
    }

    /**
     * Opens the page only for a logged-in user. Otherwise it shows a long toast asking the user to
     * log in again. A null defaultUi means the me tab. A caller-supplied bundle is reused, and its
     * EXTRA_KEY_DEFAULT_UI entry is overwritten.
     */
    public static void actionStart(Context context, Integer defaultUi, Bundle bundle) {
        if (CoralUser.isLogin()) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            if (defaultUi == null) {
                defaultUi = DEFAULT_UI_ME;
            }
            bundle.putInt(EXTRA_KEY_DEFAULT_UI, defaultUi);
            UiSkip.startAty(context, AtyUserCenter.class, bundle);
        } else {
            ToastUtils.showLong("您还没有登录或登录失效,请重新登录!");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferenceManager.getInstance().setHasTipWindowPermission();
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        userCenterFragmentManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        try {
            // The back handling is posted through HandlerUtil, and any exception thrown while
            // posting is caught and printed.
            HandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    userCenterFragmentManager.onBackPressed();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation resizes and moves the window, and with it the touch boundary held in mWidth.
        initWindow();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.i("onSaveInstanceState");
        // Stores the current tab's position in frgs, which restoreFragmentState reads back.
        userCenterFragmentManager.onSaveInstanceState(outState);
    }


    /**
     * Non-static so its methods can reach the activity's support fragment manager, its radio
     * buttons and its super.onBackPressed. Every tab fragment goes into one container,
     * fly_container. Switching never removes a fragment; the other tabs stay added and are only
     * hidden.
     */
    public class UserCenterFragmentManager {
        public static final String KEY_CURRENT_FRAGMENT_INDEX = "KEY_CURRENT_FRAGMENT_INDEX";


        private FrgMe frgMe = new FrgMe();
        /**
         * Not assigned anywhere here, so index 1 of frgs holds null. The loops in
         * restoreFragmentState skip null entries.
         */
        private FrgContactUs frgContactUs;
        private FrgVoucherControl frgVoucherControl = new FrgVoucherControl();
        private FrgGift frgGift = new FrgGift();
        private Fragment frgCurrent;
        /**
         * Set to the previous current fragment on every tab switch.
         */
        private Fragment frgLast;
        /**
         * The list order defines the saved index: 0 = me, 1 = contact us, 2 = voucher, 3 = gift.
         */
        private List<Fragment> frgs = new ArrayList<>();
        private int containerId;

        public UserCenterFragmentManager() {
            frgs.add(frgMe);
            frgs.add(frgContactUs);
            frgs.add(frgVoucherControl);
            frgs.add(frgGift);
            containerId = SDKResUtil.getId("fly_container");
        }

        private void restoreFragmentState(Bundle savedInstanceState) {
            // A missing key reads as 0, the me tab.
            int curFrgIndex = savedInstanceState.getInt(KEY_CURRENT_FRAGMENT_INDEX);
            LogUtils.i("curFrgIndex: " + curFrgIndex);
            // The system re-adds the tabs it saved as new copies: those take the place of the
            // fresh, unadded ones, so that no tab is added a second time.
            for (int i = 0; i < frgs.size(); i++) {
                Fragment restored = frgs.get(i) == null ? null : getSupportFragmentManager().findFragmentByTag(frgs.get(i).getClass().getName());
                if (restored != null) {
                    frgs.set(i, restored);
                }
            }
            // The casts depend on the list order noted above. Each field is updated to the
            // restored copy, so later show calls find it already added and show it instead of
            // adding it again.
            frgMe = (FrgMe) frgs.get(0);
            frgVoucherControl = (FrgVoucherControl) frgs.get(2);
            frgGift = (FrgGift) frgs.get(3);
            // Restores the saved index by looking it up in frgs. The current fragment is shown and
            // every other added entry is hidden.
            frgCurrent = frgs.get(curFrgIndex);
            LogUtils.i("frgCurrent: " + frgCurrent);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            for (Fragment frg : frgs) {
                if (frg == frgCurrent && frg != null) {
                    fragmentTransaction.show(frgCurrent);
                } else {
                    if (frg != null && frg.isAdded()) {
                        fragmentTransaction.hide(frg);
                    }
                }
            }
            // commitAllowingStateLoss lets the transaction go through even if the state has
            // already been saved.
            fragmentTransaction.commitAllowingStateLoss();


        }

        private void onSaveInstanceState(Bundle outState) {
            // Written as the position of the current fragment in frgs, so the value follows the
            // list order.
            outState.putInt(KEY_CURRENT_FRAGMENT_INDEX, frgs.indexOf(frgCurrent));
        }


        private void showVoucher() {
            if (frgVoucherControl == null) {
                frgVoucherControl = new FrgVoucherControl();
            }
            // There are three cases. If the fragment is not yet added and no tab is current, it is
            // added alone. If it is not added but a tab is current, that tab is hidden and the
            // fragment added in one transaction. If it is already added, the current tab is hidden
            // and this one shown. The class-name tag is what restoreFragmentState later looks up.
            if (!frgVoucherControl.isAdded()) {
                if (frgCurrent == null) {
                    getSupportFragmentManager().beginTransaction()
                            .add(containerId, frgVoucherControl, frgVoucherControl.getClass().getName()).commitAllowingStateLoss();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .hide(frgCurrent).add(containerId, frgVoucherControl, frgVoucherControl.getClass().getName()).commitAllowingStateLoss();
                }
            } else {
                getSupportFragmentManager().beginTransaction()
                        .hide(frgCurrent).show(frgVoucherControl).commitAllowingStateLoss();
            }
            frgLast = frgCurrent;
            frgCurrent = frgVoucherControl;
        }

        /**
         * Follows the same three cases as showVoucher, for the gift tab.
         */
        private void showGift() {
            if (frgGift == null) {
                frgGift = new FrgGift();
            }
            if (!frgGift.isAdded()) {
                if (frgCurrent == null) {
                    getSupportFragmentManager().beginTransaction()
                            .add(containerId, frgGift, frgGift.getClass().getName()).commitAllowingStateLoss();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .hide(frgCurrent).add(containerId, frgGift, frgGift.getClass().getName()).commitAllowingStateLoss();
                }
            } else {
                getSupportFragmentManager().beginTransaction()
                        .hide(frgCurrent).show(frgGift).commitAllowingStateLoss();
            }
            frgLast = frgCurrent;
            frgCurrent = frgGift;
        }

        private void showMe() {
            // On success the current user's fields are refreshed before showing the tab. On
            // request failure or a JSONException the tab is shown with the data already held.
            ApiManager.getInstance().doUserInfo(new HeyHttpUtils.CallBack() {
                @Override
                public void onRequestSuccess(String result) {
                    //成功
                    try {
                        ResponseUserInfo responseUserInfo = ResponseJsonUtils.parseResponseUserInfo(result);
                        User user = CoralUser.getCurrentUser();

                        // Each listed field of the shared current user is overwritten with the
                        // server values before the tab is shown.
                        user.setUserName(responseUserInfo.getUserName());
                        user.setRealName(responseUserInfo.getRealName());
                        user.setUserId(responseUserInfo.getUserId());
                        user.setCoralCoin(responseUserInfo.getCoralCoin());
                        user.setGrowthValue(responseUserInfo.getGrowthValue());
                        user.setUserLevel(responseUserInfo.getUserLevel());
                        user.setRedeemPoints(responseUserInfo.getRedeemPoints());
                        user.setUid(responseUserInfo.getUid());
                        user.setNickName(responseUserInfo.getNickName());
                        user.setIdCard(responseUserInfo.getIdCard());
                        user.setPhoneNumber(responseUserInfo.getPhone());
                        // A nonzero coupon switch enables vouchers. For example, 0 gives false and
                        // 1 gives true.
                        CorlalCoupon.setVoucherFunctionFlag(responseUserInfo.isCouponSwitch() != 0);
                        CoralSDK.setRealNameRegister(responseUserInfo.getRealNameRegister());
                        CoralSDK.setRealNameVerifyState(responseUserInfo.getRealNameVerifyState());


                        gotoMe();


                    } catch (JSONException e) {
                        e.printStackTrace();
                        gotoMe();
                    }
                }

                @Override
                public void onRequestFailure(ErrorInfo errorInfo) {
                    //失败
                    gotoMe();
                }
            });


        }


        /**
         * Switches to the me tab with the same add, hide and show cases as showVoucher. It is
         * reached only through the showMe request callbacks.
         */
        private void gotoMe() {
            // A reply that arrives after the player moved on to another tab switches nothing.
            if (!rbtnMe.isChecked()) {
                return;
            }
            if (frgMe == null) {
                frgMe = new FrgMe();
            }
            if (!frgMe.isAdded()) {
                if (frgCurrent == null) {
                    getSupportFragmentManager().beginTransaction()
                            .add(containerId, frgMe, frgMe.getClass().getName()).commitAllowingStateLoss();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .hide(frgCurrent).add(containerId, frgMe, frgMe.getClass().getName()).commitAllowingStateLoss();
                }
            } else {
                getSupportFragmentManager().beginTransaction()
                        .hide(frgCurrent).show(frgMe).commitAllowingStateLoss();
            }
            frgLast = frgCurrent;
            frgCurrent = frgMe;

        }

        public void onBackPressed() {
            // In the me tab, back goes to its personal-center manager only while its child back
            // stack holds entries. In the voucher tab, back always goes to the voucher manager, so
            // the activity is not closed from here. In every other case the default handling
            // closes the activity.
            if (frgCurrent == frgMe && frgMe.getChildFragmentManager().getBackStackEntryCount() > 0) {
                frgMe.getPersonalCenterFragmentManager().onBackPress();
            } else if (frgCurrent == frgVoucherControl) {
                frgVoucherControl.getVoucherFragmentManager().onBackPress();
            } else {
                AtyUserCenter.super.onBackPressed();
            }
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Results go only to the tab that is current when they arrive. Fragments that are
            // hidden do not get them.
            frgCurrent.onActivityResult(requestCode, resultCode, data);
        }
    }
}
