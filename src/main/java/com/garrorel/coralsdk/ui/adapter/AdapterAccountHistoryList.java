/*
 * Shows the saved login history as a list. Each row gives the account name, the last game zone,
 * the last login time and a button that picks that account. Rows come from
 * SharedPreferenceManager's history list when the adapter is built. A pick backs out of the
 * history screen in AtyLoginRegister and then hands the chosen User to the FrgLogin left showing,
 * if there is one.
 */
package com.garrorel.coralsdk.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garrorel.coralsdk.dao.SharedPreferenceManager;
import com.garrorel.coralsdk.ui.activity.AtyLoginRegister;
import com.garrorel.coralsdk.ui.fragment.FrgLogin;
import com.garrorel.coralsdk.user.User;
import com.garrorel.coralsdk.utils.DateUtils;
import com.garrorel.coralsdk.utils.SDKResUtil;

import java.util.Date;

public class AdapterAccountHistoryList extends AdapterBase<User> implements View.OnClickListener {

    public AdapterAccountHistoryList(Context context) {
        super(context, SharedPreferenceManager.getInstance().getHistoryLoginAccountList(),
                SDKResUtil.getLayout(context, "coral_item_account_history_list"));
    }

    @Override
    public int getCount() {
        return listItemModel.size();
    }

    @Override
    protected void itemViewOpt(View convertView, User model, int position) {
        TextView tvAccount = getAdapterView(convertView,
                SDKResUtil.getId("tv_account"));
        TextView tvRecentlyZone = getAdapterView(convertView,
                SDKResUtil.getId("tv_recentlyZone"));
        TextView tvLoginTime = getAdapterView(convertView,
                SDKResUtil.getId("tv_loginTime"));
        Button btnCopyAccount = getAdapterView(convertView,
                SDKResUtil.getId("btn_copyAccount"));

        String account = String.format(context.getResources().getString(SDKResUtil.getStringId("coral_format_account")), model.getUserName());
        tvAccount.setText(account);

        // An empty or null server name is shown as 无 rather than as a blank inside the format
        // string.
        String zone = String.format(context.getResources().getString(SDKResUtil.getStringId("coral_format_login_zone")), TextUtils.isEmpty(model.getGameServerName()) ? "无" : model.getGameServerName());
        tvRecentlyZone.setText(zone);

        // A login time of 0 means no login was recorded and shows 无. Any other value is read by
        // Date as epoch milliseconds and formatted in the short pattern.
        String lastLogin = model.getRecentlyLoginTime() == 0 ? "无" : DateUtils.format(new Date(model.getRecentlyLoginTime()), DateUtils.FORMAT_SHORT);
        String time = String.format(context.getResources().getString(SDKResUtil.getStringId("coral_format_login_time")), lastLogin);
        tvLoginTime.setText(time);

        // The row's User rides on the button's tag so that the one shared listener knows which
        // account was tapped.
        btnCopyAccount.setTag(model);
        btnCopyAccount.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        User user = (User) v.getTag();

        // The tap only does anything when the adapter is hosted by AtyLoginRegister; in any other
        // context it is ignored.
        if (context instanceof AtyLoginRegister) {
            AtyLoginRegister.LoginUiFragmentManager loginUiFragmentManager = ((AtyLoginRegister) context).getLoginUiFragmentManager();
            ((AtyLoginRegister) context).onBackPressed();
            // The current fragment is read after onBackPressed, so this check applies to the
            // screen that the back press leaves showing.
            if (loginUiFragmentManager.getFrgCurrent() instanceof FrgLogin) {
                ((FrgLogin) loginUiFragmentManager.getFrgCurrent()).onHistoryAccountSelected(user);
            }
        }
    }
}
