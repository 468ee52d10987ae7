/*
 * Shows a drop-down list of stored accounts, with a footer entry and a touch area that closes it.
 * A tap on an account, on the footer or on the close area each ends in dismiss(). dismiss()
 * reports the closing to the callback after any selection or footer report has been sent. The
 * window is focusable and closes on outside touches, which also go through dismiss().
 */
package com.garrorel.coralsdk.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garrorel.coralsdk.ui.adapter.AdapterAccountList;
import com.garrorel.coralsdk.user.User;
import com.garrorel.coralsdk.utils.SDKResUtil;

public class PopupWinAccountList extends PopupWindow implements View.OnClickListener{
    private ListView lvAccount;
    private View footer;
    private AdapterAccountList adapterAccountList = null;
    private View vTouchDismissArea;
    private Callback callback;
    private Context context;

    public PopupWinAccountList(Context context, Callback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        initView();
    }

    private void initView() {
        int dlgWidth = SDKResUtil.getDimensionPixelSize(context, "coral_dialog_width");
        setWidth(dlgWidth);
        setHeight(SDKResUtil.getDimensionPixelSize(context,"coral_account_list_win_height"));
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());

        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(SDKResUtil.getLayout(context,"coral_win_account_list"), null);
        lvAccount = (ListView) view.findViewById(SDKResUtil.getId( "lv_account"));
        vTouchDismissArea = view.findViewById(SDKResUtil.getId("v_touchArea"));
        vTouchDismissArea.setOnClickListener(this);
        footer = inflater.inflate(SDKResUtil.getLayout(context, "coral_footer_account_list"), null);
        footer.setOnClickListener(this);
        // The footer is added before setAdapter, which older ListView versions require before they
        // will show footers.
        lvAccount.addFooterView(footer);

        adapterAccountList = new AdapterAccountList(context);
        lvAccount.setAdapter(adapterAccountList);

        lvAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(callback != null) {
                    // The footer counts as a list row. With three accounts, rows 0 to 2 are users
                    // and row 3 fails this check, so a tap on it only dismisses.
                    if (position >= 0 && position < adapterAccountList.getCount()) {
                        User user = adapterAccountList.getItem(position);
                        callback.onAccountSelected(user);
                    }
                }
                // Dismissal runs for every item tap, after any selection has been reported.
                dismiss();
            }
        });
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        // The touch area only closes the window; the footer reports its button first and then
        // closes.
        if(v == vTouchDismissArea){
            dismiss();
        } else if(v == footer) {
            if(callback != null) {
                callback.onHistoryAccountBtnClicked();
            }
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Reported after the window has closed, whether code, a button or an outside touch closed
        // it.
        if(callback != null) {
            callback.onAccountListWindowDismiss();
        }
    }

    public interface Callback{
        void onAccountListWindowDismiss();
        void onAccountSelected(User user);
        void onHistoryAccountBtnClicked();
    }
}
