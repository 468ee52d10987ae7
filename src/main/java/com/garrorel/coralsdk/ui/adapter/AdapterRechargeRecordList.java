/*
 * Binds recharge records to rows that show the order id, product, amount and completion time, plus
 * two actions. Pay again hands the row's order token to Coral. Cancel posts the order id through
 * ApiManager and, on success, tells the ContractOrder registered through setView. setView has to
 * be called before a cancel for the success to reach any view.
 */
package com.garrorel.coralsdk.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garrorel.coralsdk.contract.ContractOrder;
import com.garrorel.coralsdk.core.Coral;
import com.garrorel.coralsdk.net.ApiManager;
import com.garrorel.coralsdk.net.ErrorInfo;
import com.garrorel.coralsdk.net.HeyHttpUtils;
import com.garrorel.coralsdk.net.response.ResponseRechargeRecord;
import com.garrorel.coralsdk.utils.HandlerUtil;
import com.garrorel.coralsdk.utils.SDKResUtil;
import com.garrorel.coralsdk.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterRechargeRecordList extends AdapterBase<ResponseRechargeRecord.RechargeRecord> {

    /**
     * Set by setView. While it is null, a successful cancel updates no view.
     */
    private ContractOrder contractOrder = null;
    /**
     * These fields are reassigned on every bind, so they hold only the buttons of the most
     * recently bound row.
     */
    private Button payBtn = null;
    private Button cancelBtn = null;

    public AdapterRechargeRecordList() {
        super(SDKResUtil.getLayout("coral_item_recharge_record"));
    }

    @Override
    protected void itemViewOpt(View convertView, final ResponseRechargeRecord.RechargeRecord model, int position) {
        TextView tvOrderId = getAdapterView(convertView, SDKResUtil.getId("tv_orderId"));
        TextView tvProductName = getAdapterView(convertView, SDKResUtil.getId("tv_productName"));
        TextView tvOrderAmount = getAdapterView(convertView, SDKResUtil.getId("tv_orderAmount"));
        TextView tvTime = getAdapterView(convertView, SDKResUtil.getId("tv_time"));
        payBtn = getAdapterView(convertView, SDKResUtil.getId("payBtn"));
        // Each bind creates fresh listeners that capture this row's final model. A recycled view's
        // buttons therefore act on the record now shown, not on the one shown before.
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payAgain(model.getOrderToken());
            }
        });
        cancelBtn = getAdapterView(convertView, SDKResUtil.getId("cancelBtn"));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    cancelOrder(model.getOrderId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        tvOrderId.setText("订单编号: " + model.getOrderId());
        tvProductName.setText(model.getProductName());

        // The stored money is multiplied by 100 and divided by 10000.0, which amounts to dividing
        // by 100: 1234 becomes 12.34. Because the divisor is 10000.0, the division is done in
        // floating point and the cents are kept.
        double yuan=model.getMoney() * 100 / 10000.0;
        tvOrderAmount.setText(yuan + "元");
        tvTime.setText(model.getFormatCompleteTime());
    }

    public void setView(ContractOrder view) {
        contractOrder = view;
    }

    public void payAgain(String orderToken) {
        // Delegates to the Coral singleton, and the adapter keeps no record of the retry.
        Coral.getInstance().payAgain(orderToken);
    }
    private void cancelOrder(String orderId) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("orderId",orderId);
        // Success is posted to the UI thread before the view is notified. A failed cancel shows
        // its message in a toast.
        ApiManager.getInstance().doCancelOrder(data, new HeyHttpUtils.CallBack() {
            @Override
            public void onRequestSuccess(String result) {
                if (contractOrder != null) {
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            contractOrder.cancelOrderSuccess();
                        }
                    });
                }
            }

            @Override
            public void onRequestFailure(ErrorInfo errorInfo) {
                ToastUtils.showShort(errorInfo.getTipMessage());
            }
        });
    }
}
