/*
 * Shows one content item fetched from the server and lets a logged-in user add or remove it as a
 * favourite in the local store. initData reads the id and content type from the intent, looks up
 * an existing favourite with hasSaved, then calls loadData. getUrl picks the endpoint by content
 * type, and the response fills contentObj and attaches. setWidget then renders the title,
 * subtitle, HTML body and attachment links. The favourite button's text follows the favor field,
 * which widgetClick keeps in step with the stored record.
 */
package com.fenvovan.ldez.activities;

import android.database.DatabaseUtils;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.application.CustomApplication;
import com.fenvovan.ldez.bases.BaseActivity;
import com.fenvovan.ldez.model.ContentType;
import com.fenvovan.ldez.model.MyFavor;
import com.fenvovan.ldez.model.User;
import com.fenvovan.ldez.utils.Config;
import com.fenvovan.ldez.utils.Utils;

import java.io.File;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class ContentDetailActivity extends BaseActivity {

	@BindView(id = R.id.subject)
	private TextView subject;

	@BindView(id = R.id.subtitle)
	private TextView subtitle;

	@BindView(id = R.id.content)
	private WebView content;

	@BindView(id = R.id.attachTv)
	private TextView attachTv;

	/**
	 * Null when nobody is logged in; hasSaved is then skipped and setWidget hides the favourite
	 * button.
	 */
	private User user;

	private String contentId;

	/**
	 * Stays an empty object until a successful response replaces it with the "content" object.
	 */
	private JSONObject contentObj = new JSONObject();

	private JSONArray attaches;

	private ContentType contentType;

	private MyFavor favor;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_content_detail);
	}

	@Override
	public void initData() {
		super.initData();
		title_tv.setText("内容详情");
		user = ((CustomApplication) getApplication()).getCurrentUser();

		contentId = getIntent().getStringExtra("ContentId");
		// A missing extra gives ordinal 0, the first ContentType constant. The same ordinal is
		// what hasSaved matches and what a saved favourite stores.
		contentType = ContentType.values()[getIntent().getIntExtra("ContentType", 0)];

		String title = getIntent().getStringExtra("title");
		if (title != null)
			title_tv.setText(title);

		if (user != null)
			hasSaved();

		loadData();

	}

	public void hasSaved() {
		// The id is escaped as a quoted SQL literal and the type is matched by ordinal, so a
		// favourite saved under another type is not found. For example, id 42 with ordinal 2
		// gives: contentId = '42' and contentType = 2.
		String iwhere = String.format("contentId = %s and contentType = %d",
				DatabaseUtils.sqlEscapeString(String.valueOf(contentId)), contentType.ordinal());
		List<MyFavor> favors = Config.db.findAllByWhere(MyFavor.class, iwhere);
		// Only the first match is kept; with no match, favor keeps its current value.
		if (favors != null && favors.size() != 0)
			favor = favors.get(0);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.title_operation1:
			if (user == null) {
				ViewInject.toast("请先登录才能添加收藏！");
				return;
			}
			// An existing favourite is deleted and favor is cleared, so the next click saves a new
			// one.
			if (favor != null) {
				Config.db.delete(favor);
				title_operation1.setText("添加收藏");
				favor = null;
				ViewInject.toast("已取消收藏");
			} else {
				// The new record takes its title, date and thumbnail from the loaded contentObj.
				MyFavor f = new MyFavor();
				f.setSubject(contentObj.getString("title"));
				f.setCreateDate(Utils.str2DateStr(contentObj));
				f.setContentId(contentId);
				f.setThumb(contentObj.getString("thumb_name"));
				f.setContentType(contentType.ordinal());
				Config.db.save(f);
				// reload the stored record so the next click can remove it
				hasSaved();
				title_operation1.setText("取消收藏");
				ViewInject.toast("收藏成功");
			}
			break;

		default:
			break;
		}
	}

	public void loadData() {

		String url = getUrl();

		new KJHttp.Builder().url(Config.HOST + url).callback(new HttpCallBack() {

			@Override
			public void onSuccess(String t) {

				// The response is read as an object holding a "content" object and an "attaches"
				// array, which may be absent. setWidget runs only after both fields are assigned.
				JSONObject ret = JSON.parseObject(t);
				contentObj = ret.getJSONObject("content");
				attaches = ret.getJSONArray("attaches");
				setWidget();

			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				ViewInject.toast("发生错误！");
				super.onFailure(errorNo, strMsg);
			}
		}).request();
	}

	/**
	 * Returns the relative path that loadData appends to Config.HOST. Content, ContentDetail and
	 * any unlisted constant share "content?id="; for example, OpennessRule with id 7 gives
	 * "OpennessRule?id=7".
	 */
	public String getUrl() {
		String result = "";
		switch (contentType) {

		case Content:
		case ContentDetail:
			result = "content?id=" + contentId;
			break;

		case OpennessContent:
			result = "opennessContent?id=" + contentId;
			break;

		case OpennessAnnualReport:
			result = "OpennessAnnualReport?id=" + contentId;
			break;

		case OpennessRule:
			result = "OpennessRule?id=" + contentId;
			break;

		case OpennessRequest:
			result = "OpennessRequest?id=" + contentId;
			break;

		case OpennessGuide:
			result = "OpennessGuide?id=" + contentId;
			break;

		case Resource:
			result = "ContentResource?id=" + contentId;
			break;

		default:
			result = "content?id=" + contentId;
			break;
		}
		return result;
	}

	public void setWidget() {
		
		// The settings are applied on each successful load, before the body is loaded into the
		// view.
		WebSettings settings = content.getSettings();
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setJavaScriptEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		content.setWebViewClient(new WebViewClient());

		String title = contentObj.getString("title");

		subject.setText(title);

		// Date, views and the trimmed copy_from (source).
		subtitle.setText(String.format("发布时间：%s  浏览：%d  来源：%s",
				Utils.str2DateStrDetail(contentObj), contentObj.getIntValue("views"),
				StringUtils.trimToEmpty(contentObj.getString("copy_from"))));

		content.loadData(
				Utils.getWebViewData(contentObj.getString("body")), "text/html; charset=UTF-8", null);

		// LinkMovementMethod is what lets the click spans react to taps. Without an attaches
		// array, the view is left untouched.
		if (attaches != null) {
			attachTv.setText(getSpan(attaches));
			attachTv.setMovementMethod(new LinkMovementMethod());
		}

		title_operation1.setVisibility(user == null ? View.GONE : View.VISIBLE);

		if (favor != null)
			title_operation1.setText("取消收藏");
		else
			title_operation1.setText("添加收藏");

	}

	/**
	 * Builds one line per attachment, labelled "name(size)", with a download click span over the
	 * label only.
	 */
	private SpannableStringBuilder getSpan(JSONArray attlist) {

		SpannableStringBuilder text = new SpannableStringBuilder();
		for (int i = 0; i < attlist.size(); i++) {
			JSONObject att = attlist.getJSONObject(i);
			// getName keeps the last path segment of real_name. That name is both the label and
			// the local file name under Config.FILE_PATH + "/files/".
			String fileName = new File(att.getString("real_name")).getName();
			long fileLength = att.getLongValue("file_size");
			String attachName = String.format("%s(%s)", fileName, Utils.getFileLength(fileLength));
			text.append(attachName);
			String fullPath = Config.FILE_PATH + "/files/" + fileName;
			// The span runs from where the label starts to the end of the text. With 11 characters
			// already present and a 10-character label, it covers 11 to 21, leaving the newline
			// outside.
			text.setSpan(Utils.getDownLoadClickSpan(aty, fullPath, fileName, fileLength, att.getString("url")),
					text.length() - attachName.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			text.append("\n");
		}

		return text;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key first steps back through the WebView's history and only leaves the activity
		// when there is none.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && content.canGoBack()) {
			content.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
