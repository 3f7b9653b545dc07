package com.fenvovan.ldez.activities;

import com.fenvovan.ldez.R;
import com.fenvovan.ldez.bases.BaseActivity;

/**
 * Picture news detail. Only unused methods open it, so it shows just the title bar and an empty
 * picture page.
 */
public class GovPicNewsDetailActivity extends BaseActivity {

	@Override
	public void setRootView() {
		// Reuses activity_wechat_pic_detail, and nothing here fills it.
		setContentView(R.layout.activity_wechat_pic_detail);
	}
}
