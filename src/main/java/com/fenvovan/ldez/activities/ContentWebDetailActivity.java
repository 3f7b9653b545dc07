/*
 * Shows a page in a WebView, loaded either from a URL or from an HTML string in the intent, as
 * chosen by the "isUrl" extra. initData reads the extras and calls iniWebView, which configures
 * the view, starts a waiting animation and loads the page. The WebViewClient stops the animation
 * when a page finishes. Downloads are handed to another app, and the title bar offers back
 * navigation and sharing of linkUrl.
 */
package com.fenvovan.ldez.activities;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fenvovan.ldez.R;
import com.fenvovan.ldez.bases.BaseActivity;
import com.fenvovan.ldez.utils.Utils;

import org.kymjs.kjframe.ui.BindView;

public class ContentWebDetailActivity extends BaseActivity {

	@BindView(id = R.id.content)
	private WebView content;

	@BindView(id = R.id.waiting)
	private ImageView waiting;

	private String title;
	/**
	 * True means linkUrl is read and loaded; false means webData is. The other field stays null.
	 */
	private boolean isUrl;

	private String webData;
	private String linkUrl;

	private AnimationDrawable drawable;

	private SweetAlertDialog dialog;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_web_detail);
	}

	@Override
	public void initData() {
		super.initData();

		title = getIntent().getStringExtra("title");
		if (title == null) {
			title = "详情";
		}

		title_tv.setText(title);

		isUrl = getIntent().getBooleanExtra("isUrl", false);

		if (isUrl) {
			linkUrl = getIntent().getStringExtra("linkUrl");
			// The share icon appears only for a non-empty link.
			if (linkUrl != null && linkUrl.length() != 0) {
				title_image.setVisibility(View.VISIBLE);
				title_image.setImageResource(R.drawable.icon_share);
			}
		} else {
			webData = getIntent().getStringExtra("webData");
		}

		iniWebView();
	}

	public void iniWebView() {

		WebSettings settings = content.getSettings();
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setBuiltInZoomControls(false);
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAppCacheMaxSize(8 * 1024 * 1024);
		settings.setAllowFileAccess(true);
		settings.setAppCacheEnabled(true);
		settings.setAppCachePath(getApplication().getCacheDir().getAbsolutePath());
		settings.setDatabaseEnabled(true);
		settings.setSavePassword(false);

		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		settings.setLoadWithOverviewMode(true);


		dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("数据加载中...")
				.showConfirmButton(false);

		content.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Only the first finished page stops the animation; later pages find the indicator
				// already hidden.
				if (waiting.getVisibility() == View.VISIBLE) {
					drawable.stop();
					waiting.setVisibility(View.GONE);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Returning false keeps every link loading inside this WebView.
				return false;
			}
		});

		content.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				// Download links are not fetched here; an ACTION_VIEW intent passes them to
				// whatever app handles them.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		// This must come before loading, because onPageFinished calls stop on drawable.
		waiting.setVisibility(View.VISIBLE);
		drawable = (AnimationDrawable) waiting.getDrawable();
		drawable.start();

		if (isUrl)
			loadWithUrl();
		else
			loadWithData();
	}

	private void loadWithUrl() {
		content.loadUrl(linkUrl);
	}

	private void loadWithData() {
		content.loadData(Utils.getWebViewData(webData), "text/html; charset=UTF-8", null);
	}

	@Override
	public void widgetClick(View v) {

		switch (v.getId()) {
		case R.id.title_back:
			// With no back history, the click does nothing. When the view is back on the starting
			// linkUrl, the activity closes instead of stepping back.
			if (content.canGoBack()) {

				if (linkUrl != null && linkUrl.equals(content.getUrl()))
					finish();
				else
					content.goBack();

			}
			break;

		case R.id.title_image:
			// linkUrl is non-empty here because the share icon is only made visible in that case.
			Utils.doShare(this, linkUrl);

			break;

		default:
			break;
		}
	}

}
