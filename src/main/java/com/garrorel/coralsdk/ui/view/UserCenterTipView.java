/*
 * A prompt panel with a message, a confirm button and a cancel button, inflated from a layout and
 * routed through an optional Callback. Clicks on either button go through onClick to the protected
 * onCancelClicked and onConfirmClicked hooks, which subclasses extend. Without a callback, cancel
 * hides the panel and confirm does nothing. The text setters return the view so they can be
 * chained, and show and dismiss switch between VISIBLE and GONE, which onMeasure turns into full
 * or zero child height.
 */
package com.garrorel.coralsdk.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrorel.coralsdk.utils.SDKResUtil;

public class UserCenterTipView extends LinearLayout implements View.OnClickListener {
    /**
     * While this is null, cancel hides the panel itself and confirm does nothing.
     */
    private Callback callback;
    protected TextView tvTipContent;
    protected Button btnConfirm;
    protected Button btnCancel;

    public UserCenterTipView(Context context) {
        this(context, null);
    }

    public UserCenterTipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserCenterTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        if (!isInEditMode()) {
            int viewCenterTip = SDKResUtil.getLayout(context, "coral_view_usercenter_tip");
            LayoutInflater.from(context).inflate(viewCenterTip, this);
            initView();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childMeasureSpecHeight;
        int visibility = getVisibility();
        // A GONE panel gives its children an exact zero height. A visible or invisible panel
        // passes the offered size as an exact height, for example AT_MOST 500 becomes EXACTLY 500.
        if (visibility != VISIBLE && visibility != INVISIBLE){
            childMeasureSpecHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
        } else {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            childMeasureSpecHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, childMeasureSpecHeight);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    //null 或空表示不改变
    public UserCenterTipView setCancelText(String cancelText) {
        if (!TextUtils.isEmpty(cancelText))
            btnCancel.setText(cancelText);
        return this;
    }

    public UserCenterTipView setTipContent(String tipContent) {
        // Unlike the button setters, this always replaces the text, so null or empty clears the
        // message.
        tvTipContent.setText(tipContent);
        return this;
    }

    public UserCenterTipView setConfirmText(String confirmText) {
        if (!TextUtils.isEmpty(confirmText))
            btnConfirm.setText(confirmText);
        return this;
    }

    /**
     * This runs from the base constructor, so a subclass override runs before the subclass
     * constructor body; fields it assigns are set by the time that body runs.
     */
    protected void initView() {
        tvTipContent = (TextView) findViewById(SDKResUtil.getRescourceId("R.id.tv_tipContent"));
        btnConfirm = (Button) findViewById(SDKResUtil.getRescourceId("R.id.btn_confirm_tipView"));
        btnCancel = (Button) findViewById(SDKResUtil.getRescourceId("R.id.btn_cancel_tipView"));
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A comparison by reference picks the hook; clicks from any other view that uses this
        // listener are ignored.
        if (v == btnCancel) {
            onCancelClicked();
        } else if (v == btnConfirm) {
            onConfirmClicked();
        }
    }

    protected void onCancelClicked() {
        // When a callback exists, hiding the panel is left to it. The default
        // Callback.onCancelClicked dismisses, so an override that does not call super keeps the
        // panel shown.
        if (callback == null) {
            dismiss();
        } else {
            callback.onCancelClicked(this);
        }
    }

    protected void onConfirmClicked() {
        if (callback != null)
            callback.onConfirmClicked(this);
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * An abstract class rather than an interface, so cancel can default to dismissing the panel
     * while confirm must be implemented.
     */
    public static abstract class Callback {
        public void onCancelClicked(UserCenterTipView tipView) {
            tipView.dismiss();
        }

        public abstract void onConfirmClicked(UserCenterTipView tipView);
    }
}
