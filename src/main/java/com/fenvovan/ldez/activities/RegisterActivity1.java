/*
 * Holds the registration form and sends it to the server. A tap on submit only goes ahead when
 * user name and password are not blank. doRegister then shows a button-less progress dialog, trims
 * and posts all fields to Config.HOST + "Login/PostRegister", and reuses that same dialog for the
 * outcome. On success it is dismissed and the screen closes; on failure it turns into an error
 * dialog with the message from Utils.failMessage.
 */
package com.fenvovan.ldez.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fenvovan.ldez.R;
import com.fenvovan.ldez.bases.BaseActivity;
import com.fenvovan.ldez.utils.Config;
import com.fenvovan.ldez.utils.Utils;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.apache.commons.lang3.StringUtils;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 注册: sends the account fields to Login/PostRegister and goes back to the login screen.
 */
public class RegisterActivity1 extends BaseActivity {

	@BindView(id = R.id.userName)
	private EditText userName;
	@BindView(id = R.id.password)
	private EditText password;
	@BindView(id = R.id.nickname)
	private EditText nickname;
	@BindView(id = R.id.name)
	private EditText name;
	@BindView(id = R.id.mobile)
	private EditText mobile;
	@BindView(id = R.id.email)
	private EditText email;
	@BindView(id = R.id.sex)
	private MaterialSpinner sex;
	/**
	 * click = true sends taps on this button to widgetClick, which checks the id.
	 */
	@BindView(id = R.id.submit, click = true)
	private Button submit;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_register);
	}

	@Override
	public void initData() {
		super.initData();
		title_tv.setText("注册");
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// Index = gender code: 0 保密, 1 男, 2 女.
		sex.setItems("保密", "男", "女");
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// Only user name and password are required; isBlank also rejects whitespace-only input
			// such as "   ". The other fields may be empty and are then sent as empty strings.
			if (StringUtils.isBlank(userName.getText().toString()) || StringUtils.isBlank(password.getText().toString())) {
				ViewInject.toast("请将信息填写完整。。。");
			} else {
				doRegister();
			}
			break;
		}
	}

	public void doRegister() {
		// The dialog has no buttons, so it cannot be closed while the request runs; onFailure
		// later changes this same object instead of opening a new one.
		final SweetAlertDialog dialog = new SweetAlertDialog(aty, SweetAlertDialog.PROGRESS_TYPE).setTitleText("正在注册。。。");
		dialog.showCancelButton(false);
		dialog.showConfirmButton(false);
		dialog.show();

		HttpParams params = new HttpParams();
		// Every value is trimmed, the password included, so leading and trailing spaces never
		// reach the server.
		params.put("UserName", userName.getText().toString().trim());
		params.put("PassWord", password.getText().toString().trim());
		params.put("nickname", nickname.getText().toString().trim());
		params.put("name", name.getText().toString().trim());
		params.put("phone", mobile.getText().toString().trim());
		params.put("email", email.getText().toString().trim());
		// The selected index is sent as the gender code, so it depends on the item order set in
		// initWidget (index 2 means 女).
		params.put("gender", sex.getSelectedIndex());

		new KJHttp.Builder().url(Config.HOST + "Login/PostRegister").httpMethod(1).params(params)
				.callback(new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						dialog.dismiss();
						ViewInject.toast("注册成功");
						// Closing this activity returns to whichever screen opened it; the form is
						// not cleared first.
						finish();
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						// The progress dialog becomes an error dialog in place; its confirm button
						// only dismisses it, and the form keeps its input so the user can submit
						// again.
						dialog.setTitleText(R.string.fail_operation)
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
