/*
 * Shows a centered greeting banner with the user name over the current game activity while a saved
 * account logs in, then hands off to the game. show() starts the login presenter, whose success
 * triggers the user-info request. That success schedules the shared dismissTask, so the banner
 * stays up for at least KEEP_GUI_MIN_TIME before startGame reports success and runs the real-name
 * and phone-binding checks. showOnly() skips the login request, and tokenLogin() logs in by token
 * and schedules the same task after 500. On failure the reason is toasted and, on auto login, the
 * banner is replaced by the login screen, which the switch-account button also opens for a
 * logged-in user.
 */
package com.garrorel.coralsdk.ui.dialog;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrorel.coralsdk.contract.ContractLogin;
import com.garrorel.coralsdk.contract.ContractUserInfo;
import com.garrorel.coralsdk.core.SDKContext;
import com.garrorel.coralsdk.manager.CoralSDK;
import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.manager.CorlalCoupon;
import com.garrorel.coralsdk.net.ApiManager;
import com.garrorel.coralsdk.net.ErrorInfo;
import com.garrorel.coralsdk.net.HeyHttpUtils;
import com.garrorel.coralsdk.net.ResponseJsonUtils;
import com.garrorel.coralsdk.net.param.ParamLogin;
import com.garrorel.coralsdk.presenter.PresenterLogin;
import com.garrorel.coralsdk.presenter.PresenterUserInfo;
import com.garrorel.coralsdk.ui.activity.AtyLoginRegister;
import com.garrorel.coralsdk.user.User;
import com.garrorel.coralsdk.utils.HandlerUtil;
import com.garrorel.coralsdk.utils.HeartTask;
import com.garrorel.coralsdk.utils.LogUtils;
import com.garrorel.coralsdk.utils.SDKResUtil;
import com.garrorel.coralsdk.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupWinLoginProcess extends PopupWindow implements View.OnClickListener, ContractLogin.IView, ContractUserInfo.IView {
    /**
     * Minimum time, in milliseconds as handed to postDelayed, that the banner stays visible before
     * it closes.
     */
    private static final int KEEP_GUI_MIN_TIME = 1000;
    private CallbackLoginApi callbackLoginApi;
    private TextView tvUserTips;
    private Button btnSwitchAccount;
    /**
     * This handler runs on the main looper, so every delayed close and startGame runs on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by showAutoLogin; when true, a failure opens the login screen instead of just closing
     * the banner.
     */
    private boolean isAutoLogin = false;
    /**
     * A single shared instance, so showLoginGUI can cancel a pending close-and-start before it
     * fires.
     */
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
            startGame();

        }
    };
    /**
     * Both presenters receive this window as their view and call back into the contract methods
     * below.
     */
    private ContractLogin.IPresenter presenterLogin = new PresenterLogin(this);
    private ContractUserInfo.IPresenter presenterUserInfo = new PresenterUserInfo(this);

    public PopupWinLoginProcess() {
        super();
        initView();
    }

    private void initView() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // No Activity is passed in, so the layout is inflated with the application context.
        LayoutInflater inflater = LayoutInflater.from(SDKContext.getApplication());
        View view = inflater.inflate(SDKResUtil.getLayout("coral_win_login_process"), null);
        tvUserTips = (TextView) view.findViewById(SDKResUtil.getId("tv_userTips"));
        btnSwitchAccount = (Button) view.findViewById(SDKResUtil.getId("btn_switchAccount"));
        btnSwitchAccount.setOnClickListener(this);
        setContentView(view);
    }

    public void show(ParamLogin paramLogin, CallbackLoginApi callback) {
        callbackLoginApi = callback;
        final String desc = paramLogin.getUserName() + "，欢迎回来";
        tvUserTips.setText(desc);
        // A current game activity is needed, because the banner is centered on its decor view
        // before the login request starts.
        showAtLocation(SDKContext.getCurrentGameActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        presenterLogin.doLogin(paramLogin);
    }

    public void doUserInfo(){
        presenterUserInfo.doUserInfo();
    }

    /**
     * Every getString call throws JSONException if its key is missing. That aborts the update of
     * the fresh user, which is then never set as current, and the failure path below opens the
     * login screen. optInt fields default to 0.
     */
    public void tokenLogin(){
        ApiManager.getInstance().doTokenLogin(new HeyHttpUtils.CallBack() {
            @Override
            public void onRequestSuccess(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    // The current user object is updated in place and is registered again through
                    // setCurrentUser only once every field has been read. The token stored is the
                    // saved login token, not a value from this response.
                    User user = CoralUser.getCurrentUser();
                    user.setUserName(object.getJSONObject("data").getString("username"));
                    user.setRealName(object.getJSONObject("data").getString("realName"));
                    user.setUserId(object.getJSONObject("data").getString("userId"));
                    user.setCoralCoin(object.getJSONObject("data").optInt("coralCoin", 0));
                    user.setGrowthValue(object.getJSONObject("data").optInt("growthValue", 0));
                    user.setUserLevel(object.getJSONObject("data").optInt("userLevel", 0));
                    user.setRedeemPoints(object.getJSONObject("data").optInt("redeemPoints", 0));
                    user.setUid(object.getJSONObject("data").getString("uid"));
                    user.setNickName(object.getJSONObject("data").getString("nickname"));
                    user.setIdCard(object.getJSONObject("data").getString("idCard"));
                    user.setPhoneNumber(object.getJSONObject("data").getString("phone"));
                    user.setToken(CoralUser.getLoginToken());
                    // Any nonzero couponSwitch turns the voucher feature on; a missing field
                    // counts as 0 and turns it off.
                    CorlalCoupon.setVoucherFunctionFlag(object.getJSONObject("data").optInt("couponSwitch", 0) != 0);
                    CoralSDK.setRealNameRegister(object.getJSONObject("data").optInt("realNameRegister", 0));
                    CoralSDK.setRealNameVerifyState(object.getJSONObject("data").optInt("realNameVerifyState", 0));
                    CoralUser.setCurrentUser(user);
                    // A fixed 500 delay is used here, not the computed minimum, before dismissTask
                    // closes the banner and calls startGame.
                    dismissDelay(500);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A data object that cannot be read takes the failure path, with state -2.
                    ErrorInfo errorInfo = new ErrorInfo();
                    errorInfo.setStateCode(ResponseJsonUtils.CODE_LOCAL_JSON_PARSE_ERROR);
                    onRequestFailure(errorInfo);
                }

            }
            @Override
            public void onRequestFailure(ErrorInfo error) {
                LogUtils.e("token登录失败");
                // 30011/30013 already ask the player to log in again (HeyHttpUtils.doSpecial). Any
                // other failure opens the login screen, as a failed auto login does.
                if (error.getStateCode() != ResponseJsonUtils.CODE_SPECIAL_TOKEN1_STATE_CODE && error.getStateCode() != ResponseJsonUtils.CODE_SPECIAL_TOKEN_STATE_CODE) {
                    ToastUtils.showLong(error.getTipMessage());
                    showLoginGUI();
                }
            }

        });
    }

    public void showAutoLogin(ParamLogin paramLogin) {
        isAutoLogin = true;
        // Only the auto-login path makes the switch-account button visible. callbackLoginApi is
        // null here, so no caller hears of success or failure.
        btnSwitchAccount.setVisibility(View.VISIBLE);
        show(paramLogin, null);
    }

    public void showOnly() {
        // Clears the switch flag and skips the login request, greets the stored current user and
        // goes straight to the user-info request.
        CoralSDK.setHasSwitchOpt(false);
        final String desc = CoralUser.getCurrentUser().getUserName() + "，欢迎回来";
        tvUserTips.setText(desc);
        showAtLocation(SDKContext.getCurrentGameActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        doUserInfo();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void dismissDelay(long delayTime){
        handler.postDelayed(dismissTask, delayTime);
    }

    @Override
    public void onClick(View v) {
        // Switching acts only while logged in: it closes HeartTask, clears the current user and
        // sets the switch flag before opening the login screen.
        if(CoralUser.isLogin()){
            HeartTask.close();
            CoralUser.setCurrentUser(null);
            CoralSDK.setHasSwitchOpt(true);
            showLoginGUI();
        }

    }

    private void showLoginGUI(){
        // The pending dismissTask is removed first so that startGame cannot run after the player
        // has been sent to the login screen.
        handler.removeCallbacks(dismissTask);
        dismiss();
        AtyLoginRegister.actionStart(SDKContext.getCurrentGameActivity());
    }

    @Override
    public void onUserInfoSuccessed() {
        long loginRequestConsumeTime = presenterLogin.getApiRequestConsumeTime();
        long userInfoRequestConsumeTime = presenterUserInfo.getApiRequestConsumeTime();

        long sumTime = loginRequestConsumeTime + userInfoRequestConsumeTime;
        long dismissDelayTime = KEEP_GUI_MIN_TIME;
        // Example: a login of 300 plus user info of 200 gives 500, so the banner waits 500 more. A
        // sum of 1500 still waits the full 1000, because the default is KEEP_GUI_MIN_TIME and not
        // zero.
        if(sumTime < KEEP_GUI_MIN_TIME){
            dismissDelayTime = KEEP_GUI_MIN_TIME - sumTime;
        }
        dismissDelay(dismissDelayTime);
    }

    public void startGame() {
        // Success is reported first; after that, dialogTips can stop the real-name and phone
        // checks from running.
        if(callbackLoginApi != null) {
            callbackLoginApi.onLoginSuccessed();
        }

        int state = CoralSDK.getRealNameRegister();
        int verifyState = CoralSDK.getRealNameVerifyState();
        if(HeyHttpUtils.dialogTips){
            return;
        }
        LogUtils.i("实名认证开关" + state);
        LogUtils.i("实名认证状态" + verifyState);
        // Switch 0 goes to the phone check. Switch 1 with verify state 0 or 3 shows the real-name
        // prompt, forced only when getTimeSwitch() is 2, and any other verify state goes to the
        // phone check. Any other switch value does nothing further.
        switch (state) {
            case 0:
                //关闭状态
                checkBindPhone(0);
                break;

            case 1:
                //开启状态
                if ((verifyState == 0) || (verifyState == 3)) {
                    //未认证跳转至实名认证页面
                    checkAuthenticationTip(CoralSDK.getTimeSwitch() == 2);
                } else {
                    checkBindPhone(0);
                }
                break;
        }

    }

    @Override
    public void onUserInfoFailure(String reason) {
        ToastUtils.showLong(reason);
        // The banner closes after the full KEEP_GUI_MIN_TIME, but the caller hears of the failure
        // at once, with state code 0, before the banner closes.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if(isAutoLogin){
                    showLoginGUI();
                }else {
                    dismiss();
                }
            }
        }, KEEP_GUI_MIN_TIME);
        if (callbackLoginApi != null) {
            callbackLoginApi.onLoginFailure(0, reason);
        }
    }

    @Override
    public void onLoginSuccessed() {
        doUserInfo();
    }

    @Override
    public long getUIKeepTime() {
        return KEEP_GUI_MIN_TIME;
    }

    @Override
    public void onLoginFailure(final int stateCode, final String reason) {
        ToastUtils.showLong(reason);

        long loginRequestConsumeTime = presenterLogin.getApiRequestConsumeTime();
        long delayShowTime = KEEP_GUI_MIN_TIME;
        // Example: a login that took 250 leaves the banner up for 750 more, while 1200 gives the
        // full 1000.
        if(loginRequestConsumeTime < KEEP_GUI_MIN_TIME){
            delayShowTime = KEEP_GUI_MIN_TIME - loginRequestConsumeTime;
        }

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if(isAutoLogin){
                    showLoginGUI();
                }else{
                    dismiss();
                }
                // Unlike a user-info failure, this failure reaches the caller only after the
                // banner has closed or been replaced, and it keeps the original state code.
                if(callbackLoginApi != null) {
                    callbackLoginApi.onLoginFailure(stateCode, reason);
                }
            }
        }, delayShowTime);
    }

    @Override
    public void showBindPhoneTip() {
        CoralUser.showBindPhoneTip();
    }

    @Override
    public void showAuthenticationTip(boolean isForce) {
        CoralUser.showAuthenticationDialog(isForce, true);
    }

    private void checkBindPhone(long delayTime){
        // If a phone-binding prompt is needed it replaces the post-login step. Otherwise
        // afterLoginSuccessedOperation is posted to the UI thread after delayTime, which startGame
        // passes as 0.
        if(CoralUser.isNeedShowBindPhoneTip()){
                showBindPhoneTip();
        }else {
            LogUtils.e("登录。。。");

            //延迟执行逻辑
            HandlerUtil.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    CoralUser.afterLoginSuccessedOperation();
                }
            }, delayTime);

        }
    }

    private void checkAuthenticationTip(boolean isForce){
        // Both branches pass isForce on unchanged.
        if (isForce) {
            showAuthenticationTip(true);

        } else {
            showAuthenticationTip(false);

        }

    }

    public interface CallbackLoginApi{
        void onLoginSuccessed();
        void onLoginFailure(final int stateCode, final String reason);
    }
}
