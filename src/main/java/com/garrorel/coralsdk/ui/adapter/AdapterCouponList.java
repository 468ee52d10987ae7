/*
 * Renders the user's coupons as voucher rows. The header background and the amount color of each
 * row follow the server's validity flag. The type label shows the coupon name only for the
 * COUPON_TYPE_DEL type, and the amount is drawn with its fractional part shrunk. The source text
 * is fixed and the apply-range text is cleared.
 */
package com.garrorel.coralsdk.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.garrorel.coralsdk.net.response.ResponseCoupon;
import com.garrorel.coralsdk.utils.SDKResUtil;

public class AdapterCouponList extends AdapterBase<ResponseCoupon.Coupon> {

    public AdapterCouponList(Context context) {
        super(context, SDKResUtil.getLayout(context, "coral_item_voucher"));
    }

    @Override
    protected void itemViewOpt(View convertView, ResponseCoupon.Coupon model, int position) {
        TextView tvVoucherAmount = getAdapterView(convertView, SDKResUtil.getId("tv_voucherAmount"));
        TextView tvVoucherCondition = getAdapterView(convertView, SDKResUtil.getId("tv_voucherCondition"));
        TextView tvVoucherSource = getAdapterView(convertView, SDKResUtil.getId("tv_voucherSource"));
        TextView tvVoucherValidTime = getAdapterView(convertView, SDKResUtil.getId("tv_voucherValidTime"));
        TextView tvVoucherNumber = getAdapterView(convertView, SDKResUtil.getId("tv_voucherNumber"));
        TextView tvCouponType = getAdapterView(convertView, SDKResUtil.getId("tv_couponType"));
        TextView tvVoucherApplyRange = getAdapterView(convertView, SDKResUtil.getId("tv_voucherApplyRange"));
        View lytTitle = getAdapterView(convertView, SDKResUtil.getId("lyt_title"));

        // Valid coupons get the valid header and a red amount. The else branch sets both back, so
        // a recycled row never keeps the other look.
        if (model.isValidFlagAtServer()) {
            lytTitle.setBackgroundResource(SDKResUtil.getDrawableId("coral_bg_voucher_title_valid"));
            tvVoucherAmount.setTextColor(Color.parseColor("#F80628"));
        } else {
            lytTitle.setBackgroundResource(SDKResUtil.getDrawableId("coral_bg_voucher_title_invalid"));
            tvVoucherAmount.setTextColor(Color.parseColor("#999999"));
        }

        // Any type other than COUPON_TYPE_DEL shows 类型未知 in place of its name.
        if (ResponseCoupon.Coupon.COUPON_TYPE_DEL == model.getCouponType()) {
            tvCouponType.setText(model.getName());
        } else {
            tvCouponType.setText("类型未知");
        }

        String amount = model.getFormatFaceValue() + "元";
        SpannableString amountSpan = new SpannableString(amount);
        // The span runs from the decimal point to the end of the text, so for 50.00元 the part .00元
        // is drawn at a third of normal size while 50 stays full size. This relies on the
        // formatted face value containing a '.'.
        int index = amount.indexOf(".");
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.33f);
        amountSpan.setSpan(relativeSizeSpan, index, amount.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvVoucherAmount.setText(amountSpan);

        tvVoucherSource.setText("来源: 充值赠送");
        tvVoucherCondition.setText(model.getFormatUseCondition());
        tvVoucherValidTime.setText("有效期限: " + model.getFormatValidDate());
        tvVoucherNumber.setText("优惠券号: " + model.getCouponCode());
        // The range text is cleared on every bind so that a reused row carries no earlier text.
        tvVoucherApplyRange.setText("");
    }
}
