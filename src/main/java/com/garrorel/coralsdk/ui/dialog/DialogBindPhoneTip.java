/*
 * Asks the user whether to bind a phone and forwards a press of the bind or cancel button to the
 * Callback with this dialog, leaving dismissal to the caller. Back presses and outside taps cannot
 * close it.
 */
package com.garrorel.coralsdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import com.garrorel.coralsdk.utils.SDKResUtil;

public class DialogBindPhoneTip extends DialogBase implements View.OnClickListener {

    private Button btnBind;
    private Button btnCancel;
    private Callback callback;

    public DialogBindPhoneTip(@NonNull Context context, Callback callback) {
        super(context, SDKResUtil.getStyle("coral_dialogBase"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(SDKResUtil.getLayout(context, "coral_dialog_bind_phone_tip"));
        // Set before initView, though clicks reach it only later; with a null callback, both
        // buttons do nothing.
        this.callback = callback;
        initView();
    }

    private void initView() {
        View view = getWindow().getDecorView();

        btnBind = view.findViewById(SDKResUtil.getId("btn_bind"));
        btnCancel = view.findViewById(SDKResUtil.getId("btn_cancel"));

        btnBind.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    public void onClick(View v) {
        if (v == btnBind) {
            if (callback != null) {
                callback.onConfirmClicked(this);
            }
        } else if (v == btnCancel) {
            if (callback != null) {
                callback.onCancelClicked(this);
            }
        }
    }

    public interface Callback {
        void onConfirmClicked(Dialog dialog);

        void onCancelClicked(Dialog dialog);
    }
}
