/*
 * Displays the signed-in user's profile and offers editing and logout. The user object is taken
 * from the application in initData, and setData copies its fields into the bound views both on
 * start and after the edit screen returns RESULT_OK. Logout asks for confirmation, then deletes
 * the stored user, clears the application's user and Config.db, and replaces this screen with
 * HomeActivity.
 */
package com.fenvovan.ldez.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fenvovan.ldez.R;
import com.fenvovan.ldez.application.CustomApplication;
import com.fenvovan.ldez.bases.BaseActivity;
import com.fenvovan.ldez.model.User;
import com.fenvovan.ldez.utils.Config;

import org.kymjs.kjframe.ui.BindView;

/**
 * 我的 Activity
 */
public class MyActivity extends BaseActivity {

    /**
     * Used as the request code when the edit screen is launched, and checked again in
     * onActivityResult.
     */
    public static final int RESULT_REFRESH_USER = 0x100;

    /**
     * The click flag on BindView sends taps on this button, and on logout below, to widgetClick.
     */
    @BindView(id = R.id.editButton, click = true)
    private Button editButton;

    @BindView(id = R.id.logout, click = true)
    private Button logout;

    @BindView(id = R.id.avatar)
    private ImageView avatar;

    @BindView(id = R.id.name)
    private TextView name;

    @BindView(id = R.id.nickname)
    private TextView nickname;

    @BindView(id = R.id.sex)
    private TextView sex;

    @BindView(id = R.id.mobile)
    private TextView mobile;

    @BindView(id = R.id.email)
    private TextView email;

    private User user;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_my);
    }

    @Override
    public void initData() {
        super.initData();
        user = ((CustomApplication) getApplication()).getCurrentUser();
        title_tv.setText("我的");
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setData();
    }

    private void setData(){
        name.setText(user.getName());
        nickname.setText(user.getNickname());
        // Gender code 1 shows 男, 2 shows 女, and any other value shows 保密.
        sex.setText(user.getGender() == 1 ? "男" : user.getGender() == 2 ? "女" : "保密");
        mobile.setText(user.getPhone());
        email.setText(user.getEmail());
    }

    @Override
    public void widgetClick(View v) {

        switch (v.getId()) {
            case R.id.editButton:
                {
                    Intent intent = new Intent(MyActivity.this, ProfileEditActivity.class);
                    startActivityForResult(intent, RESULT_REFRESH_USER);
                }
                break;
            case R.id.logout:
            {
                final MyActivity tmpAty = this;
                // The account is cleared only after the user confirms in the warning dialog;
                // cancelling leaves everything as it was.
                SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("提示").setContentText("确认要退出登录吗？").showCancelButton(true).setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismiss();
                    // 退出当前帐号
                    Config.userDB.delete(tmpAty.user);
                    ((CustomApplication) getApplication()).setUser(null);
                    // Config.db is cleared after the user record is deleted, so the user data is
                    // gone before HomeActivity opens.
                    Config.db = null;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("login", false);
                    // skipActivity is used with "login" set to false, so HomeActivity opens in a
                    // logged-out state.
                    tmpAty.skipActivity(HomeActivity.class, bundle);

                });
                sd.show();

            }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to RESULT_REFRESH_USER redraws the fields, which are read again
        // from the user object held since initData.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_REFRESH_USER:
                    setData();
                    break;
            }
        }

    }
}
