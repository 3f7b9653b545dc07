package com.fenvovan.ldez.activities;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.fenvovan.ldez.R;
import com.fenvovan.ldez.bases.BaseActivity;
import com.fenvovan.ldez.utils.Utils;

import org.kymjs.kjframe.ui.BindView;

/**
 * Web page of a link: loads "linkUrl" in a WebView under the "title" extra; with "captureTitle"
 * the page's own title replaces it. The share icon sends the link.
 */
public class ContentWebUrlDetailActivity extends BaseActivity {

	@BindView(id = R.id.content)
	private WebView content;

	@BindView(id = R.id.waiting)
	private ImageView waiting;

	private String linkUrl;
	private boolean captureTitle;

	private AnimationDrawable drawable;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_web_detail);
	}

	@Override
	public void initData() {
		super.initData();

		String title = getIntent().getStringExtra("title");
		title_tv.setText(title == null ? "详情" : title);
		captureTitle = getIntent().getBooleanExtra("captureTitle", false);

		linkUrl = getIntent().getStringExtra("linkUrl");
		// Sharing is offered only when there is a non-empty URL to share.
		if (linkUrl != null && linkUrl.length() != 0) {
			title_image.setVisibility(View.VISIBLE);
			title_image.setImageResource(R.drawable.icon_share);
		}

		iniWebView();
	}

	public void iniWebView() {
		WebSettings settings = content.getSettings();
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);

		content.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (waiting.getVisibility() == View.VISIBLE) {
					drawable.stop();
					waiting.setVisibility(View.GONE);
				}
				if (captureTitle && view.getTitle() != null) {
					title_tv.setText(view.getTitle());
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open inside this WebView.
				return false;
			}
		});

		// Downloads are handed to another app.
		content.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) ->
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));

		waiting.setVisibility(View.VISIBLE);
		drawable = (AnimationDrawable) waiting.getDrawable();
		drawable.start();

		content.loadUrl(linkUrl);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.title_image:
			Utils.doShare(this, linkUrl);
			break;
		default:
			break;
		}
	}
}
