/*
 * Edits the current user's nickname. The field is prefilled from CoralUser, and a clear icon shows
 * only while the field has text. Saving validates the trimmed text and sends it through
 * PresenterUpdateUserInfo. The checks run in order (empty, CheckTools.isNickNameOk, then emoji),
 * and the first failure shows a toast and stops. On success the fragment steps back through the
 * activity; on failure the presenter's message is shown.
 */
package com.garrorel.coralsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.garrorel.coralsdk.contract.ContractUpdateUserInfo;
import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.net.param.ParamUpdateUserInfo;
import com.garrorel.coralsdk.presenter.PresenterUpdateUserInfo;
import com.garrorel.coralsdk.utils.CheckTools;
import com.garrorel.coralsdk.utils.SDKResUtil;
import com.garrorel.coralsdk.utils.ToastUtils;

public class FrgUpdateUserInfo extends FrgUserCenterTitleBase implements View.OnClickListener, ContractUpdateUserInfo.IView {
    private EditText editNickName;
    private ImageView ivClearInput;
    private Button btnSave;
    private PresenterUpdateUserInfo presenterUpdateUserInfo = new PresenterUpdateUserInfo(this);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(SDKResUtil.getLayout(mActivity, "coral_fragment_update_user_info"), null);// 直接获取一个布局文件
        initView(view);
        return view;
    }

    private void initView(View view) {
        initTitle(view, "coral_modify_nickname",true);
        editNickName = (EditText) view.findViewById(SDKResUtil.getId("edit_nickName"));
        // The watcher is attached before ivClearInput is looked up. That works only because the
        // first text change, the setText at the end of initView, comes after the lookup.
        editNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ivClearInput.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        btnSave = (Button) view.findViewById(SDKResUtil.getId("btn_save"));
        btnSave.setOnClickListener(this);
        ivClearInput = (ImageView) view.findViewById(SDKResUtil.getId("iv_clearInput"));
        ivClearInput.setOnClickListener(this);
        // Setting the stored nickname fires afterTextChanged, which sets the clear icon's starting
        // visibility: visible for a non-empty name, gone for an empty one.
        editNickName.setText(CoralUser.getCurrentUser().getNickName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (v == btnSave) {
            onSaveBtnClicked();
        } else if (v == ivClearInput) {
            // Clearing the text fires the watcher too, which hides the clear icon.
            editNickName.setText("");
        }
    }

    private void onSaveBtnClicked() {
        // Trimming first means a name made only of spaces counts as empty, and the name that is
        // sent is the trimmed one.
        String newNickName = editNickName.getText().toString().trim();
        if (CheckTools.isNullOrEmpty(newNickName)) {
            ToastUtils.showShort( "新昵称不能为空!");
        } else if(!CheckTools.isNickNameOk(newNickName)){
            ToastUtils.showShort( "昵称字数不可超过12个");
        } else if (CheckTools.hasEmoji(newNickName)){
            ToastUtils.showShort("昵称不能包含emoji表情");
        }else {
            ParamUpdateUserInfo paramUpdateUserInfo  = new ParamUpdateUserInfo();
            paramUpdateUserInfo.setNickName(newNickName);
            presenterUpdateUserInfo.doUpdateUserInfo(paramUpdateUserInfo);
        }
    }

    @Override
    public void onUpdateUserInfoSuccess() {
        ToastUtils.showShort("修改成功!");
        // After a successful update the activity's back handling takes the user off this screen.
        mActivity.onBackPressed();
    }

    @Override
    public void onUpdateUserInfoFailure(String errorMsg) {
        ToastUtils.showShort(errorMsg);
    }
}
