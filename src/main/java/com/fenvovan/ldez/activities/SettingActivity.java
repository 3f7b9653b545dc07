package com.fenvovan.ldez.activities;

import com.fenvovan.ldez.R;
import com.fenvovan.ldez.bases.BaseActivity;
import com.fenvovan.ldez.fragments.SettingFragment;

/**
 * 设置: holds SettingFragment under the title bar.
 */
public class SettingActivity extends BaseActivity {

	@Override
	public void setRootView() {
		// Title bar plus a fragment container, the same frame BranchOpennessActivity uses.
		setContentView(R.layout.activity_branch_openness);
	}

	@Override
	public void initData() {
		super.initData();
		title_tv.setText("设置");
		// The fragment goes into R.id.container, which activity_branch_openness provides.
		changeFragment(R.id.container, new SettingFragment());
	}
}
