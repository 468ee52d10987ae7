/*
 * Runs the one-key registration screen. On view creation it asks PresenterGenUserName for a
 * generated user name, and onGenUserNameSuccess writes that name into the account field. The user
 * types a password and must tick the agreement box. The register button then validates the input
 * and passes a ParamQuickRegister to PresenterQuickRegister, which reports back through
 * onRegisterSuccessed or onRegisterFailure. Success swaps the input panel for a result panel
 * showing account and password, then screenshots it. Password visibility is kept as the selected
 * state of the eye icon and survives view recreation through isShowPasswordLastExit.
 */
package com.garrorel.coralsdk.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrorel.coralsdk.contract.ContractGenUserName;
import com.garrorel.coralsdk.contract.ContractQuickRegister;
import com.garrorel.coralsdk.core.SDKContext;
import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.net.param.ParamQuickRegister;
import com.garrorel.coralsdk.presenter.PresenterGenUserName;
import com.garrorel.coralsdk.presenter.PresenterQuickRegister;
import com.garrorel.coralsdk.ui.activity.AtyMLH5;
import com.garrorel.coralsdk.user.User;
import com.garrorel.coralsdk.utils.CheckTools;
import com.garrorel.coralsdk.utils.ClickDelayTimeUtil;
import com.garrorel.coralsdk.utils.DateUtils;
import com.garrorel.coralsdk.utils.HandlerUtil;
import com.garrorel.coralsdk.utils.SDKResUtil;
import com.garrorel.coralsdk.utils.ScreenShotUtils;
import com.garrorel.coralsdk.utils.ToastUtils;

public class FrgQuickRegister extends FrgBase implements View.OnClickListener,  ContractGenUserName.IView, ContractQuickRegister.IView {


    private EditText editPassword;
    private EditText editAccount;
    private ImageView ivShowOrHidePassword;
    private Button btnRegister;

    private TextView tvClause;
    private TextView tvPrivacyClause;//隐私政策
    private CheckBox agree;

    private View vUserProtocolArea;
    private TextView tvResultAccount;
    private TextView tvResultPassword;

    private View lytRegister; // 注册区域
    private View lytRegisterResult;


    private View vTitleArea;
    private TextView tvTitle;


    /**
     * Both presenters are built at field initialisation with this fragment as their view, so their
     * callbacks land in the IView methods below.
     */
    private PresenterQuickRegister presenterQuickRegister = new PresenterQuickRegister(this);
    private PresenterGenUserName presenterGenUserName = new PresenterGenUserName(this);

    private TextView accountTips;
    private ImageView clearAccountBtn;
    private ImageView ivCloseRegisterResult;


