/*
 * Lets the signed-in user edit their name, gender, phone and email. The fields are prefilled from
 * the application's current user, and the whole form is sent to the server in one request.
 * initWidget reads the user that initData stored, so it relies on initData running first. On
 * success, the same values are copied into the local user object, RESULT_OK is returned and the
 * screen closes. On failure, the progress dialog turns into an error dialog and the screen stays
 * open.
 */
package com.fenvovan.ldez.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.utils.Config;
import com.fenvovan.ldez.application.CustomApplication;
import com.fenvovan.ldez.bases.BaseActivity;
import com.fenvovan.ldez.model.User;
import com.fenvovan.ldez.utils.Utils;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class ProfileEditActivity extends BaseActivity {

	@BindView(id = R.id.name)
	private EditText name;
	@BindView(id = R.id.sex)
	private MaterialSpinner sex;
	@BindView(id = R.id.mobile)
	private EditText mobile;
	@BindView(id = R.id.email)
	private EditText email;
	@BindView(id = R.id.submit, click = true)
	private Button submit;

	private User user;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_profile_edit);
	}

	@Override
	public void initData() {
		super.initData();
		user = ((CustomApplication) getApplication()).getCurrentUser();
		title_tv.setText("编辑资料");
	}

	@Override
	public void initWidget() {
		super.initWidget();
		name.setText(user.getName());
		// The item index doubles as the gender code sent to the server: 0 is 保密, 1 is 男 and 2 is
		// 女.
		sex.setItems("保密", "男", "女");
		mobile.setText(user.getPhone());
		email.setText(user.getEmail());

		// Only codes 0 to 2 select an item, so a stored gender such as 3 or -1 leaves the spinner
		// at its default selection.
		if (user.getGender() >= 0 && user.getGender() <= 2)
			sex.setSelectedIndex(user.getGender());
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			doSubmit();
			break;
		}
	}

	public void doSubmit() {
		// Declared final so the callback can later dismiss it or turn it into an error dialog.
		final SweetAlertDialog dialog = new SweetAlertDialog(aty, SweetAlertDialog.PROGRESS_TYPE).setTitleText(R.string.requesting).showTitle(true);
		dialog.show();

		HttpParams params = new HttpParams();
		params.put("name", name.getText().toString().trim());
		params.put("phone", mobile.getText().toString().trim());
		params.put("email", email.getText().toString().trim());
		params.put("gender", sex.getSelectedIndex());
		params.put("sessionKey", user.getSession_key());

		// form content type, PUT request
		new KJHttp.Builder().url(Config.HOST + "SiteAccount").params(params).contentType(0).httpMethod(2)
				.callback(new HttpCallBack() {
					@Override
					public void onSuccess(String json) {
						// The widgets are read again with the same trimming, so the local user
						// gets the values that were sent unless the fields change while the
						// request is pending.
						user.setGender(sex.getSelectedIndex());
						user.setName(name.getText().toString().trim());
						user.setPhone(mobile.getText().toString().trim());
						user.setEmail(email.getText().toString().trim());
						ViewInject.toast("信息保存成功！");
						dialog.dismiss();
						// Tells the calling screen that the profile was changed.
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						// The dialog is kept and switched to the error type showing
						// Utils.failMessage(strMsg), and the activity is not finished, so the user
						// can correct the form and submit again.
						dialog.setTitleText(R.string.fail_operation).setContentText(Utils.failMessage(strMsg)).showContentText(true).changeAlertType(SweetAlertDialog.ERROR_TYPE);
					}
				}).request();
	}
}
