/*
 * Shows the login form inside HomeActivity. It checks that both fields are filled, then posts the
 * trimmed credentials. On success it builds a User from the response's "account" object, stores it
 * in the application, marks the host as logged in, saves it through Config.userDB and opens a
 * per-user KJDB database. On failure the same progress dialog becomes an error dialog with a
 * confirm button.
 */
package com.fenvovan.ldez.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.activities.HomeActivity;
import com.fenvovan.ldez.activities.RegisterActivity1;
import com.fenvovan.ldez.application.CustomApplication;
import com.fenvovan.ldez.model.User;
import com.fenvovan.ldez.utils.Config;
import com.fenvovan.ldez.utils.Utils;

import java.text.MessageFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.ui.ViewInject;

public class LoginFragmnt extends SupportFragment {
    /**
     * Username and Password supply the credentials; both are trimmed before validation and before
     * sending.
     */
    @BindView(id = R.id.userName_login)
    private EditText Username;
    @BindView(id = R.id.password_login)
    private EditText Password;
    @BindView(id = R.id.login_layout)
    private View editView;
    /**
     * Bound with click enabled so the tap reaches widgetClick, which matches it by view id.
     */
    @BindView(id = R.id.registerButton, click = true)
    private TextView registerButton;
    @BindView(id = R.id.loginButton, click = true)
    private TextView loginButton;
    private CustomApplication app;
    private InputMethodManager manager;
    private HomeActivity aty;

    @BindView(id = R.id.title_tv)
    protected TextView title_tv;
    @BindView(id = R.id.title_back)
    protected View rl_back;
    @BindView(id = R.id.forget_pwd, click = true)
    private TextView forget_pwd;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_login, container, false);
    }

    @Override
    public void initData() {
        super.initData();
        // The host must be a HomeActivity: it supplies the application, setLogin and showActivity.
        aty = (HomeActivity) getActivity();
        app = (CustomApplication) aty.getApplication();
        title_tv.setText("登录");
        rl_back.setVisibility(View.GONE);
        manager = ((InputMethodManager) aty.getSystemService(
                Context.INPUT_METHOD_SERVICE));
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.loginButton:
                // Whitespace-only input counts as empty; otherwise doLogin receives the trimmed
                // values.
                if (hasEmptyLogInInfo()) {
                    ViewInject.toast("请将信息填写完整。。。");
                } else {
                    doLogin(Username.getText().toString().trim(), Password.getText().toString().trim());
                }
                break;
            case R.id.registerButton:
                aty.showActivity(RegisterActivity1.class);
                break;
        }

    }

    public boolean hasEmptyLogInInfo() {
        // trimToEmpty collapses padded input to a bare string, so "  " becomes "", and the method
        // returns true when either field ends up empty.
        String userName = StringUtils.trimToEmpty(Username.getText().toString());
        String password = StringUtils.trimToEmpty(Password.getText().toString());
        return StringUtils.isEmpty(userName) || StringUtils.isEmpty(password);
    }

    public void doLogin(String username, String pwd) {
        // The dialog shows neither cancel nor confirm buttons while the request runs. It is
        // dismissed on success or turned into an error dialog on failure.
        final SweetAlertDialog pDialog =
                new SweetAlertDialog(aty, SweetAlertDialog.PROGRESS_TYPE)
                        .setTitleText("正在登录。。。");
        pDialog.showCancelButton(false);
        pDialog.showConfirmButton(false);
        pDialog.show();
        // Credentials are sent as the form parameters UserName and PassWord, using method code 1.
        HttpParams params = new HttpParams();
        params.put("UserName", username);
        params.put("PassWord", pwd);
        new KJHttp.Builder()
                .url(Config.HOST + "Login/PostLogin")
                .httpMethod(1)
                .params(params)
                .callback(new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        // The toast fires before parsing. The body is expected to be a JSON object
                        // holding an "account" object.
                        ViewInject.toast("登录成功");
                        JSONObject json = JSON.parseObject(t);
                        JSONObject jsonAccount = json.getJSONObject("account");
                        User user = new User();
                        user.setName(jsonAccount.getString("name"));
                        user.setUsername(jsonAccount.getString("username"));
                        user.setNickname(jsonAccount.getString("nickname"));
                        user.setSession_key(jsonAccount.getString("session_key"));
                        user.setSite_id(jsonAccount.getString("site_id"));
                        user.setAccount_id(jsonAccount.getString("account_id"));
                        user.setEmail(jsonAccount.getString("email"));
                        user.setPhone(jsonAccount.getString("phone"));
                        // Gender comes from getIntValue, 0 when absent. The create and update
                        // dates are the device's time at login, not values from the server.
                        user.setGender(jsonAccount.getIntValue("gender"));
                        user.setCreate_date(new Date());
                        user.setUpdate_date(new Date());
                        pDialog.dismiss();
                        // Session state is set in this order: application user, host login flag,
                        // then the stored binding.
                        app.setUser(user);
                        aty.setLogin(true);
                        Config.userDB.saveBindId(user);
                        // MessageFormat substitutes the username as argument 0 into the
                        // Config.DBNAME pattern, so each account gets its own database.
                        Config.db = KJDB.create(aty, MessageFormat.format(Config.DBNAME, user.getUsername()));
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        // Reuses the progress dialog. It shows the failure text from
                        // Utils.failMessage, enables the confirm button, and switches to the error
                        // appearance; confirming dismisses it.
                        pDialog.setTitleText(R.string.fail_operation)
                                .setContentText(Utils.failMessage(strMsg))
                                .showContentText(true)
                                .showConfirmButton(true)
                                .setConfirmText("确定")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                })
                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    }
                }).request();
    }
}