    /**
     * Null until the first onDestroyView, so a fresh fragment shows the password by default;
     * afterwards it holds the eye icon's last selected state for the next initView.
     */
    private Boolean isShowPasswordLastExit = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout parameters are not applied
        // against the container.
        View view = inflater.inflate(SDKResUtil.getLayout(mActivity, "coral_fragment_quick_register"), null);

        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView(View view) {
        //找到编辑区域的控件
        editPassword = view.findViewById(SDKResUtil.getRescourceId("R.id.edit_password"));
        editAccount = view.findViewById(SDKResUtil.getRescourceId("R.id.edit_quick_account"));
        accountTips = view.findViewById(SDKResUtil.getRescourceId("R.id.account_tips"));
        clearAccountBtn = view.findViewById(SDKResUtil.getRescourceId("R.id.iv_quick_clearInput"));
        clearAccountBtn.setOnClickListener(this);

        ivShowOrHidePassword = view.findViewById(SDKResUtil.getRescourceId("R.id.iv_showOrHidePassword"));
        ivShowOrHidePassword.setOnClickListener(this);

        ivCloseRegisterResult = view.findViewById(SDKResUtil.getId("iv_closeRegisterResult"));
        ivCloseRegisterResult.setOnClickListener(this);

        btnRegister = view.findViewById(SDKResUtil.getRescourceId("R.id.btn_register"));
        tvClause = view.findViewById(SDKResUtil.getId("tv_clause"));
        tvPrivacyClause = view.findViewById(SDKResUtil.getId("tv_clause2"));
        agree = view.findViewById(SDKResUtil.getId("agree"));

        vUserProtocolArea = view.findViewById(SDKResUtil.getId("lyt_userProtocolArea"));
        tvResultAccount = view.findViewById(SDKResUtil.getId("tv_resultAccount"));
        tvResultPassword = view.findViewById(SDKResUtil.getId("tv_resultPassword"));

        lytRegister = view.findViewById(SDKResUtil.getId("lyt_registerArea"));
        lytRegisterResult = view.findViewById(SDKResUtil.getId("lyt_accountPwdArea"));

        tvClause.setOnClickListener(this);
        tvPrivacyClause.setOnClickListener(this);
        agree.setOnClickListener(this);
        btnRegister.setOnClickListener(this);

        vUserProtocolArea.setVisibility(View.VISIBLE);

        vTitleArea = view.findViewById(SDKResUtil.getId("lyt_backArea"));
        tvTitle = view.findViewById(SDKResUtil.getId("tv_title"));
        tvTitle.setText(SDKContext.getApplication().getResources().
                getString(SDKResUtil.getStringId("coral_oneKeyRegister")));
        vTitleArea.setOnClickListener(this);

        //根据上一次的状态决定显示和隐藏
        if (isShowPasswordLastExit == null) {
            // First creation of this fragment instance: the password starts visible.
            showPassword();
        } else {
            if (isShowPasswordLastExit) {
                showPassword();
            } else {
                hidePassword();
            }
        }
        // Requests a generated user name on every view creation, so a recreated view gets a fresh
        // name in the account field.
        udpateGenUserName();
    }


    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields captured in initView, so every listener
        // set there must have a branch here to react.
        if (v == ivShowOrHidePassword) {
            showOrHidePassword();
        } else if (v == btnRegister) {
            onRegisterBtnClicked();
        } else if (v == clearAccountBtn) {
            clearAccount();
        } else if (v == tvClause) { //用户协议
            AtyMLH5.actionStart(mActivity, AtyMLH5.TYPE_USER_PROTOCOL, "https://m.gameportal.example/protocol/user_protocol.html");
        } else if (v == tvPrivacyClause) {//隐私政策
            AtyMLH5.actionStart(mActivity, AtyMLH5.TYPE_USER_PROTOCOL, "https://m.gameportal.example/protocol/user_secret_protocol.html");
        } else if (v == agree) {


        } else if (v == vTitleArea) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                // onBackPressed is called only when the device API level is ECLAIR or higher.
                mActivity.onBackPressed();
            }
        } else if (v== ivCloseRegisterResult){
            // The presenter's popup is requested before the activity is finished.
            presenterQuickRegister.showPopupWinLoginProcess();
            mActivity.finish();
        }


    }

    /**
     * Checks run in order: fast repeat clicks are dropped, then the agreement box must be ticked,
     * then both fields must be non-empty, then CheckTools.isPasswordOkWithToast must accept the
     * password. That check shows its own toast on rejection, so this method adds none there.
     */
    private void onRegisterBtnClicked() {

        if (!ClickDelayTimeUtil.isFastDoubleClick()) {
            boolean select = agree.isChecked();
            if (!select) {
                Toast.makeText(mActivity,"请先阅读并同意用户协议和隐私政策",Toast.LENGTH_SHORT).show();
            } else {
                String password = editPassword.getText().toString();
                String username = editAccount.getText().toString();
                if (!CheckTools.isNullOrEmpty(username) && !CheckTools.isNullOrEmpty(password)) {
                    if (CheckTools.isPasswordOkWithToast(password)) {
                        ParamQuickRegister paramQuickRegister =
                                new ParamQuickRegister();
                        paramQuickRegister.setPassword(password);
                        paramQuickRegister.setUserName(username);
                        presenterQuickRegister.doQuickRegister(paramQuickRegister);
                    }
                } else {
                    // Reached when either the account or the password is null or empty.
                    ToastUtils.showShort(SDKResUtil.getStringId("coral_phone_pwd_can_not_be_empty"));

                }
            }
        }
    }


    private void showOrHidePassword() {
        // The icon's selected flag is the single record of visibility; showPassword and
        // hidePassword keep it in step with the transformation method.
        boolean isAlreadyShowPassword = ivShowOrHidePassword.isSelected();
        if (isAlreadyShowPassword) {
            hidePassword();
        } else {//密码不可见->可见
            showPassword();
        }
    }

    private void showPassword() {

        ivShowOrHidePassword.setSelected(true);
        editPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        // Changing the transformation method resets the cursor, so it is moved back to the end of
        // the text.
        editPassword.setSelection(editPassword.getText().length());

    }

    private void hidePassword() {
        ivShowOrHidePassword.setSelected(false);
        editPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        editPassword.setSelection(editPassword.getText().length());
    }


    /**
     * Hides the account tip and empties the field; a new name appears only when udpateGenUserName
     * runs again.
     */
    private void clearAccount() {
        accountTips.setVisibility(View.GONE);
        editAccount.setText("");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saved after the view is torn down so a later onCreateView on this same instance restores
        // the same visibility.
        isShowPasswordLastExit = ivShowOrHidePassword.isSelected();
    }


    @Override
    public void onRegisterFailure(String errorMsg) {
        // The presenter's error text is shown as is, and the input panel stays visible so the user
        // can retry.
        ToastUtils.showLong(errorMsg);

    }

    @Override
    public void onRegisterSuccessed(String msg) {
        ToastUtils.showShort(msg);
        lytRegister.setVisibility(View.GONE);
        lytRegisterResult.setVisibility(View.VISIBLE);

        // The account comes from the logged-in user held by CoralUser, while the password is read
        // back from the still-filled edit field.
        final User user = CoralUser.getCurrentUser();
        tvResultAccount.setText(user.getUserName());
        tvResultPassword.setText(editPassword.getText().toString());
        //截取屏幕
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The file name joins a fixed prefix, the user name and the current date in
                // DateUtils.FORMAT_SHORT, for example coral_user_info_<name>_<date>. The toast
                // that follows reports whether saving worked.
                boolean isSuccess = ScreenShotUtils.screenshot(mActivity,
                        "coral_user_info_" + user.getUserName() + "_"
                                + DateUtils.getNow(DateUtils.FORMAT_SHORT));

                if (isSuccess) {
                    ToastUtils.showLong("已截图保存至手机相册");
                } else {
                    ToastUtils.showLong("截图保存失败,请手动保存以免遗失");

                }
            }
        });
    }
    @Override
    public void onGenUserNameSuccess(String username) {
        // Overwrites whatever is in the account field, including text the user typed.
        editAccount.setText(username);
    }

    @Override
    public void onGenUserNameFailure(String error) {

    }

    /**
     * Public, so callers outside this fragment can ask for another generated user name.
     */
    public void udpateGenUserName() {
        presenterGenUserName.doGenUserName();

    }


}
