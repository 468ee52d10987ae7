/*
 * Shows gifts with their title, description, expiry date and code, and lets the user claim or copy
 * each one. The row's state decides which of its two buttons is visible and what the code field
 * shows. An unclaimed gift shows a masked code and a claim button, and a claimed one shows the
 * real code and a copy button. Both buttons share one click listener, which reads the gift from
 * the tag and either copies its code to the clipboard or passes the gift to the Callback given at
 * construction.
 */
package com.garrorel.coralsdk.ui.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garrorel.coralsdk.net.response.ResponseGift;
import com.garrorel.coralsdk.utils.SDKResUtil;
import com.garrorel.coralsdk.utils.ToastUtils;

public class AdapterGiftList extends AdapterBase<ResponseGift.Gift> implements View.OnClickListener {
    /**
     * Receives claim requests. It may be null, in which case taps on the claim button do nothing.
     */
    private Callback callback;

    public AdapterGiftList(Context context,Callback callback) {
        super(context, SDKResUtil.getLayout(context, "coral_item_gift"));
        this.callback=callback;
    }

    @Override
    protected void itemViewOpt(View convertView, ResponseGift.Gift model, int position) {
        TextView tvGiftTitle = getAdapterView(convertView, SDKResUtil.getId("tv_giftTitle"));
        TextView tvGiftContent = getAdapterView(convertView, SDKResUtil.getId("tv_giftContent"));
        TextView tvGiftCode = getAdapterView(convertView, SDKResUtil.getId("tv_giftCode"));
        Button btnGetGift = getAdapterView(convertView, SDKResUtil.getId("btn_getGift"));
        Button btnCopy = getAdapterView(convertView, SDKResUtil.getId("btn_copy"));

        // The point cost is divided by 100 and appended only when it is above zero, so a free gift
        // shows the bare claim label.
        btnGetGift.setText("领取" + ((model.getRedeemPoints() > 0 ? "(" + model.getRedeemPoints() / 100 + "积分)" : "")));
        TextView dateTime = getAdapterView(convertView, SDKResUtil.getId("dateTime"));
        dateTime.setText("有效期至:" + model.getFormatValidateDate());

        // A user level above zero adds a VIP minimum to the title.
        tvGiftTitle.setText(model.getName() + (model.getUserLevel() > 0 ? "(限VIP" + model.getUserLevel() + "以上)" : ""));
        tvGiftContent.setText(model.getDesc());

        // Exactly one of the two buttons is visible: the copy button for a claimed gift, and the
        // claim button for any other state.
        btnCopy.setVisibility(model.getState()==ResponseGift.Gift.STATUS_ALREADY_GET?View.VISIBLE:View.GONE);
        btnGetGift.setVisibility(model.getState()==ResponseGift.Gift.STATUS_ALREADY_GET?View.GONE:View.VISIBLE);
        String codePrefix = "";
        // Only states 0 and 1 set the code text, tag and listener. Any other state unhooks the claim
        // button and leaves the code text as it was on the reused view.
        switch (model.getState()) {
            case ResponseGift.Gift.STATUS_NO_GET:
                tvGiftCode.setText(codePrefix + "**********");
                btnGetGift.setOnClickListener(this);
                btnGetGift.setTag(model);
                break;
            case ResponseGift.Gift.STATUS_ALREADY_GET:
                tvGiftCode.setText(codePrefix + model.getGiftCode());
                btnCopy.setOnClickListener(this);
                btnCopy.setTag(model);
                break;
            default:
                btnGetGift.setOnClickListener(null);
                break;
        }
    }

    /**
     * Reports whether any gift in the list is still unclaimed. A null or empty list gives false.
     */
    public boolean isExistGetableGift() {
        if (listItemModel == null || listItemModel.size() <= 0) return false;

        for (ResponseGift.Gift gift : listItemModel) {
            if (gift.getState() == ResponseGift.Gift.STATUS_NO_GET)
                return true;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        final ResponseGift.Gift gift = (ResponseGift.Gift) v.getTag();
        // The state is checked on the gift itself, which lets the same listener serve both
        // buttons.
        if (gift.getState() == ResponseGift.Gift.STATUS_ALREADY_GET) {
            ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("粘贴礼包码", gift.getGiftCode());
            clip.setPrimaryClip(clipData);
            ToastUtils.showShort("礼包码已复制到剪贴板!");
        } else if (callback!=null){
            callback.onGetGift(gift);
        }
    }

    public interface Callback{
        void onGetGift(ResponseGift.Gift gift);
    }

}
