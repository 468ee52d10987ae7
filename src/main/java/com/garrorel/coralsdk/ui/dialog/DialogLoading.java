/*
 * Loading dialog that can appear after a one-second delay, so short operations can finish without
 * it ever showing. Its show and dismiss call the base class's plain versions directly, so unlike
 * the other dialogs here it neither hides nor restores the FlowManager view.
 */
package com.garrorel.coralsdk.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.garrorel.coralsdk.utils.SDKResUtil;

public class DialogLoading extends DialogBase {

    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable showTask = new Runnable() {
        @Override
        public void run() {
            show();
        }
    };

    public DialogLoading(@NonNull Context context) {
        super(context, SDKResUtil.getRescourceId("R.style.coral_dialogBase"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(SDKResUtil.getRescourceId("R.layout.coral_dialog_loading"));
        initView();
    }

    private void initView() {
        getWindow().getDecorView();
    }

    public void showDelayed() {
        // Calling it twice posts two tasks, and dismiss removes every pending one.
        handler.postDelayed(showTask, 1000);
    }

    public void show() {
        showOriginal();
    }

    public void dismiss() {
        // Cancels any pending delayed show first, so a dismiss within that second keeps the dialog
        // from ever appearing.
        handler.removeCallbacks(showTask);
        dismissOriginal();
    }

}
