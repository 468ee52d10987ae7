/*
 * Fetches the customer-service contacts from the server and lists them as tappable rows. The
 * request is sent from initView on every view creation. A successful reply is parsed on the
 * callback's thread, and its "data" object is handed to updateUI on the main thread. updateUI
 * turns each non-empty contact into a label paired with a click action and sets a new adapter.
 */
package com.garrorel.coralsdk.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garrorel.coralsdk.net.ApiManager;
import com.garrorel.coralsdk.net.ErrorInfo;
import com.garrorel.coralsdk.net.HeyHttpUtils;
import com.garrorel.coralsdk.ui.adapter.AdapterServiceList;
import com.garrorel.coralsdk.utils.HandlerUtil;
import com.garrorel.coralsdk.utils.SDKResUtil;
import com.garrorel.coralsdk.utils.SimpleKeyValuePair;
import com.garrorel.coralsdk.utils.ThirdPlatamUtils;
import com.garrorel.coralsdk.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FrgContactUs extends FrgUserCenterTitleBase {
    private ListView lvService;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(SDKResUtil.getLayout(mActivity, "coral_fragment_contact_us"), null);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View view) {
        initTitle(view, "coral_contact_service", true);
        lvService = (ListView) view.findViewById(SDKResUtil.getId("lv_service"));

        // There is no retry; if the request fails, the list stays empty until the view is created
        // again.
        ApiManager.getInstance().doGetService(new HeyHttpUtils.CallBack() {
            @Override
            public void onRequestSuccess(String result) {
                try {
                    // A malformed body throws here and is only logged, so no rows appear.
                    final JSONObject jsonObject = new JSONObject(result);
                    // Posted to the main thread because the list is changed inside updateUI.
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // optJSONObject gives null when "data" is missing or is not an object;
                            // the list then stays empty, as after a failed request.
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                updateUI(data);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onRequestFailure(ErrorInfo errorInfo) {

            }
        });


    }

    /**
     * Builds one row per non-empty contact. For data {"phone":"123"}, only the phone row is added,
     * with the label built as the prefix, then "(123)", then the close bracket.
     */
    public void updateUI(JSONObject data) {
        ArrayList<SimpleKeyValuePair<String, View.OnClickListener>> listService = new ArrayList<SimpleKeyValuePair<String, View.OnClickListener>>();

        // optString returns "" for a missing key, so an absent contact adds no row.
        final String qq = data.optString("qq");
        if (!TextUtils.isEmpty(qq)) {
            listService.add(new SimpleKeyValuePair<String, View.OnClickListener>("客服QQ(" + qq + ")", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When invokeQQ returns false, a long toast is shown instead.
                    if (!ThirdPlatamUtils.invokeQQ(mActivity, qq)) {
                        ToastUtils.showLong("没有安装QQ客户端或版本不支持!");
                    }
                }
            }));
        }
        final String phone = data.optString("phone");
        if (!TextUtils.isEmpty(phone)) {
            listService.add(new SimpleKeyValuePair<String, View.OnClickListener>("电话(" + phone + ")", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }));
        }


        // Each call sets a new adapter, replacing any earlier list.
        AdapterServiceList adapterServiceList = new AdapterServiceList(listService);
        lvService.setAdapter(adapterServiceList);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


}
