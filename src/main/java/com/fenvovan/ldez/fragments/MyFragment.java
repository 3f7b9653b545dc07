/*
 * Builds the user's "my" page: it greets the current user by nickname and sends each tapped item
 * to another activity. initData takes the host HomeActivity and the current user from
 * CustomApplication, and initWidget then uses that user for the greeting. widgetClick compares the
 * clicked view with the bound fields and opens settings, the profile, one of two
 * supervision-create screens, favourites, or a list of the user's own letters.
 */
package com.fenvovan.ldez.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovan.ldez.R;
import com.fenvovan.ldez.activities.HomeActivity;
import com.fenvovan.ldez.activities.InfoListActivity;
import com.fenvovan.ldez.activities.MyActivity;
import com.fenvovan.ldez.activities.MyFavorListActivity;
import com.fenvovan.ldez.activities.SettingActivity;
import com.fenvovan.ldez.activities.SupervisionCreateActivity;
import com.fenvovan.ldez.application.CustomApplication;
import com.fenvovan.ldez.model.ContentType;
import com.fenvovan.ldez.model.User;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

public class MyFragment extends SupportFragment {	
	@BindView(id = R.id.avatar, click = true)
	private ImageView avatar;
	
	@BindView(id = R.id.name, click = true)
	private TextView name;
	@BindView(id = R.id.szxx, click = true)
	private View szxx;
	@BindView(id = R.id.xiexin, click = true)
	private View xiexin;
	@BindView(id = R.id.myFavor, click = true)
	private View myFavor;
	@BindView(id = R.id.myMessage, click = true)
	private View myMessage;
	@BindView(id = R.id.setting, click = true)
	private ImageView setting;
	
	private HomeActivity aty;
	private User user;
	
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my, container, false);
	}
	
	@Override
	public void initData() {
		super.initData();
		aty = (HomeActivity)getActivity();
		// The user is read once here; initWidget and the myMessage link use this stored value, so
		// the greeting depends on initData having run first.
		user = ((CustomApplication)aty.getApplication()).getCurrentUser();
	}
	
	@Override
	protected void initWidget(View root) {
		super.initWidget(root);
		name.setText("欢迎，" + user.getNickname());
		
	}
	
	@Override
	protected void widgetClick(View v) {
		if (v == setting) {
			aty.showActivity(SettingActivity.class);
		} else if (v == avatar || v == name) {
			aty.showActivity(MyActivity.class);
		} else if (v == xiexin) {
			Bundle bundle = new Bundle();
			// The xiexin and szxx items open the same create activity and differ only in the
			// productId they pass, 0 here and 2 below.
			bundle.putInt("productId", 0);
			aty.showActivity(SupervisionCreateActivity.class, bundle);
		} else if (v == szxx) {
			Bundle bundle = new Bundle();
			bundle.putInt("productId", 2);
			aty.showActivity(SupervisionCreateActivity.class, bundle);
		} else if (v == myMessage) {
			Bundle bundle = new Bundle();
			bundle.putInt("contentType", ContentType.Supervision.ordinal());
			// The list URL carries productId=-1 along with the user's account id and session key,
			// taken from the user stored in initData.
			bundle.putString("url", "Supervisions?productId=-1&accountId=" + user.getAccount_id() + "&sessionKey=" + user.getSession_key());
			bundle.putString("title", "我的信件");
			aty.showActivity(InfoListActivity.class, bundle);
		} else if (v == myFavor) {
			aty.showActivity(MyFavorListActivity.class);
		}
	}

}
