/*
 * Binds coupon-center entries to rows that show a face value, a use condition and a claim state.
 */
package com.garrorel.coralsdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garrorel.coralsdk.net.response.ResponseCouponCenter;
import com.garrorel.coralsdk.utils.SDKResUtil;

public class AdapterCouponCenterList extends AdapterBase<ResponseCouponCenter.CouponCenter> {

    public AdapterCouponCenterList(Context context) {
        super(context, SDKResUtil.getLayout(context, "coral_item_coupon_center"));
    }

    @Override
    protected void itemViewOpt(View convertView, ResponseCouponCenter.CouponCenter model, int position) {
        TextView couponFaceValue = getAdapterView(convertView, SDKResUtil.getId("coupon_faceValue"));
        TextView couponDesc = getAdapterView(convertView, SDKResUtil.getId("coupon_desc"));
        TextView couponOwnState = getAdapterView(convertView, SDKResUtil.getId("coupon_ownState"));

        // The stored face value is divided by 100 before the ￥ sign is put in front of it.
        couponFaceValue.setText("￥" + model.getFaceValue() / 100);
        // Only coupon type 1 gets a 满…可用 minimum-spend line. Other types set the description to
        // blank, so a reused row shows no stale text.
        couponDesc.setText(model.getCouponType() == 1 ? "满" + (model.getConditionValue() / 100) + "可用" : "");
        // Own state 1 marks a claimed coupon, and both the label and the background switch to the
        // received look. Every other value shows the claim label.
        couponOwnState.setText(model.getOwnState() == 1 ? "已领" : "领取");
        couponOwnState.setBackgroundResource(SDKResUtil.getDrawableId(model.getOwnState() == 1 ? "coral_bg_coupon_right_received" : "coral_bg_coupon_right"));
    }
}
