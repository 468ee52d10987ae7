/*
 * Builds a modal two-button prompt whose tip text can hold tappable links. The Builder gathers the
 * text, button labels, callback and the cancel flag, then create() makes the dialog, fills its
 * views and hands over the callback. show() gives the callback a chance to act before the dialog
 * appears. Cancel closes the dialog and then reports, while confirm only reports, so the callback
 * decides when a confirmed dialog goes away. Neither the back key nor a touch outside closes it.
 */
package com.garrorel.coralsdk.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garrorel.coralsdk.utils.DeviceInfoUtil;
import com.garrorel.coralsdk.utils.SDKResUtil;

public class DialogPermission extends DialogBase implements View.OnClickListener {
    private TextView tvTipContent;
    private Button btnConfirm;
    private Button btnCancel;
    private Callback callback;

    private DialogPermission(@NonNull Context context) {
        super(context, SDKResUtil.getStyle("coral_dialogBase"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        int width = DeviceInfoUtil.getScreenWidth();
        int height = DeviceInfoUtil.getScreenHeight();
        // Portrait screens, where height exceeds width, get the first layout; landscape and square
        // screens get the second. Both layouts must contain the three view ids that initView
        // reads.
        if(height > width){
            setContentView(SDKResUtil.getLayout("coral_dialog_permission"));
        }else{
            setContentView(SDKResUtil.getLayout("coral_dialog_permission2"));
        }
        initView();
    }

    private void initView() {
        View decorView = getWindow().getDecorView();
        tvTipContent = (TextView) decorView.findViewById(SDKResUtil.getId("tv_tipContent"));
        btnConfirm = (Button)decorView.findViewById(SDKResUtil.getId("btn_confirm"));
        btnCancel = (Button) decorView.findViewById(SDKResUtil.getId("btn_cancel"));

        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel dismisses before the callback runs, so onCancelClicked receives a dialog that is
        // already closed.
        if(v == btnCancel){
            dismiss();
            if(callback != null){
                callback.onCancelClicked(DialogPermission.this);
            }
        }else if(v == btnConfirm){
            // Confirm does not dismiss; a callback that wants the dialog gone must call dismiss on
            // the dialog it receives.
            if(callback != null){
                callback.onConfirmClicked(DialogPermission.this);
            }
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void show() {
        // The hook runs before the window is shown, and only when a callback is set.
        if(callback != null){
            callback.onPreviousShow();
        }
        super.show();
    }

    public abstract static class Callback{
        /**
         * Optional hook with an empty default; only the two click methods must be implemented.
         */
        public void onPreviousShow(){

        }

        public abstract void onCancelClicked(DialogBase dlg);
        public abstract void onConfirmClicked(DialogBase dlg);

    }

    public static class Builder {
        private Activity activity;
        private String confirmBtnText;
        private String cancelBtnText;
        private SpannableStringBuilder tipContent;
        private Callback callback;
        private boolean isDisableCancel;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setConfirmBtnText(String confirmBtnText) {
            this.confirmBtnText = confirmBtnText;
            return this;
        }

        public Builder setCancelBtnText(String cancelBtnText) {
            this.cancelBtnText = cancelBtnText;
            return this;
        }

        public Builder setTipContent(SpannableStringBuilder tipContent) {
            this.tipContent = tipContent;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public boolean isDisableCancel() {
            return isDisableCancel;
        }

        public Builder setDisableCancel(boolean disableCancel) {
            isDisableCancel = disableCancel;
            return this;
        }

        public DialogPermission create() {
            final DialogPermission dlgPermission = new DialogPermission(activity);
            // Without the link movement method, clickable spans in the tip text would not react to
            // taps.
            dlgPermission.tvTipContent.setMovementMethod(LinkMovementMethod.getInstance());
            dlgPermission.tvTipContent.setText(tipContent);
            // Null or empty labels leave the layout's own button text in place.
            if(!TextUtils.isEmpty(cancelBtnText)){
                dlgPermission.btnCancel.setText(cancelBtnText);
            }
            if(!TextUtils.isEmpty(confirmBtnText)){
                dlgPermission.btnConfirm.setText(confirmBtnText);
            }
            // With cancel hidden, confirm is the only way out.
            if(isDisableCancel){
                dlgPermission.btnCancel.setVisibility(View.GONE);
            }

            // The callback is assigned directly, as setCallback would do, and can still be
            // replaced after create().
            dlgPermission.callback = callback;
            return dlgPermission;
        }
    }
}
