/*
 * Hosts the personal-center area as a fragment whose child fragment manager swaps screens inside
 * one container view. On first creation it shows the personal-center screen as the root, with no
 * back-stack entry. Each other screen is opened through the inner manager, which replaces the
 * container and pushes a back-stack entry so onBackPress can pop back. Screen fragments are
 * created lazily and kept in fields, so reopening a screen reuses the same instance. The contact
 * option opens a dialog instead of a screen and hands the user's choice to the dialer or to helper
 * calls.
 */
package com.garrorel.coralsdk.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrorel.coralsdk.ui.dialog.DialogContact;
import com.garrorel.coralsdk.utils.SDKResUtil;
import com.garrorel.coralsdk.utils.ThirdPlatamUtils;
import com.garrorel.coralsdk.utils.ToastUtils;

public class FrgMe extends FrgBase {
    /**
     * One manager per FrgMe instance. As an inner class it uses the outer fragment's child
     * fragment manager, activity and startActivity, so its calls rely on this fragment being
     * attached.
     */
    private PersonalCenterFragmentManager personalCenterFragmentManager = new PersonalCenterFragmentManager();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The layout name is resolved at runtime through SDKResUtil. Inflating with no parent
        // means the root's layout params from the XML are not applied against a container.
        return inflater.inflate(SDKResUtil.getLayout(mActivity, "coral_fragment_me"), null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A finishing activity gets no initial screen, so no fragment transaction is started on a
        // host that is closing. On a restore the child manager brings back the screens it had.
        if (!mActivity.isFinishing() && savedInstanceState == null)
            personalCenterFragmentManager.showPersonalCenter();
    }

    public PersonalCenterFragmentManager getPersonalCenterFragmentManager() {
        return personalCenterFragmentManager;
    }

    /**
     * Keeps one cached instance per screen, plus frgCurrent, the screen last opened through it.
     * Every show method except showPersonalCenter and showContactUs sets frgCurrent and adds its
     * transaction to the back stack.
     */
    public class PersonalCenterFragmentManager {
        private FrgContactUs frgContactUs;

        private FrgModifyPassword frgModifyPassword;

        private FrgUpdateUserInfo frgUpdateUserInfo;

        private FrgCertification frgCertification;

        private FrgRecharge frgRecharge;

        private FrgRechargeRecord frgRechargeRecord;
        private FrgCouponCenterList frgCouponCenterList;


        private FrgPersonalCenter frgPersonalCenter;
        private Fragment frgCurrent;
        private FrgBindPhone frgBindPhone;
        private FrgSetNewPassword frgSetNewPassword;
        /**
         * Resolved once when the manager is built; every replace below targets this container.
         */
        private int containerId = SDKResUtil.getId("flyt_me_container");

        /**
         * Does nothing when the fragment is detached and getActivity() is null. Otherwise the
         * dialog's callback routes whichever channel the user picks.
         */
        public void showContactUs() {
            if(getActivity()!=null){
                DialogContact dialogContact=new DialogContact(getActivity(), new DialogContact.Callback() {
                    @Override
                    public void contactByPhone(String phone) {
                        try {
                            // ACTION_DIAL with a tel: URI opens the dialer with the number filled
                            // in but does not place the call. NEW_TASK lets it start as its own
                            // task, and if no app handles the intent the exception becomes a long
                            // toast.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            ToastUtils.showLong("版本不支持!");
                        }
                    }

                    @Override
                    public void contactByQq(String qq) {
                        // The helper returns false when it cannot open the client, and that is
                        // shown as a toast; the next callback does the same with invokeWx.
                        if(!ThirdPlatamUtils.invokeQQ(mActivity,qq)){
                            ToastUtils.showLong("没有安装QQ客户端或版本不支持!");
                        }
                    }

                    @Override
                    public void contactByWx(String wx) {
                        if(!ThirdPlatamUtils.invokeWx(mActivity,wx)){
                            ToastUtils.showLong("没有安装微信客户端或版本不支持!");
                        }
                    }
                });
                dialogContact.show();
            }
        }


        public void showCertification() {
            if (frgCertification == null)
                frgCertification = new FrgCertification();
            frgCurrent = frgCertification;
            // commitAllowingStateLoss lets the transaction run even after the host's state has
            // been saved, accepting that it may be lost on restore. addToBackStack(null) makes a
            // back press return to the previous screen. The other sub-screen methods follow the
            // same sequence.
            getChildFragmentManager().beginTransaction().replace(containerId, frgCertification).addToBackStack(null).commitAllowingStateLoss();
        }

        public void showBindPhone() {
            if (frgBindPhone == null)
                frgBindPhone = new FrgBindPhone();
            frgCurrent = frgBindPhone;
            getChildFragmentManager().beginTransaction().replace(containerId, frgBindPhone).addToBackStack(null).commitAllowingStateLoss();
        }

        public void showRechargeRecord() {
            if (frgRechargeRecord == null)
                frgRechargeRecord = new FrgRechargeRecord();
            frgCurrent = frgRechargeRecord;
            getChildFragmentManager().beginTransaction().replace(containerId, frgRechargeRecord).addToBackStack(null).commitAllowingStateLoss();
        }

        public void showRecharge() {
            if (frgRecharge == null)
                frgRecharge = new FrgRecharge();
            frgCurrent = frgRecharge;
            getChildFragmentManager().beginTransaction().replace(containerId, frgRecharge).addToBackStack(null).commitAllowingStateLoss();
        }

        public void showCouponCenter() {
            if (frgCouponCenterList == null)
                frgCouponCenterList = new FrgCouponCenterList();
            frgCurrent = frgCouponCenterList;
            getChildFragmentManager().beginTransaction().replace(containerId, frgCouponCenterList).addToBackStack(null).commitAllowingStateLoss();
        }


        public void showPersonalCenter() {
            if (frgPersonalCenter == null)
                frgPersonalCenter = new FrgPersonalCenter();
            // The root screen is committed without a back-stack entry, so popping never removes it
            // and the stack holds only sub-screens. frgCurrent is left unchanged here.
            getChildFragmentManager().beginTransaction().replace(containerId, frgPersonalCenter).commitAllowingStateLoss();
        }

        public void showModifyPassword() {
            if (frgModifyPassword == null)
                frgModifyPassword = new FrgModifyPassword();
            frgCurrent = frgModifyPassword;
            getChildFragmentManager().beginTransaction().replace(containerId, frgModifyPassword).addToBackStack(null).commitAllowingStateLoss();
        }

        public void showSetNewPassword() {
            if (frgSetNewPassword == null)
                frgSetNewPassword = new FrgSetNewPassword();
            frgCurrent = frgSetNewPassword;
            getChildFragmentManager().beginTransaction().replace(containerId, frgSetNewPassword).addToBackStack(null).commitAllowingStateLoss();
        }

        public void showModifyNickName() {
            if (frgUpdateUserInfo == null)
                frgUpdateUserInfo = new FrgUpdateUserInfo();
            frgCurrent = frgUpdateUserInfo;
            getChildFragmentManager().beginTransaction().replace(containerId, frgUpdateUserInfo).addToBackStack(null).commitAllowingStateLoss();
        }


        /**
         * Pops one entry only when one exists; with an empty stack nothing happens here.
         * popBackStack is queued rather than run at once, and frgCurrent is set to the root screen
         * right after queueing it.
         */
        public void onBackPress() {
            if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                getChildFragmentManager().popBackStack();
                frgCurrent = frgPersonalCenter;
            }
        }

    }


}
