/*
 * Collects a complaint or report (name, ID card number, phone, subject, content and a department)
 * and posts it to the server's jsonSupervision endpoint. On start, initData loads the department
 * list from two chained GET requests (type=1, then type=2) into two parallel lists and only then
 * fills the spinner. On submit, widgetClick validates the fields in a fixed order, and doSubmit
 * sends the form while one progress dialog reports the result. Confirming a successful submission
 * clears the form through doReset.
 */
package com.fenvovan.ldez.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.utils.Config;
import com.fenvovan.ldez.application.CustomApplication;
import com.fenvovan.ldez.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

public class MessageCreatFragment extends SupportFragment {		
	
	private CustomApplication app;
	private KJActivity aty;
	@BindView(id = R.id.contact)
	private EditText contact;
	@BindView(id = R.id.cellphone)
	private EditText cellphone;
	@BindView(id = R.id.subject)
	private EditText subject;
	@BindView(id = R.id.content)
	private EditText content;
	@BindView(id = R.id.idCard)
	private EditText idCard;
	@BindView(id = R.id.depart_spinner)
	private MaterialSpinner department_spinner;
	@BindView(id = R.id.waiting)
	private ImageView waiting;
	@BindView(click = true, id = R.id.submit)
	private TextView submit;
	@BindView(click = true, id = R.id.agree)
	private TextView agree;
	
	/**
	 * Names and ids are filled in step with each other, so index i in both lists is the same
	 * department; the spinner shows the names, and doSubmit uses the selected index to look up the
	 * id.
	 */
	private List<String> departmentNames = new ArrayList<String>();
	private List<String> departmentId = new ArrayList<String>();
	
