/*
 * Builds a modal prompt with plain tip text and confirm and cancel buttons, like the permission
 * dialog but with a single layout and no link handling. The Builder holds the text, labels,
 * callback and cancel flag until create() builds the dialog and applies them. Cancel closes the
 * dialog and then reports, while confirm only reports, leaving dismissal to the callback. show()
 * calls the callback's pre-show hook first, and the back key and outside touches do not close the
 * dialog.
 */
package com.garrorel.coralsdk.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garrorel.coralsdk.utils.SDKResUtil;

public class DialogTip extends DialogBase implements View.OnClickListener {
    private TextView tvTipContent;
    private Button btnConfirm;
    private Button btnCancel;
    /**
     * Divider view that create() hides together with the cancel button.
     */
    private View vLine;
    private Callback callback;

    private DialogTip(@NonNull Context context) {
        super(context, SDKResUtil.getStyle("coral_dialogBase"));
        // Both calls keep the dialog open on outside touches and the back key, so only the
        // buttons, or code that calls dismiss, can close it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(SDKResUtil.getLayout("coral_dialog_common_tip"));
        initView();
    }

    private void initView() {
        View decorView = getWindow().getDecorView();
        tvTipContent = (TextView) decorView.findViewById(SDKResUtil.getId("tv_tipContent"));
        btnConfirm = (Button)decorView.findViewById(SDKResUtil.getId("btn_confirm"));
        btnCancel = (Button) decorView.findViewById(SDKResUtil.getId("btn_cancel"));
        vLine = decorView.findViewById(SDKResUtil.getId("v_line"));


        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == btnCancel){
            dismiss();
            if(callback != null){
                callback.onCancelClicked(DialogTip.this);
            }
        }else if(v == btnConfirm){
            // There is no dismiss here: with cancel hidden, the confirm callback must close the
            // dialog itself or it stays up.
            if(callback != null){
                callback.onConfirmClicked(DialogTip.this);
            }
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void show() {
        if(callback != null){
            callback.onPreviousShow();
        }
        super.show();
    }

    public abstract static class Callback{
        public void onPreviousShow(){

        }

        public abstract void onCancelClicked(DialogBase dlg);
        public abstract void onConfirmClicked(DialogBase dlg);

    }

    public static class Builder {
        private Activity activity;
        private String confirmBtnText;
        private String cancelBtnText;
        private boolean isDisableCancel;
        private String tipContent;
        private Callback callback;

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

        public Builder setTipContent(String tipContent) {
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

        public DialogTip create() {
            final DialogTip dlgTip = new DialogTip(activity);
            // The tip is a plain String, so it carries no spans, and unlike the permission dialog
            // no movement method is installed.
            dlgTip.tvTipContent.setText(tipContent);
            // Labels are applied only when non-empty, so a null label keeps the layout's default
            // wording.
            if(!TextUtils.isEmpty(cancelBtnText)){
                dlgTip.btnCancel.setText(cancelBtnText);
            }
            if(!TextUtils.isEmpty(confirmBtnText)){
                dlgTip.btnConfirm.setText(confirmBtnText);
            }

            // Cancel and its divider are hidden together, and View.GONE also frees the space they
            // took so the remaining views can use it.
            if(isDisableCancel){
                dlgTip.btnCancel.setVisibility(View.GONE);
                dlgTip.vLine.setVisibility(View.GONE);
            }
            dlgTip.callback = callback;
            return dlgTip;
        }
    }
}
