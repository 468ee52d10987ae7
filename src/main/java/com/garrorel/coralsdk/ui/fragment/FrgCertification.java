/*
 * Lets the user submit a real name and ID number and shows the result. updateUi draws the screen
 * from the current User and the SDK's real-name state: an input form while not certified, and a
 * read-only view plus an account line once certified. A submit goes to PresenterUpdateRealName. On
 * success the status is fetched again through PresenterGetRealNameStatus, whose callback calls
 * updateUi to redraw.
 */
package com.garrorel.coralsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garrorel.coralsdk.contract.ContractGetRealNameStatus;
import com.garrorel.coralsdk.contract.ContractUpdateRealName;
import com.garrorel.coralsdk.manager.CoralSDK;
import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.presenter.PresenterGetRealNameStatus;
import com.garrorel.coralsdk.presenter.PresenterUpdateRealName;
import com.garrorel.coralsdk.user.User;
import com.garrorel.coralsdk.utils.CheckTools;
import com.garrorel.coralsdk.utils.SDKResUtil;
import com.garrorel.coralsdk.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FrgCertification extends FrgUserCenterTitleBase implements View.OnClickListener, ContractGetRealNameStatus.IView, ContractUpdateRealName.IView  {
    private Button btnConfirm;
    private View lytInputInfo, lytShowInfo;
    private EditText editName, editCertificationNumber;
    private TextView tvName, tvIdCard, tvAuthAccount, realNameFail;

    /**
     * Both presenters are created with the fragment itself as their view, before any view exists.
     */
    private PresenterUpdateRealName presenterCertification = new PresenterUpdateRealName(this);
    private ContractGetRealNameStatus.IPresenter presenterGetRealNameStatus= new PresenterGetRealNameStatus(this);

    public FrgCertification() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(SDKResUtil.getLayout(mActivity, "coral_fragment_certification"), null);
        initView(view);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // updateUi runs here, after onCreateView, because it needs every view that initView has
        // looked up.
        updateUi();

    }

    private void updateUi(){
        User user = CoralUser.getCurrentUser();

        tvAuthAccount.setText(SDKResUtil.formatString("coral_format_auth_account", user.getUserName()));
        // Only state 2 counts as certified; this reads the SDK's state, not a field of the User.
        boolean isCertified = CoralSDK.getRealNameVerifyState() == 2;

        // The form and the read-only view are both filled from the same user, so whichever layout
        // is shown has the values. In state 3, for example, the form returns with the earlier
        // entries prefilled.
        editName.setText(user.getRealName());
        tvName.setText(user.getRealName());

        tvIdCard.setText(user.getIdCard());
        editCertificationNumber.setText(user.getIdCard());


        // These three switch together: when certified, only the read-only layout shows and there
        // is no confirm button.
        lytInputInfo.setVisibility(isCertified ? View.GONE : View.VISIBLE);
        lytShowInfo.setVisibility(isCertified ? View.VISIBLE : View.GONE);
        btnConfirm.setVisibility(isCertified ? View.GONE : View.VISIBLE);
        // realNameFail starts hidden in initView. It shows only while the state is 3 (failed).
        if(CoralSDK.getRealNameVerifyState() == 3){
            realNameFail.setVisibility(View.VISIBLE);
        } else {
            realNameFail.setVisibility(View.GONE);
        }



    }

    private void initView(View view) {
        initTitle(view, "coral_real_name_certification", true);
        btnConfirm = (Button) view.findViewById(SDKResUtil.getId("btn_confirm"));
        lytInputInfo = view.findViewById(SDKResUtil.getId("lyt_inputInfo"));
        lytShowInfo = view.findViewById(SDKResUtil.getId("lyt_showInfo"));
        editName = (EditText) view.findViewById(SDKResUtil.getId("edit_name"));
        editCertificationNumber = (EditText) view.findViewById(SDKResUtil.getId("edit_certificationNumber"));
        tvName = (TextView) view.findViewById(SDKResUtil.getId("tv_name"));
        tvIdCard = (TextView) view.findViewById(SDKResUtil.getId("tv_certificationNumber"));
        tvAuthAccount = (TextView) view.findViewById(SDKResUtil.getId("tv_authAccount"));
        realNameFail = (TextView) view.findViewById(SDKResUtil.getRescourceId("R.id.realNameFail"));
        realNameFail.setVisibility(View.GONE);
        btnConfirm.setOnClickListener(this);



    }

    @Override
    public void onClick(View view) {
        if (view == btnConfirm) {
            String name = editName.getText().toString().trim();
            String cardCode = editCertificationNumber.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showShort("真实姓名不能为空!");
                return;
            }
            // The ID is trimmed before the check, and nothing is sent when the check returns
            // false.
            if(CheckTools.isIdNumberWithErrorToast(cardCode)){
                // The request body carries the keys "realName" and "idCard".
                JSONObject data = new JSONObject();

                try {
                    data.put("realName",name);
                    data.put("idCard",cardCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The keys are fixed and the values are Strings, so put cannot fail here and the
                // body always holds both fields.
                presenterCertification.doUpdateRealName(data);
            }
        }
    }

    @Override
    public void onGetRealNameStatus() {
        updateUi();
    }

    /**
     * A failed status fetch leaves the screen as it was and shows no message.
     */
    @Override
    public void onGetRealNameStatusFail(String msg) {

    }

    @Override
    public void onUpdateRealNameSuccess() {
        // Success does not redraw directly: the status is fetched again, and onGetRealNameStatus
        // then calls updateUi.
        presenterGetRealNameStatus.doGetRealNameStatus();
        ToastUtils.showShort("提交成功");
    }

    @Override
    public void onUpdateRealNameFailure(String msg) {
        ToastUtils.showShort(msg);
    }
}
