/*
 * Hosts the SDK's login and registration screens in one activity, whose container the inner
 * LoginUiFragmentManager swaps between fragments. The manager creates each fragment on first use,
 * reuses it on later visits, and records the shown one in frgCurrent. Back presses and activity
 * results are routed through the manager. Login is the root: it replaces the container without a
 * back-stack entry, while the other screens are pushed onto the back stack so back pops them. A
 * touch anywhere first closes the soft keyboard.
 */
package com.garrorel.coralsdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.ui.fragment.FrgFlowPermissionTip;
import com.garrorel.coralsdk.ui.fragment.FrgForgetPassword;
import com.garrorel.coralsdk.ui.fragment.FrgHistoryAccountList;
import com.garrorel.coralsdk.ui.fragment.FrgLogin;
import com.garrorel.coralsdk.ui.fragment.FrgQuickRegister;
import com.garrorel.coralsdk.utils.KeyboardUtils;
import com.garrorel.coralsdk.utils.LogUtils;
import com.garrorel.coralsdk.utils.SDKResUtil;
import com.garrorel.coralsdk.utils.ToastUtils;
import com.garrorel.coralsdk.utils.UiSkip;

public class AtyLoginRegister extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager must exist before showLogin below and before the back and result handlers,
        // all of which dereference it.
        if (fragmentManager == null) {
            fragmentManager = new LoginUiFragmentManager();
        }
        setContentView(SDKResUtil.getLayout(this, "coral_actity_login_register"));
        fragmentManager.showLogin();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN closes the keyboard, so this happens once per gesture; the event is
        // still dispatched normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardUtils.closeKeybord(this);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i("onActivityResult");
        // The inner handler forwards the result only to the login fragment, and only while login
        // is the current screen.
        fragmentManager.onActivityResult(requestCode, resultCode, data);
    }

    public LoginUiFragmentManager getLoginUiFragmentManager() {
        return fragmentManager;
    }

    private LoginUiFragmentManager fragmentManager = null;

    public class LoginUiFragmentManager {
        private Fragment frgCurrent = null;
        private FrgLogin frgLogin = null;
        private FrgForgetPassword frgForgetPassword = null;
        private FrgQuickRegister frgQuickRegister = null;
        private FrgHistoryAccountList frgHistoryAccountList = null;
        private FrgFlowPermissionTip frgFlowPermissionTip = null;
        /**
         * Resolved by resource name when the manager is built, so the layout must contain a view
         * with id fly_container.
         */
        private int containerId = SDKResUtil.getId("fly_container");

        public Fragment getFrgCurrent() {
            return frgCurrent;
        }

        public void showHistoryAccountList() {
            if (frgHistoryAccountList == null) {
                frgHistoryAccountList = new FrgHistoryAccountList();
            }

            // commitAllowingStateLoss lets the switch run even after the activity state was saved;
            // the change may then be lost if the activity is restored.
            getSupportFragmentManager().beginTransaction().replace(containerId, frgHistoryAccountList).addToBackStack(null).commitAllowingStateLoss();
            frgCurrent = frgHistoryAccountList;
        }

        public void showLogin() {
            if (frgLogin == null) frgLogin = new FrgLogin();

            // No addToBackStack here: login sits at the bottom, so popping never removes it.
            getSupportFragmentManager().beginTransaction().replace(containerId, frgLogin).commitAllowingStateLoss();
            frgCurrent = frgLogin;
        }

        public void showRegister() {
        }

        public void showQuickRegister() {
            if (frgQuickRegister == null) frgQuickRegister = new FrgQuickRegister();
            getSupportFragmentManager().beginTransaction().replace(containerId, frgQuickRegister).addToBackStack(null).commitAllowingStateLoss();

            frgCurrent = frgQuickRegister;
        }

        public void showForgetPassword() {
            if (frgForgetPassword == null) frgForgetPassword = new FrgForgetPassword();
            getSupportFragmentManager().beginTransaction().replace(containerId, frgForgetPassword).addToBackStack(null).commitAllowingStateLoss();
            frgCurrent = frgForgetPassword;
        }

        public void showFlowPermissionTip() {
            if (frgFlowPermissionTip == null) frgFlowPermissionTip = new FrgFlowPermissionTip();
            getSupportFragmentManager().beginTransaction().replace(containerId, frgFlowPermissionTip).addToBackStack(null).commitAllowingStateLoss();
            frgCurrent = frgFlowPermissionTip;

        }

        public void onBackPressed() {
            LogUtils.i("onBackPressed frgCurrent--> " + frgCurrent);

            // On the login screen a back press never closes the activity; it only shows a toast
            // when no user is logged in.
            if (frgCurrent == frgLogin) {
                if (!CoralUser.isLogin()) {
                    ToastUtils.showShort("请先登录账号");
                }

            } else {
                // Pops one entry, then sets frgCurrent to login whatever screen the pop lands on.
                getSupportFragmentManager().popBackStack();
                frgCurrent = frgLogin;
            }
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (frgCurrent == frgLogin) {
                frgLogin.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * The system back key is handed entirely to the manager; super.onBackPressed is never called,
     * so back never finishes this activity.
     */
    @Override
    public void onBackPressed() {
        fragmentManager.onBackPressed();
    }

    public static void actionStart(Context context) {
        UiSkip.startAty(context, AtyLoginRegister.class);
    }
}
