/*
 * Runs the coin top-up screen. A preset amount tile (50 to 5000) and the free-text amount field
 * exclude each other: picking a tile clears the field, and typing clears the tile. Both are
 * tracked in selectMoney and inputValue. A pay-method choice sets payType. The pay button creates
 * a coin order through ApiManager and reads the returned orderToken. It then opens an H5 pay page
 * whose URL carries a Base64-encoded JSON of order token, login token, pay type and platform.
 * Before that page opens, it raises the static isBuyCoins and FrgPersonalCenter.isCoin flags.
 */
package com.garrorel.coralsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrorel.coralsdk.contract.ContractRecharge;
import com.garrorel.coralsdk.core.SDKContext;
import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.net.ApiManager;
import com.garrorel.coralsdk.net.ErrorInfo;
import com.garrorel.coralsdk.net.HeyHttpUtils;
import com.garrorel.coralsdk.net.ResponseJsonUtils;
import com.garrorel.coralsdk.open.CoinInfo;
import com.garrorel.coralsdk.ui.activity.AtyMLH5;
import com.garrorel.coralsdk.utils.Base64Utils;
import com.garrorel.coralsdk.utils.HandlerUtil;
import com.garrorel.coralsdk.utils.KeyboardUtils;
import com.garrorel.coralsdk.utils.SDKResUtil;
import com.garrorel.coralsdk.utils.ToastUtils;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class FrgRecharge extends FrgUserCenterTitleBase implements View.OnClickListener, ContractRecharge.IView {
    private View viewRoot;
    private TextView money50;
    private TextView money100;
    private TextView money500;
    private TextView money1000;
    private TextView money2000;
    private TextView money5000;

    private LinearLayout payByAli;
    private LinearLayout payByWx;
    private LinearLayout payBySm;
    private TextView payNow;
    private EditText editMoney;
    private ImageView aliCheck;
    private ImageView aliUnCheck;
    private ImageView wxCheck;
    private ImageView wxUnCheck;
    private ImageView smCheck;
    private ImageView smUnCheck;
    /**
     * Static and public, so it outlives this fragment; it is set to true just before the pay page
     * opens, and nothing here clears it.
     */
    public static boolean isBuyCoins = false;

    /**
     * Selected tile amount in whole units, or 0 when no tile is selected (for example after typing
     * in the amount field).
     */
    private int selectMoney = 0;
    /**
     * Mirror of the amount field's text, updated on every change; when non-empty it takes
     * precedence over selectMoney in createOrder.
     */
    private String inputValue = "";
    /**
     * The default of 2 corresponds to the pay_by_ali option; typeSelect reads this value to show
     * check marks.
     */
    private int payType = 2;// 1-微信 2-支付宝  3 扫码支付

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(SDKResUtil.getLayout(mActivity, "coral_fragment_recharge"), null);
        viewRoot = view;
        initView(viewRoot);
        return view;
    }

    private void initView(View view) {
        // Sets up the shared title bar from the base class using the given string resource name.
        initTitle(view, "coral_recharge_out_title", true);
        money50 = view.findViewById(SDKResUtil.getId("money_50"));
        money50.setOnClickListener(this);
        money100 = view.findViewById(SDKResUtil.getId("money_100"));
        money100.setOnClickListener(this);
        money500 = view.findViewById(SDKResUtil.getId("money_500"));
        money500.setOnClickListener(this);
        money1000 = view.findViewById(SDKResUtil.getId("money_1000"));
        money1000.setOnClickListener(this);
        money2000 = view.findViewById(SDKResUtil.getId("money_2000"));
        money2000.setOnClickListener(this);
        money5000 = view.findViewById(SDKResUtil.getId("money_5000"));
        money5000.setOnClickListener(this);
        editMoney = view.findViewById(SDKResUtil.getId("input_money"));
        editMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The isEmpty check matters because setMoney clears the field itself; that
                // setText("") arrives here with empty text and must not undo the tile just chosen.
                // Typing "12" while 100 is selected resets selectMoney to 0 and removes the
                // highlight.
                inputValue = s.toString();
                if (selectMoney != 0) {
                    if (!TextUtils.isEmpty(inputValue)) {
                        selectMoney = 0;
                        moneySelect();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        payByAli = view.findViewById(SDKResUtil.getId("pay_by_ali"));
        aliCheck = view.findViewById(SDKResUtil.getId("check_ali"));
        aliUnCheck = view.findViewById(SDKResUtil.getId("un_check_ali"));
        payByAli.setOnClickListener(this);

        payByWx = view.findViewById(SDKResUtil.getId("pay_by_wx"));
        wxCheck = view.findViewById(SDKResUtil.getId("check_wx"));
        wxUnCheck = view.findViewById(SDKResUtil.getId("un_check_wx"));
        payByWx.setOnClickListener(this);

        payBySm = view.findViewById(SDKResUtil.getId("pay_by_wx_sm"));
        smCheck = view.findViewById(SDKResUtil.getId("check_sm"));
        smUnCheck = view.findViewById(SDKResUtil.getId("un_check_sm"));
        payBySm.setOnClickListener(this);

        payNow = view.findViewById(SDKResUtil.getId("pay_now"));
        payNow.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v == money50) {
            setMoney(50);
        } else if (v == money100) {
            setMoney(100);
        } else if (v == money500) {
            setMoney(500);
        } else if (v == money1000) {
            setMoney(1000);
        } else if (v == money2000) {
            setMoney(2000);
        } else if (v == money5000) {
            setMoney(5000);
        } else if (v == payByAli) {
            payType = 2;
            typeSelect();
        } else if (v == payByWx) {
            payType = 1;
            typeSelect();
        } else if (v == payBySm) {
            payType = 3;
            typeSelect();
        } else if (v == payNow) {
            // Passes when the field holds something other than empty or "0", or when a tile is
            // selected; otherwise only a toast is shown.
            if ((!TextUtils.isEmpty(inputValue) && !Objects.equals(inputValue, "0")) || selectMoney != 0) {
                createOrder();
            } else {
                ToastUtils.showLong("请选择充值金额");
            }
        }
    }

    private void createOrder() {

        CoinInfo coinInfo = new CoinInfo();
        if (!TextUtils.isEmpty(inputValue)) {
            // Converts to cents, rounded to the nearest. For example, "12.5" becomes 1250.
            int money = Math.round(Float.parseFloat(inputValue) * 100);
            coinInfo.setMoney(money);
        } else {
            // A tile amount is scaled to cents, for example 500 becomes 50000.
            coinInfo.setMoney(selectMoney * 100);
        }

        // No request is sent unless a user is logged in.
        if (CoralUser.isLogin()) {
            ApiManager.getInstance().doCreateCoinOrder(coinInfo, new HeyHttpUtils.CallBack() {
                @Override
                public void onRequestSuccess(String result) {
                    // The response is expected as {"data":{"orderToken":...}}. A parse error shows
                    // a toast, and the pay page is not opened.
                    String orderToken = "";
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        orderToken = dataObject.getString("orderToken");
                        goToH5Pay(orderToken);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showShort(ResponseJsonUtils.getStateCodeMsg(ResponseJsonUtils.CODE_LOCAL_JSON_PARSE_ERROR));
                    }
                }

                @Override
                public void onRequestFailure(ErrorInfo errorInfo) {
                    ToastUtils.showShort(errorInfo.getTipMessage());
                }
            });
        }
    }

    /**
     * Wrapped in runOnUiThread because it is called from the request callback. payType is read
     * when the runnable runs, so the latest choice is used.
     */
    private void goToH5Pay(String orderToken) {
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                JSONObject payJson = new JSONObject();
                try {
                    payJson.put("orderToken", orderToken);
                    payJson.put("authToken", CoralUser.getLoginToken());
                    // Example payload before encoding:
                    // {"orderToken":"…","authToken":"…","payType":2,"sdkPlatform":1}.
                    payJson.put("payType", payType);
                    payJson.put("sdkPlatform", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                isBuyCoins = true;
                FrgPersonalCenter.isCoin = true;
                // The Base64 of the JSON text becomes the last path segment after "app-pay/" on
                // ApiManager.H5_PAY_URL. The page is started from the current game activity held
                // by SDKContext rather than this fragment's activity.
                String payString = Base64Utils.encode(payJson.toString());
                String url = ApiManager.H5_PAY_URL + "app-pay/" + payString;
                AtyMLH5.actionStart(SDKContext.getCurrentGameActivity(), AtyMLH5.TYPE_COIN_PAY, url);
            }
        });
    }

    /**
     * Picking an amount that is already selected returns early, so tiles never toggle off; only
     * typing in the field clears a selection.
     */
    private void setMoney(int money) {
        if (selectMoney == money) {
            return;
        } else {
            selectMoney = money;
            // Clearing the field first keeps the rule that only one amount source is set. The
            // keyboard is closed only if the field had focus.
            inputValue = "";
            editMoney.setText(inputValue);
            moneySelect();
            if (editMoney.isFocused()) {
                KeyboardUtils.closeKeybord(getActivity());
            }
        }
    }

    @Override
    public void onRechargeSuccess(String msg) {

    }

    @Override
    public void onRechargeFailure(String errorMsg) {

    }

    /**
     * Each tile gets the bordered background when its amount equals selectMoney and the plain one
     * otherwise, so selectMoney 0 leaves every tile plain.
     */
    private void moneySelect() {
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                money50.setBackgroundResource(SDKResUtil.getDrawableId(selectMoney == 50 ? "coral_bg_ff_border_deb96b_5dp" : "coral_bg_ff_5dp_dd"));
                money100.setBackgroundResource(SDKResUtil.getDrawableId(selectMoney == 100 ? "coral_bg_ff_border_deb96b_5dp" : "coral_bg_ff_5dp_dd"));
                money500.setBackgroundResource(SDKResUtil.getDrawableId(selectMoney == 500 ? "coral_bg_ff_border_deb96b_5dp" : "coral_bg_ff_5dp_dd"));
                money1000.setBackgroundResource(SDKResUtil.getDrawableId(selectMoney == 1000 ? "coral_bg_ff_border_deb96b_5dp" : "coral_bg_ff_5dp_dd"));
                money2000.setBackgroundResource(SDKResUtil.getDrawableId(selectMoney == 2000 ? "coral_bg_ff_border_deb96b_5dp" : "coral_bg_ff_5dp_dd"));
                money5000.setBackgroundResource(SDKResUtil.getDrawableId(selectMoney == 5000 ? "coral_bg_ff_border_deb96b_5dp" : "coral_bg_ff_5dp_dd"));
            }
        });
    }

    /**
     * For each of the three options exactly one of its check and uncheck icons is visible; a
     * payType of 1, 2 or 3 marks that single option as checked.
     */
    private void typeSelect() {
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                aliCheck.setVisibility(payType == 2 ? View.VISIBLE : View.GONE);
                aliUnCheck.setVisibility(payType == 2 ? View.GONE : View.VISIBLE);
                wxCheck.setVisibility(payType == 1 ? View.VISIBLE : View.GONE);
                wxUnCheck.setVisibility(payType == 1 ? View.GONE : View.VISIBLE);
                smCheck.setVisibility(payType == 3 ? View.VISIBLE : View.GONE);
                smUnCheck.setVisibility(payType == 3 ? View.GONE : View.VISIBLE);
            }
        });
    }
}
