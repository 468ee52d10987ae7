/*
 * Keeps the FlowManager view and the SDK dialogs from appearing together. A successful show
 * removes the FlowManager view from the current game activity about 100 ms later, and hide or
 * dismiss asks FlowManager to show it again. showOriginal and dismissOriginal do the plain show
 * and dismiss but skip them while the owning activity is finishing. Subclasses that want no
 * FlowManager effect call them directly.
 */
package com.garrorel.coralsdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;

import com.garrorel.coralsdk.core.SDKContext;
import com.garrorel.coralsdk.ui.flow.FlowManager;

import java.util.Timer;
import java.util.TimerTask;

public class DialogBase extends Dialog {
    public DialogBase(@NonNull Context context) {
        super(context);
    }

    public DialogBase(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected DialogBase(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Nothing is scheduled when showOriginal refused to show, so the FlowManager view is left in
     * place.
     */
    public void show() {
        boolean isShowOk = showOriginal();
        if (isShowOk) {
            // java.util.Timer runs the task on its own background thread rather than the UI
            // thread, after the 100 ms delay.
            final Timer nTimer = new Timer();
            nTimer.schedule(new TimerTask() {
                public void run() {
                    FlowManager.getInstance().destroy(SDKContext.getCurrentGameActivity());
                    // Ends the timer's thread after its one task.
                    nTimer.cancel();
                }
            }, 100L);
        }
    }

    /**
     * A null context counts as finished. Otherwise one ContextWrapper layer is unwrapped, and only
     * an Activity that is finishing returns true, so any other context type is treated as alive.
     */
    private boolean isActivityFinished() {
        Context context = this.getContext();
        if (context == null) {
            return true;
        } else {
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            return context instanceof Activity && ((Activity) context).isFinishing();
        }
    }

    /**
     * Returns whether the dialog was actually shown, which show uses to decide whether to schedule
     * the FlowManager task.
     */
    public boolean showOriginal() {
        if (this.isActivityFinished()) {
            return false;
        } else {
            super.show();
            return true;
        }
    }

    @Override
    public void hide() {
        super.hide();
        FlowManager.getInstance().show(SDKContext.getCurrentGameActivity());
    }

    @Override
    public void dismiss() {
        // FlowManager is asked to show again even when dismissOriginal skipped the dismiss because
        // the activity is finishing.
        dismissOriginal();
        FlowManager.getInstance().show(SDKContext.getCurrentGameActivity());
    }

    public void dismissOriginal() {
        if (!this.isActivityFinished()) {
            super.dismiss();
        }
    }
}
