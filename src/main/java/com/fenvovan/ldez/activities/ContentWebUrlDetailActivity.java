package com.fenvovan.ldez.activities;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fenvovan.ldez.R;

/**
 * Web page of a link ("linkUrl", "title"): ContentWebDetailActivity in its URL mode. With
 * "captureTitle" the page's own title replaces the title.
 */
public class ContentWebUrlDetailActivity extends ContentWebDetailActivity {

	@Override
	public void initData() {
		// Must come before super.initData() so the parent finds URL mode already set when it loads
		// the page.
		getIntent().putExtra("isUrl", true);
		super.initData();
		if (getIntent().getBooleanExtra("captureTitle", false)) {
			((WebView) findViewById(R.id.content)).setWebChromeClient(new WebChromeClient() {
				@Override
				public void onReceivedTitle(WebView view, String title) {
					title_tv.setText(title);
				}
			});
		}
	}
}
