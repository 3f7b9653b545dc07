/*
 * Hosts one branch-openness fragment chosen by the "type" intent extra and hands it the "branchId"
 * extra. The title is blanked in initData, and setTitle lets other code fill it in later.
 */
package com.fenvovan.ldez.activities;

import android.os.Bundle;
import android.view.View;

import com.fenvovan.ldez.R;
import com.fenvovan.ldez.bases.BaseActivity;
import com.fenvovan.ldez.fragments.CityBranchOpennessFragment;
import com.fenvovan.ldez.fragments.CountryBranchOpennessFragment;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

public class BranchOpennessActivity extends BaseActivity {


	@BindView(id = R.id.container)
	private View container;

	private String type = "1";

	private String branchId;

	private SupportFragment fragment;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_branch_openness);
	}

	@Override
	public void initData() {
		super.initData();

		// The extra overwrites the "1" default, so a missing extra leaves type null.
		type = getIntent().getStringExtra("type");
		branchId = getIntent().getStringExtra("branchId");
		title_tv.setText("");

		// Only the exact string "1" selects the city fragment. Any other value, including null,
		// selects the country fragment.
		if ("1".equals(type))
			fragment = new CityBranchOpennessFragment();
		else
			fragment = new CountryBranchOpennessFragment();

		// The fragment gets branchId as its "branchId" argument, and the branch picker shows
		// only when no branch is given.
		Bundle b = new Bundle();
		b.putString("branchId", branchId);
		b.putBoolean("showSelector", branchId == null);
		fragment.setArguments(b);
		changeFragment(R.id.container, fragment);
	}

	public void setTitle(String t) {
		title_tv.setText(t);
	}
}
