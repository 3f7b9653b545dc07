/*
 * Shows one collection item: its title, start and end dates, the replies already posted, and an
 * HTML body in a WebView. Data arrive from a single GET keyed by the Intent's "id"; loadData
 * fetches them and setWidget fills the views. The title-bar button opens a dialog whose inputs
 * submitReply posts as JSON with the app's Authorization header. The dialog itself then changes
 * into a progress, success or error state. The back key first walks the WebView's own history
 * before leaving the screen.
 */
package com.fenvovan.ldez.activities;

import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.adapter.ReplyListAdapter;
import com.fenvovan.ldez.application.CustomApplication;
import com.fenvovan.ldez.model.MyListView;
import com.fenvovan.ldez.model.User;
import com.fenvovan.ldez.utils.Config;
import com.fenvovan.ldez.utils.Utils;
import com.fenvovan.ldez.utils.ViewFindUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

public class InteractionCollectDetailActivity extends KJActivity {

	@BindView(id = R.id.title_tv)
	protected TextView title_tv;
	@BindView(id = R.id.subject)
	private TextView subject;
	@BindView(click = true, id = R.id.title_back)
	protected TextView title_back;
	@BindView(click = true, id = R.id.title_operation1)
	protected TextView title_operation1;
	@BindView(id = R.id.copyFrom)
	private TextView copyFrom;
	@BindView(id = R.id.overTime)
	private TextView overTime;
	@BindView(id = R.id.overTxt)
	private TextView overTxt;
	@BindView(id = R.id.listView)
	private MyListView listView;
	@BindView(id = R.id.reply_tv)
	private TextView reply_tv;
	@BindView(id = R.id.content)
	private WebView content;
	@BindView(id = R.id.scrollView)
	private ScrollView scrollView;
	@BindView(id = R.id.waiting)
	private ImageView waiting;
	private AnimationDrawable drawable;
	private String contentId;
	/**
	 * Starts as an empty object and is replaced by the collDetail object of the response.
	 * arrayFeedBack stays null until a load succeeds.
	 */
	private JSONObject contentObj = new JSONObject();
	private CustomApplication app;
	private User user;
	private JSONArray arrayFeedBack;
	private ReplyListAdapter adapter;
	private LayoutInflater inflater;
	/**
	 * Backs the reply adapter. It grows on each setWidget call and is never cleared.
	 */
	private List<JSONObject> list = new ArrayList<JSONObject>();

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_incollect_detail);
	}

	@Override
	public void initData() {
		super.initData();
		// showMsgDialog needs this inflater, so it must be set before the title-bar button can be
		// used.
		inflater = this.getLayoutInflater();
		title_tv.setText("征集详情");
		title_operation1.setVisibility(View.VISIBLE);
		title_operation1.setText("留言");
		app = (CustomApplication) getApplication();
		// contentId has to be set before loadData, which builds the request path from it.
		contentId = getIntent().getStringExtra("id");
		loadData();
	}

	@Override
	public void widgetClick(View v) {
		// Only the two views bound with click = true reach this method.
		if (v.getId() == R.id.title_back) {
			finish();
		} else if (v.getId() == R.id.title_operation1) {
			showMsgDialog();
		}
	}

	public void showMsgDialog() {
		View dialogView = inflater.inflate(R.layout.dialog_reply_layout, null);
		final EditText contact = ViewFindUtils.find(dialogView, R.id.contact);
		final EditText cellphone = ViewFindUtils.find(dialogView, R.id.cellphone);
		final EditText email = ViewFindUtils.find(dialogView, R.id.email);
		// This local EditText hides the WebView field of the same name, so content inside the
		// listener below means the message box.
		final EditText content = ViewFindUtils.find(dialogView, R.id.content);

		SweetAlertDialog sD = new SweetAlertDialog(this, 6)//
				.setCustomView(dialogView)//
				.showTitle(false)//
				.showCancelButton(true)//
				.setConfirmText("发言")//
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sD) {
						// Each input is trimmed and run through Utils.string2UTF8 before sending.
						// The dialog itself is handed on so that submitReply can reuse it.
						String strContent = Utils.string2UTF8(content.getText().toString().trim());
						String strContact = Utils.string2UTF8(contact.getText().toString().trim());
						String strCellphone = Utils.string2UTF8(cellphone.getText().toString().trim());
						String strEmail = Utils.string2UTF8(email.getText().toString().trim());
						submitReply(strContent, strContact, strCellphone, strEmail, sD);
					}
				});
		sD.show();
	}

	public void submitReply(String strContent, String strContact, String strCellphone, String strEmail,
			SweetAlertDialog sD) {
		// Hiding both buttons while the request runs keeps the user from submitting the same reply
		// twice.
		sD.changeAlertType(SweetAlertDialog.PROGRESS_TYPE).showTitle(true).setTitleText(R.string.requesting)
				.showConfirmButton(false).showCancelButton(false);

		String path = "api/PostInteractionColl";
		JSONObject jo = new JSONObject();
		jo.put("id", contentId);
		jo.put("name", strContact);
		jo.put("phone", strCellphone);
		jo.put("email", strEmail);
		jo.put("body", strContent);
		// Unix time in seconds
		jo.put("sendTime", System.currentTimeMillis() / 1000L);

		HttpParams httpParams = new HttpParams();
		// The write goes to Config.SERVER with the app's auth token, while loadData reads from
		// Config.HOST without one.
		httpParams.putHeaders("Authorization", app.getAuth());
		httpParams.putJsonParams(jo.toJSONString());

		new KJHttp.Builder().url(Config.SERVER + path).httpMethod(1).contentType(1)
				.params(httpParams).callback(new HttpCallBack() {

					@Override
					public void onSuccess(String t) {
						JSON.parseObject(t);
						// On success the same dialog changes to the success type, and its confirm
						// button now only dismisses it.
						sD.changeAlertType(SweetAlertDialog.SUCCESS_TYPE).showTitle(false).setContentText("留言成功")
								.setConfirmText("确认")
								.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sweetAlertDialog) {
										sweetAlertDialog.dismissWithAnimation();
									}
								});
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						// This replaces the confirm listener set in showMsgDialog, so confirming
						// after an error closes the dialog instead of resubmitting.
						sD.setTitleText(R.string.fail_operation).setContentText(Utils.failMessage(strMsg))
								.showContentText(true).setConfirmText("确认")
								.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sweetAlertDialog) {
										sweetAlertDialog.dismissWithAnimation();
									}
								}).changeAlertType(SweetAlertDialog.ERROR_TYPE);
					}

				}).request();

	}

	public void loadData() {
		String path = "InteractionColl?id=" + contentId;
		// The spinner is shown while the request runs and is hidden again in both callbacks.
		waiting.setVisibility(View.VISIBLE);
		drawable = (AnimationDrawable) waiting.getDrawable();
		drawable.start();

		new KJHttp.Builder().url(Config.HOST + path).//
				callback(new HttpCallBack() {
					@Override
					public void onSuccess(String result) {
						waiting.setVisibility(View.GONE);
						drawable.stop();
						JSONObject jo = JSON.parseObject(result);
						// The response must carry collDetail and feedBack, since setWidget reads
						// both without further checks.
						contentObj = jo.getJSONObject("collDetail");
						arrayFeedBack = jo.getJSONArray("feedBack");
						setWidget();
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						waiting.setVisibility(View.GONE);
						drawable.stop();
						super.onFailure(errorNo, strMsg);
					}
				}).request();
	}

	public void setWidget() {

		scrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		WebSettings webSettings = content.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// A plain WebViewClient keeps followed links inside this WebView, which is what lets
		// onKeyDown step back through them.
		content.setWebViewClient(new WebViewClient());

		String strSubject = contentObj.getString("title");
		subject.setText(strSubject);

		Config.YEAR.format(Utils.str2Date(contentObj));
		
		// dates are stored as Unix seconds
		Date collectIssueTime = new Date(contentObj.getLongValue("startdate") * 1000L);
		Date collectOverTime = new Date(contentObj.getLongValue("overdate") * 1000L);
		
		String strCollectIssueTime = Config.YEAR.format(collectIssueTime);
		String strCollectOverTime = Config.YEAR.format(collectOverTime);
		copyFrom.setText("征集开始日期：" + strCollectIssueTime);
		overTime.setText("征集结束日期：" + strCollectOverTime);

		// The reply header and list are made visible only when at least one reply exists.
		if (!arrayFeedBack.isEmpty()) {
			reply_tv.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			for (int i = 0; i < arrayFeedBack.size(); i++) {
				list.add(arrayFeedBack.getJSONObject(i));
			}
			adapter = new ReplyListAdapter(this, list);
			listView.setAdapter(adapter);
		}

		String htmlData = Utils.getWebViewData(contentObj.getString("body"));
		// The charset is given in the MIME type so that the UTF-8 body renders correctly, and the
		// encoding argument is left null.
		content.loadData(htmlData, "text/html; charset=UTF-8", null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// While the WebView has pages to go back to, Back steps through them and consumes the
			// event. Only then does the default handling close the activity.
			if (content.canGoBack()) {
				content.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