	/**
	 * Notice text shown in a dialog when the agree view is clicked; it is display text only and
	 * plays no part in validation.
	 */
	private String agreeStr = "一、纪检监察机关举报网站受理范围：\n\n1. 对党组织、党员违反政治纪律、组织纪律、廉洁纪律、群众纪律、工作纪律、生活纪律等党的纪律行为的检举控告。\n\n2. 对监察对象（监察法规定的六类公职人员，下同）不依法履职，违反秉公用权、廉洁从政从业以及道德操守等规定，涉嫌贪污贿赂、滥用职权、玩忽职守、权力寻租、利益输送、徇私舞弊以及浪费国家资财等职务违法犯罪行为的检举控告。\n\n3. 党员对党纪处分或者纪律检查机关所作的其他处理不服，提出的申诉。\n\n4. 监察对象对监察机关涉及本人的处理决定不服，提出的申诉；被调查人及其近亲属对监察机关及其工作人员违反法律法规、侵害被调查人合法权益的行为，提出的申诉。\n\n5. 对原行政监察机关作出的政纪处分和其他处理决定不服未超过申请期限，提出的申诉。\n\n6. 对党风廉政建设和反腐败工作的批评建议。\n\n二、根据《中国共产党纪律检查机关控告申诉工作条例》、《中华人民共和国监察法》有关规定，检举、控告、申诉人在检举、控告、申诉活动中必须对所检举、控告、申诉的事实的真实性负责。接受调查、询问时，应如实提供情况和证据。如有诬陷、制造假证行为，必须承担纪律和法律责任。\n\n三、纪检监察机关提倡实名举报（请填写真实姓名、身份证号和准确联系方式等内容）。";
	
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_feedback, container, false);
	}
	
	@Override
	protected void initData() {
		// aty must be set before loadDepartmentInfo runs, because its failure dialog is built on
		// aty.
		aty = (KJActivity) getActivity();
		app = (CustomApplication) aty.getApplication();
		
		super.initData();
		loadDepartmentInfo();
	}

	@Override
	protected void initWidget(View root) {
		super.initWidget(root);
	}
		
	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.agree:
			View contentView = aty.getLayoutInflater().inflate(R.layout.alert_message, null);
			TextView textView = (TextView)contentView.findViewById(R.id.textView);
			textView.setText(agreeStr);
			// The dialog shows the inflated alert_message layout, which holds the notice text, and
			// has only a confirm button to close it.
			new SweetAlertDialog(aty, 6)
			.setTitleText("投诉举报须知")
			.showTitle(true)
			.setCustomView(contentView)
			.setConfirmText("确定")
			.showConfirmButton(true).show();
			break;
		case R.id.reset:
			doReset();
			break;
		case R.id.submit:
			String name = contact.getText().toString().trim();
			String phone = cellphone.getText().toString().trim();
			String subjectStr = subject.getText().toString().trim();
			String contentStr = content.getText().toString().trim();
			// Checks run in order: empty fields first, then the ID card number, then the phone
			// number. The first failing check shows a toast and returns, so doSubmit is reached
			// only when all three pass.
			if (hasEmptyInput()) {
				ViewInject.toast("请将信息填写完整!");
				return;
			}else if (!Pattern.matches("(^\\d{8}(0\\d|10|11|12)([0-2]\\d|30|31)\\d{3}$)|(^\\d{6}(18|19|20)\\d{2}(0\\d|10|11|12)([0-2]\\d|30|31)\\d{3}(\\d|X|x)$)", idCard.getText().toString())) {
				ViewInject.toast("请输入正确的身份证号码!");
				return;
			}else if (!Pattern.matches("^1([38][0-9]|4[579]|5[0-3,5-9]|6[6]|7[0135678]|9[89])\\d{8}$", cellphone.getText().toString())) { 
				ViewInject.toast("请输入正确的联系电话!");
				return;
			}
			doSubmit();
			break;
		}
	}
	
	/**
	 * Returns true if any of the five text fields is empty, or if no department is usable.
	 */
	public boolean hasEmptyInput() {
		boolean isEmpty = StringUtils.isEmpty(contact.getText().toString())
				|| StringUtils.isEmpty(subject.getText().toString())
				|| StringUtils.isEmpty(content.getText().toString())
				|| StringUtils.isEmpty(idCard.getText().toString()) 
				|| StringUtils.isEmpty(cellphone.getText().toString());
		// A negative spinner index or an empty id list counts as missing input; this keeps the
		// departmentId.get call in doSubmit from running with no valid index.
		if (department_spinner.getSelectedIndex() < 0 || departmentId.isEmpty()) {
			isEmpty = true;
		}
		return isEmpty;
	}

	public void doSubmit() {
		// This one progress dialog is later switched to the success or error type, so the user
		// sees a single dialog from request to result.
		final SweetAlertDialog dialog = new SweetAlertDialog(aty, SweetAlertDialog.PROGRESS_TYPE);
		dialog.setTitleText(R.string.requesting);
		dialog.showTitle(true);
		dialog.show();
			
		HttpParams params = new HttpParams();
		params.put("name", contact.getText().toString().trim());
		params.put("idcard", idCard.getText().toString().trim());
		params.put("phone", cellphone.getText().toString().trim());
		params.put("subject", subject.getText().toString().trim());
		params.put("message", content.getText().toString().trim());
		// The selected spinner position maps straight into departmentId, which relies on the
		// spinner items having the same order as departmentNames.
		params.put("branch_id", departmentId.get(department_spinner.getSelectedIndex()));
		new KJHttp.Builder()
		.url(Config.HOST + "jsonSupervision/")
		.params(params)
		.contentType(0)
		.httpMethod(1)
		.callback(new HttpCallBack() {

			@Override
			public void onSuccess(String t) {
				// The success text comes from the "msg" field of the JSON reply.
				JSONObject json = JSON.parseObject(t);
				dialog.setTitleText("提交成功")
				.showTitle(true)
				.setContentText(json.getString("msg"))
				.showContentText(true)
				.showConfirmButton(true)
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
						// The form is cleared only after the user confirms the success dialog.
						doReset();
					}
				})
				.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
				return;
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				// On failure the same dialog turns into an error dialog, with the message passed
				// through Utils.failMessage.
				dialog.setTitleText(R.string.fail_operation)
				.setContentText(Utils.failMessage(strMsg))
				.showContentText(true)
				.changeAlertType(SweetAlertDialog.ERROR_TYPE);
			}
		}).request();
	}

	public void doReset() {
		contact.setText("");
		subject.setText("");
		content.setText("");
		idCard.setText("");
		cellphone.setText("");
		contact.clearFocus();
		cellphone.clearFocus();
		subject.clearFocus();
		content.clearFocus();
		idCard.clearFocus();
		// Puts the spinner back on the first department instead of clearing the selection.
		department_spinner.setSelectedIndex(0);
	}

	/**
	 * Called only after both department requests have appended their entries, so the spinner gets
	 * the full combined list.
	 */
	public void iniDepartmentSpinner() {
		department_spinner.setItems(departmentNames);
		department_spinner.setSelectedIndex(0);
	}

	public void loadDepartmentInfo() {
		// Clearing first means a retry from the failure dialog starts from empty lists and does
		// not add the type=1 entries twice.
		departmentNames.clear();
		departmentId.clear();
		HttpParams params = new HttpParams();
		new KJHttp.Builder()
				.url(Config.HOST + "jsonBranch/?type=1")
				.params(params)
				.httpMethod(0)
				.useCache(true)
				.callback(new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						JSONObject json = JSON.parseObject(t);
						// Each element of "contents" supplies one name and one id, which are added
						// at the same index of the two lists.
						JSONArray contents = json.getJSONArray("contents");
						for (int i = 0; i < contents.size(); i++) {
							departmentNames.add(contents.getJSONObject(i).getString("name"));
							departmentId.add(contents.getJSONObject(i).getString("id"));
						}
						// The type=2 request starts only after the type=1 entries are in place, so
						// its entries come after them in both lists.
						loadCountry();
					}
					
					@Override
					public void onFailure(int errorNo, String strMsg) {
						new SweetAlertDialog(aty, SweetAlertDialog.ERROR_TYPE)
						.setTitleText(R.string.fail_operation)
						.setContentText("部门信息获取失败，是否重试？")
						.showContentText(true)
						.showConfirmButton(true)
						.showCancelButton(true)
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismiss();
								// Retry runs the whole load again, which clears both lists and
								// requests type=1 then type=2.
								loadDepartmentInfo();
							}
						})
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismissWithAnimation();
							}
						})
						.show();
					}
				}).request();
	}
	
	/**
	 * Second step of the department load: it appends the type=2 entries after the type=1 ones and
	 * then fills the spinner.
	 */
	private void loadCountry() {
		HttpParams params = new HttpParams();
		new KJHttp.Builder()
				.url(Config.HOST + "jsonBranch/?type=2")
				.params(params)
				.httpMethod(0)
				.useCache(true)
				.callback(new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						JSONObject json = JSON.parseObject(t);
						JSONArray contents = json.getJSONArray("contents");
						for (int i = 0; i < contents.size(); i++) {
							departmentNames.add(contents.getJSONObject(i).getString("name"));
							departmentId.add(contents.getJSONObject(i).getString("id"));
						}
						iniDepartmentSpinner();
					}
				}).request();
	}
	
}
