/*
 * Turns the tip view into a network-error prompt paired with a loading dialog. The dialog is
 * created in initView, which the base constructor calls. The loading methods and the confirm click
 * show it, and each error display, cancel and dismiss closes it. show is redirected to the error
 * prompt, so callers get the reload label, the error text and a hidden cancel button.
 */
package com.garrorel.coralsdk.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.garrorel.coralsdk.ui.dialog.DialogLoading;

public class UserCenterNetStateTipView extends UserCenterTipView {

    private DialogLoading dialogLoading;

    public UserCenterNetStateTipView(Context context) {
        super(context);
    }

    public UserCenterNetStateTipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UserCenterNetStateTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        dialogLoading = new DialogLoading(getContext());
    }

    public void showLoading() {
        // INVISIBLE rather than GONE keeps the exact height the base onMeasure gives, so the
        // surrounding layout does not collapse while loading.
        setVisibility(INVISIBLE);
        dialogLoading.showDelayed();
    }

    //显示加载动画而不影响此TipView
    public void  showLoadingOnly() {
        dialogLoading.showDelayed();
    }

    @Override
    public void show() {
        showNetError();
    }

    public void showNetError() {
        showNetError(null);
    }

    //@param customTipContent 自定义提示内容,为空时显示"网络错误,是否重新加载?"
    public void showNetError(String customTipContent) {
        dialogLoading.dismiss();
        btnConfirm.setText("重新加载");
        // Null or empty custom text falls back to the default error message.
        if (!TextUtils.isEmpty(customTipContent))
            tvTipContent.setText(customTipContent);
        else
            tvTipContent.setText("网络错误,是否重新加载?");
        setVisibility(VISIBLE);
        btnCancel.setVisibility(GONE);
    }


    @Override
    protected void onCancelClicked() {
        dialogLoading.dismiss();
        super.onCancelClicked();
    }

    @Override
    protected void onConfirmClicked() {
        // The loading dialog appears at once, before the callback, so it is already up while a
        // reload started there runs.
        dialogLoading.show();
        super.onConfirmClicked();
    }


    @Override
    public void dismiss() {
        dialogLoading.dismiss();
        super.dismiss();
    }
}
