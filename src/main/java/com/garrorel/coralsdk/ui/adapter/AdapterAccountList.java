/*
 * Lists the accounts kept by CoralUser. Each row shows the account name, its last zone and an exit
 * icon, and tapping the icon drops that account both from the list on screen and from CoralUser's
 * stored login info.
 */
package com.garrorel.coralsdk.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.user.User;
import com.garrorel.coralsdk.utils.SDKResUtil;

public class AdapterAccountList extends AdapterBase<User> implements View.OnClickListener {

    public AdapterAccountList(Context context) {
        super(context,
                CoralUser.getLoginInfoList(),
                SDKResUtil.getLayout(context, "coral_item_account_list"));
    }

    @Override
    protected void itemViewOpt(View convertView, User model, int position) {
        TextView tvAccount = getAdapterView(convertView,
                SDKResUtil.getId("tv_account"));
        TextView tvRecentlyZone = getAdapterView(convertView,
                SDKResUtil.getId("tv_recentlyZone"));
        ImageView ivExit = getAdapterView(convertView,
                SDKResUtil.getId("iv_exit"));

        tvAccount.setText(model.getUserName());
        // Uses the symbol-style zone format, and an empty server name is shown as 无.
        String zone = String.format(context.getResources().getString(SDKResUtil.getStringId("coral_format_login_zone_symbol")), TextUtils.isEmpty(model.getGameServerName()) ? "无" : model.getGameServerName());
        tvRecentlyZone.setText(zone);

        // The tag carries the row's User to the single shared click listener.
        ivExit.setTag(model);
        ivExit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        User user = (User) v.getTag();
        // The row is removed and the list redrawn first, and only then is the same User removed
        // from CoralUser's stored login info.
        removeModelAndRefresh(user);

        CoralUser.removeLoginInfo(user);
    }
}
