/*
 * Base for user-center fragments that share a title bar. Subclasses call initTitle during their
 * view setup; it finds the title views, sets the text and, when returning is allowed, routes taps
 * on the title area to onBackButtonClicked. Subclasses can override onBackButtonClicked to do
 * their own work before delegating here.
 */
package com.garrorel.coralsdk.ui.fragment;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrorel.coralsdk.core.SDKContext;
import com.garrorel.coralsdk.utils.SDKResUtil;

public abstract class FrgUserCenterTitleBase extends FrgBase {
    protected TextView tvTitle;
    protected ImageView ivBack;
    protected View vTitleArea;
    protected TextView tvBackTxt;


    protected void initTitleText(View view, String titleStr, boolean isCanReturn) {
        vTitleArea = view.findViewById(SDKResUtil.getId("lyt_backArea"));
        tvTitle = (TextView) view.findViewById(SDKResUtil.getId("tv_title"));
        tvBackTxt = (TextView) view.findViewById(SDKResUtil.getId("tv_backTxt"));
        ivBack = (ImageView) view.findViewById(SDKResUtil.getId("iv_back"));
        tvTitle.setText(titleStr);
        // When returning is allowed, the whole lyt_backArea view takes the tap, not only the arrow
        // icon. When it is not, the icon is hidden and no listener is set.
        if (isCanReturn) {
            ivBack.setVisibility(View.VISIBLE);
            vTitleArea.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
                @Override
                public void onClick(View v) {
                    onBackButtonClicked();
                }
            });
        } else {
            ivBack.setVisibility(View.GONE);
        }

    }

    protected void initTitle(View view, String titleIdStr, boolean isCanReturn) {
        // The title argument is a string resource name, resolved to an id by SDKResUtil and then
        // to text from the application's resources.
        initTitleText(view, SDKContext.getApplication().getResources().getString(SDKResUtil.getStringId(titleIdStr)), isCanReturn);
    }

    protected void initTitle(View view, String titleIdStr, boolean isCanReturn, String backTxtIdStr) {
        initTitleText(view, SDKContext.getApplication().getResources().getString(SDKResUtil.getStringId(titleIdStr)), isCanReturn);
        // tvBackTxt was just found by initTitleText, and it is shown only when the title can
        // return.
        if (isCanReturn) {
            tvBackTxt.setVisibility(View.VISIBLE);
            tvBackTxt.setText(SDKResUtil.getString(backTxtIdStr));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    protected void onBackButtonClicked() {
        mActivity.onBackPressed();
    }
}
