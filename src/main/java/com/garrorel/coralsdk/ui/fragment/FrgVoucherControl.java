/*
 * Hosts the voucher screens in a child container and switches between the voucher list and the
 * bind-phone page through the inner VoucherFragmentManager. The list is shown when the activity is
 * created. The bind-phone page is pushed on the child back stack so that onBackPress can pop back
 * to the list; a back press in any other state finishes the activity.
 */
package com.garrorel.coralsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrorel.coralsdk.utils.SDKResUtil;

public class FrgVoucherControl extends FrgBase {
    private VoucherFragmentManager voucherFragmentManager = new VoucherFragmentManager();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(SDKResUtil.getLayout(mActivity, "coral_fragment_voucher_control"), null);// 直接获取一个布局文件
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skips the transaction when the activity is already finishing.
        if (!mActivity.isFinishing())
            voucherFragmentManager.showVoucherList();
    }


    public VoucherFragmentManager getVoucherFragmentManager() {
        return voucherFragmentManager;
    }

    /**
     * This is a non-static inner class: it uses the outer fragment's getChildFragmentManager and
     * mActivity. Each page is created on first use and reused afterwards, and frgCurrent records
     * the last page shown.
     */
    public class VoucherFragmentManager {
        private FrgVoucherList frgVoucherList;
        private FrgBindPhone frgBindPhone;
        private Fragment frgCurrent;
        /**
         * The id is resolved when the outer fragment is constructed, because this manager is
         * created in a field initializer.
         */
        private int containerId = SDKResUtil.getId("flyt_voucher_container");

        public void showVoucherList() {
            if (frgVoucherList == null) {
                frgVoucherList = new FrgVoucherList();
            }
            frgCurrent = frgVoucherList;
            // commitAllowingStateLoss lets the switch go through even after the activity's state
            // was saved, at the cost that the change may not be restored.
            getChildFragmentManager().beginTransaction()
                    .replace(containerId, frgVoucherList)
                    .commitAllowingStateLoss();
        }

        public void showBindPhone() {
            if (frgBindPhone == null) {
                frgBindPhone = new FrgBindPhone();
            }
            frgCurrent = frgBindPhone;
            // Unlike the list, this replacement is added to the back stack, so popping it brings
            // the list back.
            getChildFragmentManager().beginTransaction()
                    .replace(containerId, frgBindPhone)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }

        public void onBackPress() {
            // Both conditions are needed: the current page must be bind-phone and there must be an
            // entry to pop. Otherwise the activity is finished.
            if (frgCurrent == frgBindPhone && getChildFragmentManager().getBackStackEntryCount() > 0) {
                getChildFragmentManager().popBackStack();
            } else {
                mActivity.finish();
            }
        }
    }

}
