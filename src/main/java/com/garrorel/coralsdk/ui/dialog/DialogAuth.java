/*
 * Presents a modal real-name form that is prefilled from the current user, checks the name and ID
 * number locally, and hands them as a JSON object to PresenterUpdateRealName. The presenter
 * reports back through the ContractUpdateRealName.IView methods. That outcome, like the cancel
 * button, goes to the Callback along with this dialog. The dialog never dismisses itself, so
 * closing it is up to the callback. With force set, the cancel button is hidden, and because the
 * dialog is neither cancelable nor closed by outside touches, submitting is the only exit its own
 * controls offer.
 */
package com.garrorel.coralsdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garrorel.coralsdk.contract.ContractUpdateRealName;
import com.garrorel.coralsdk.manager.CoralSDK;
import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.presenter.PresenterUpdateRealName;
import com.garrorel.coralsdk.ui.view.UserCenterNetStateTipView;
import com.garrorel.coralsdk.ui.view.UserCenterTipView;
import com.garrorel.coralsdk.user.User;
import com.garrorel.coralsdk.utils.CheckTools;
import com.garrorel.coralsdk.utils.SDKResUtil;
import com.garrorel.coralsdk.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogAuth extends DialogBase implements View.OnClickListener, ContractUpdateRealName.IView {

    private TextView realNameFail;
    private View lytInputInfo;
    private Button ivCancel;
    private EditText editName;
    private EditText editCertificationNumber;
    private Button btnConfirm;
    private UserCenterNetStateTipView vNetError;
    /**
     * Built during field initialization with this dialog as its view, so it exists before the
     * constructor body runs; results come back in onUpdateRealNameSuccess and
     * onUpdateRealNameFailure.
     */
    private PresenterUpdateRealName presenterCertification = new PresenterUpdateRealName(this);
    private Callback callback;
    /**
     * When true, initView hides the cancel button, so it must be set before initView runs, as the
     * constructor does.
     */
    private boolean force;

    public DialogAuth(@NonNull Context context, boolean force, Callback callback) {
        super(context, SDKResUtil.getRescourceId("R.style.coral_dialogBase"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(SDKResUtil.getRescourceId("R.layout.coral_dialog_auth"));
        View view = getWindow().getDecorView();
        this.callback = callback;
        this.force = force;
        // initView must come before updateUi, which writes into the views that initView looks up.
        initView(view);
        updateUi();
    }

    /**
     * The constructor makes the dialog non-cancelable, so the framework's back handling does not
     * close it and pressing back only produces the toast.
     */
    public void onBackPressed() {
        super.onBackPressed();
        ToastUtils.showShort("请实名认证!");
    }

    /**
     * Reloads the user's name and ID into the fields and toggles the failure notice. It runs at
     * construction and again when a submission succeeds while the state is still the failed one,
     * so the user can correct the values.
     */
    private void updateUi() {
        // verify state 3: previous real-name verification failed
        realNameFail.setVisibility(CoralSDK.getRealNameVerifyState() == 3 ? View.VISIBLE : View.GONE);
        // A current user must be set, since its fields are read without a null check.
        User user = CoralUser.getCurrentUser();
        editName.setText(user.getRealName());
        editCertificationNumber.setText(user.getIdCard());
    }

    private void initView(View view) {
        lytInputInfo = view.findViewById(SDKResUtil.getRescourceId("R.id.lyt_inputInfo"));
        editName = view.findViewById(SDKResUtil.getRescourceId("R.id.edit_name"));
        editCertificationNumber = view.findViewById(SDKResUtil.getRescourceId("R.id.edit_certificationNumber"));
        btnConfirm = view.findViewById(SDKResUtil.getRescourceId("R.id.btn_confirm"));
        realNameFail = view.findViewById(SDKResUtil.getRescourceId("R.id.realNameFail"));
        realNameFail.setVisibility(View.GONE);
        vNetError = view.findViewById(SDKResUtil.getRescourceId("R.id.v_netErrorTip"));
        ivCancel = view.findViewById(SDKResUtil.getRescourceId("R.id.iv_cancel"));
        ivCancel.setOnClickListener(this);
        vNetError.setCallback(new UserCenterTipView.Callback() {
            @Override
            public void onConfirmClicked(UserCenterTipView view) {
            }
        });
        ivCancel.setVisibility(force ? View.GONE : View.VISIBLE);
        btnConfirm.setOnClickListener(this);
    }

    public void onClick(View v) {
        if (v == btnConfirm) {
            String realName = editName.getText().toString().trim();
            String cardCode = editCertificationNumber.getText().toString().trim();
            if (TextUtils.isEmpty(realName)) {
                ToastUtils.showShort("真实姓名不能为空!");
                return;
            }
            // Only sizes from 4 to 20 inclusive, as measured by CheckTools.getStringSize, pass;
            // for example, a size of 3 or 21 is rejected with a toast and nothing is sent.
            if (CheckTools.getStringSize(realName) > 20 || CheckTools.getStringSize(realName) < 4) {
                ToastUtils.showShort("真实姓名为2-10个中文!");
                return;
            }
            // The ID check shows its own toast when it fails, so an invalid number sends no
            // request and nothing more is shown here.
            if (CheckTools.isIdNumberWithErrorToast(cardCode)) {
                final JSONObject data = new JSONObject();
                try {
                    data.put("realName", realName);
                    data.put("idCard", cardCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sends the trimmed values under the keys realName and idCard.
                presenterCertification.doUpdateRealName(data);
            }
        } else if (v == ivCancel) {
            // The cancel path reports success instead of cancellation when the time switch reads
            // 0; any other value reports onCancelBtnClicked.
            if (CoralSDK.getTimeSwitch() == 0) {
                if (callback != null) {
                    callback.onAuthSuccessed(this);
                }
            } else {
                if (callback != null) {
                    callback.onCancelBtnClicked(this);
                }
            }
        }
    }

    /**
     * If the verify state is still 3 after the submission, the dialog stays open and reloads its
     * fields; otherwise the callback is told that verification succeeded.
     */
    public void onUpdateRealNameSuccess() {
        ToastUtils.showShort("提交成功");
        if (CoralSDK.getRealNameVerifyState() == 3) {
            updateUi();
        } else {
            if (callback != null) {
                callback.onAuthSuccessed(this);
            }
        }
    }

    /**
     * Only shows the presenter's message; the form keeps its input so the user can retry.
     */
    public void onUpdateRealNameFailure(String message) {
        ToastUtils.showShort(message);
    }

    /**
     * Each method receives this dialog so the caller can dismiss it.
     */
    public interface Callback {
        void onAuthSuccessed(Dialog dialog);

        void onCancelBtnClicked(Dialog dialog);
    }
}
