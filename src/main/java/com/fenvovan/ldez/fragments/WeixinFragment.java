/*
 * Shows a screen titled 平台矩阵 with two grids of entries fetched from the server's Weixin endpoint.
 * initData hides the back button, sets the title, builds both adapters over shared lists and
 * requests the data. The response callback splits the content array by each entry's type field
 * into the two lists and refreshes both grids. Tapping an entry opens its url in an external
 * viewer, except a first-grid entry whose url is "resource", which opens ResourceActivity.
 */
package com.fenvovan.ldez.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.utils.Config;
import com.fenvovan.ldez.activities.HomeActivity;
import com.fenvovan.ldez.activities.ResourceActivity;
import com.fenvovan.ldez.adapter.WxGridAdapter;
import com.fenvovan.ldez.utils.Utils;

import java.util.ArrayList;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

/**
 * 平台矩阵
 */
public class WeixinFragment extends SupportFragment {

	@BindView(id = R.id.title_back)
	protected View rl_back;
	@BindView(id = R.id.title_tv)
	protected TextView title_tv;
	
	@BindView(id=R.id.gridview1)
	private GridView gridview1;
	
	@BindView(id=R.id.gridview2)
	private GridView gridview2;
	
	/**
	 * Each adapter wraps the list with the same number; the lists are cleared and refilled in
	 * place so the adapters keep valid references.
	 */
	protected WxGridAdapter adapter1,adapter2;
    protected ArrayList<JSONObject> data1,data2 ;
	private HomeActivity aty;
	
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_weixin, container, false);
	}

	@Override
	public void initData() {
		super.initData();
		// The host must be a HomeActivity or this cast throws; aty backs both adapters and
		// launches ResourceActivity.
		aty=(HomeActivity) getActivity();
		rl_back.setVisibility(View.GONE);
		title_tv.setText("平台矩阵");
		// initNotice must run before any response arrives, since the callback fills data1 and
		// data2 and notifies the adapters created there.
		initNotice();
		getNoticeData();
	}
	
	private void initNotice(){
    	data1=new ArrayList<JSONObject>();
    	adapter1=new WxGridAdapter(aty,data1);
    	gridview1.setAdapter(adapter1);
		
		data2=new ArrayList<JSONObject>();
    	adapter2=new WxGridAdapter(aty,data2);
    	gridview2.setAdapter(adapter2);
    	
    	gridview1.setOnItemClickListener((parent,view,position,id)->{
    		JSONObject obj=data1.get(position);
    		// A url of "resource" opens ResourceActivity inside the app; any other value is parsed
    		// as a URI and handed to the system.
    		if(obj.getString("url").equals("resource")){
    			aty.showActivity(ResourceActivity.class);
    		}else{
    			Uri uri = Uri.parse(obj.getString("url"));
    			startActivity(new Intent(Intent.ACTION_VIEW, uri));
    		}
    	});
    	
    	gridview2.setOnItemClickListener((parent,view,position,id)->{
    		JSONObject obj=data2.get(position);
    		Uri uri = Uri.parse(obj.getString("url"));
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
    	});
		getNoticeData();
	}
	
	private void getNoticeData(){
		new KJHttp.Builder().url(Config.HOST + "Weixin")
		// GET
		.httpMethod(0)
		.useCache(true)
		.callback(new HttpCallBack(){
			@Override
			public void onSuccess(final String data) {
					JSONArray data_array=JSON.parseObject(data).getJSONArray("content");
					data1.clear();
					data2.clear();
					for(int i=0;i<data_array.size();i++){
						JSONObject obj=data_array.getJSONObject(i);
						// Entries whose type is the string "1" go to the first grid; every other
						// type, such as "2", goes to the second.
						if(obj.getString("type").equals("1")){
							data1.add(obj);
						}else{
							data2.add(obj);
						}
					}
					adapter1.notifyDataSetChanged();
					adapter2.notifyDataSetChanged();
					Utils.setListViewHeightBasedOnChildren(gridview1);
					Utils.setListViewHeightBasedOnChildren(gridview2);
			}
		})
		.request();
	}

}
