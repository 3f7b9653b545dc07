/*
 * Shows a grid of link entries from Config.gotos and opens a screen for the tapped one. Channel
 * entries go to EnjoyListActivity with their channel id, clickable flag, title and type; all other
 * entries go to InfoListActivity with their content type and URL.
 */
package com.fenvovan.ldez.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenvovan.ldez.R;
import com.fenvovan.ldez.activities.EnjoyListActivity;
import com.fenvovan.ldez.activities.InfoListActivity;
import com.fenvovan.ldez.adapter.GridAdapter;
import com.fenvovan.ldez.model.ContentType;
import com.fenvovan.ldez.model.UrlModel;
import com.fenvovan.ldez.utils.Config;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

public class GotoFragment extends SupportFragment {

	@BindView(id = R.id.gridView)
	private GridView gridView;
	private GridAdapter gridAdapter;
	private KJActivity aty;
	
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle b) {
		return inflater.inflate(R.layout.fragment_enjoyhs_grid, container,
				false);
	}

	@Override
	protected void initData() {
		super.initData();
		// This must be set before iniGridData, which passes the activity to the adapter, and
		// before any click, since every screen launch goes through it.
		aty=(KJActivity)getActivity();
		iniGridData();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UrlModel um=(UrlModel)parent.getItemAtPosition(position);
				if (um.getType()==ContentType.Channel){
					Bundle bundle=new Bundle();
					bundle.putInt("channelId", um.getExtId());
					bundle.putBoolean("clickable", um.isClickable());
					bundle.putString("title", um.getName());
					// Enums are passed as their ordinal, so the receiving screen has to decode
					// them with the same ContentType order.
					bundle.putInt("type", um.getType().ordinal());
					aty.showActivity(EnjoyListActivity.class, bundle);
				}else{
					Bundle bundle=new Bundle();
					bundle.putInt("contentType", um.getType().ordinal());
					bundle.putString("url", um.getUrl());
					aty.showActivity(InfoListActivity.class, bundle);
				}
			}
		});
	}
	
	/**
	 * Builds a new adapter from Config.gotos on each call, so aty must already be set by initData.
	 */
	public void iniGridData() {
		gridAdapter=new GridAdapter(aty,Config.gotos);
		gridView.setAdapter(gridAdapter);
	}
	
}
