/*
 * Shows a list of service entries. Each key becomes a row's text and its paired listener becomes
 * that text's click handler, so callers decide what every entry does.
 */
package com.garrorel.coralsdk.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.garrorel.coralsdk.utils.SDKResUtil;
import com.garrorel.coralsdk.utils.SimpleKeyValuePair;

import java.util.List;

public class AdapterServiceList extends AdapterBase<SimpleKeyValuePair<String, View.OnClickListener>> {

    public AdapterServiceList(List<SimpleKeyValuePair<String, View.OnClickListener>> listItemModel) {
        super(listItemModel,
                SDKResUtil.getLayout("coral_item_service_list"));
    }

    @Override
    protected void itemViewOpt(View convertView, SimpleKeyValuePair<String, View.OnClickListener> model, int position) {
        TextView tvServiceInfo = getAdapterView(convertView,
                SDKResUtil.getId("tv_serviceInfo"));

        tvServiceInfo.setText(model.getKey());
        // The listener is set on every bind, so a recycled row never keeps the previous entry's
        // handler.
        tvServiceInfo.setOnClickListener(model.getValue());
    }
}
