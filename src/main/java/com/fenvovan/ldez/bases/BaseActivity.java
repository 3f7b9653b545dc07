/*
 * Base activity that binds the views of a shared title bar by id through KJFrame's BindView
 * annotation, for subclasses to use.
 */
package com.fenvovan.ldez.bases;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovan.ldez.R;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

public abstract class BaseActivity extends KJActivity {


	/**
	 * click = true marks this view for click handling by the framework. initWidget below also
	 * gives it its own listener.
	 */
	@BindView(click = true, id = R.id.title_back)
	protected View rl_back;

	@BindView(click = true, id = R.id.title_image)
	protected ImageView title_image;

	@BindView(id = R.id.title_logo)
	protected ImageView title_logo;

	@BindView(id = R.id.title_tv)
	protected TextView title_tv;

	@BindView(click = true, id = R.id.title_operation1)
	protected TextView title_operation1;

	@BindView(click = true, id = R.id.title_operation2)
	protected TextView title_operation2;

	@BindView(click = true, id = R.id.title_user)
	protected ImageView title_user;

	@Override
	public void initWidget() {
		// The back button closes the current activity.
		rl_back.setOnClickListener(view -> finish());
	}
}
