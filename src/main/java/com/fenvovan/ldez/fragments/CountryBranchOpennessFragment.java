/*
 * Shows a paged, pull-to-refresh list of content for one branch, filtered by a column tab and an
 * optional year. initData wires the list, the year radio buttons and a two-pane branch popup, then
 * calls loadBranchData. loadBranchData fills the branch lists from Config.countryBranches or from
 * the server, then calls loadBranchColumn. loadBranchColumn fills the tabs from
 * Config.branchColumnsDict or from the server, caches them, and calls load(1). Each load then
 * reads branchId, the checked year and the current tab through addParams, and doSuccess turns the
 * reply into list rows. A column's code is only sent once its branch's columns are cached.
 */
package com.fenvovan.ldez.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.SlidingTabLayoutWithoutViewPager;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.activities.BranchOpennessActivity;
import com.fenvovan.ldez.activities.ContentDetailActivity;
import com.fenvovan.ldez.activities.ContentWebUrlDetailActivity;
import com.fenvovan.ldez.activities.EnjoyListActivity;
import com.fenvovan.ldez.activities.GovPicNewsDetailActivity;
import com.fenvovan.ldez.activities.InLiveDetailActivity;
import com.fenvovan.ldez.activities.InterOnlinePicDetailActivity;
import com.fenvovan.ldez.activities.InteractionCollectDetailActivity;
import com.fenvovan.ldez.activities.LeaderDetailActivity;
import com.fenvovan.ldez.activities.SupervisionDetailActivity;
import com.fenvovan.ldez.activities.VideoDetailActivity;
import com.fenvovan.ldez.adapter.BranchLeftAdapter;
import com.fenvovan.ldez.adapter.BranchRightAdapter;
import com.fenvovan.ldez.adapter.ChannelListAdapter;
import com.fenvovan.ldez.adapter.GovImgInfoListAdapter;
import com.fenvovan.ldez.adapter.GovVodInfoListAdapter;
import com.fenvovan.ldez.adapter.InFeedbackListAdapter;
import com.fenvovan.ldez.adapter.InLiveListAdapter;
import com.fenvovan.ldez.adapter.InVoteListAdapter;
import com.fenvovan.ldez.adapter.InterCollAdapter;
import com.fenvovan.ldez.adapter.LeaderListAdapter;
import com.fenvovan.ldez.application.CustomApplication;
import com.fenvovan.ldez.bases.BaseContentListFragment;
import com.fenvovan.ldez.model.ContentType;
import com.fenvovan.ldez.utils.Config;
import com.fenvovan.ldez.utils.ViewFindUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * The base class supplies the list, paging fields, load(page) and the activity and application
 * references that initData fills in.
 */
public class CountryBranchOpennessFragment extends BaseContentListFragment<JSONObject> {
	
	@BindView(id = R.id.tabs2)
	private SlidingTabLayoutWithoutViewPager tabs2;
	@BindView(id = R.id.branchText)
	private TextView branchText;
	@BindView(id = R.id.branchView)
	private View branchView;
	@BindView(id = R.id.radioGroup)
	private RadioGroup radioGroup;
	@BindView(id = R.id.rb1)
	private RadioButton rb1;
	@BindView(id = R.id.rb2)
	private RadioButton rb2;
	@BindView(id = R.id.rb3)
	private RadioButton rb3;
	@BindView(id = R.id.rb4)
	private RadioButton rb4;
	@BindView(id = R.id.rb5)
	private RadioButton rb5;
	private ListView left, right;
	private PopupWindow branchWindow;
	private BranchLeftAdapter leftAdapter;
	private BranchRightAdapter rightAdapter;
	private List<JSONObject> branches = new ArrayList<>();
	private List<JSONObject> rightBranches = new ArrayList<>();
	/**
	 * Index of the selected row in the left list. It starts at 0 to match the first district's
	 * children, which are preloaded into rightBranches.
	 */
	private int currentLeft;
	/**
	 * Only set here, so it fixes both the row adapter and the click target used below.
	 */
	private ContentType contentType = ContentType.OpennessContent;
	/**
	 * Id of the selected branch; the empty string is the id of the synthetic all-branches entry
	 * built in loadBranchData.
	 */
	private String branchId = "";
	private boolean showSelector = true;
	
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return inflater.inflate(R.layout.fragment_public_country, container, false);
	}
	
	@Override
	protected void initData() {
		// acy must be set before iniAdapter runs, because every adapter choice is built with it.
		this.acy = (KJActivity) getActivity();
		this.app = (CustomApplication) acy.getApplication();
		this.mList = new ArrayList<JSONObject>();
		this.adapter = iniAdapter();
		
		if(getArguments() != null){
			// The arguments override the defaults; an absent or null key keeps the default.
			branchId = getArguments().getString("branchId", branchId);
			showSelector = getArguments().getBoolean("showSelector", showSelector);
		}
		
		listView.setAdapter(adapter);
		listView.setScrollingWhileRefreshingEnabled(false);
		// BOTH lets the user pull down to reload and pull up to fetch the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
				        DateUtils.FORMAT_SHOW_TIME
				        | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				// Pulling down always starts again from page 1, with both pull directions enabled.
				listView.setMode(PullToRefreshBase.Mode.BOTH);
				
				page = 1;
				load(page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page is derived from the rows already held, e.g. 20 rows with a
				// pagesize of 10 gives page 3.
				page = mList.size() / pagesize + 1;
				
				load(page);
			}

		});
		
		emptyView = acy.getLayoutInflater().inflate(R.layout.empty_data, null);
		emptyText = ViewFindUtils.find(emptyView, R.id.title);
		// The empty view doubles as a loading message until the first reply arrives.
		emptyText.setText("加载中...");
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(iniOnItemClickListener());
		
		// rb2 shows the current year and rb3 to rb5 the three years before it; rb1 sends no year
		// at all (see addParams).
		int year = Calendar.getInstance().get(Calendar.YEAR);
		rb2.setText(String.valueOf(year));
		rb3.setText(String.valueOf(year - 1));
		rb4.setText(String.valueOf(year - 2));
		rb5.setText(String.valueOf(year - 3));
		
		branchWindow = new PopupWindow(acy);
		View contentView = getLayoutInflater().inflate(R.layout.popup_country_branch, null);
		left = (ListView) contentView.findViewById(R.id.left);
		right = (ListView) contentView.findViewById(R.id.right);
		leftAdapter = new BranchLeftAdapter(acy, branches);  
		rightAdapter = new BranchRightAdapter(acy, rightBranches);
		// The right adapter is given the current branchId, and is given it again after each new
		// selection.
		rightAdapter.setBranchId(branchId);
		left.setAdapter(leftAdapter);
		right.setAdapter(rightAdapter);
		branchWindow.setContentView(contentView);
		branchWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// The popup takes two thirds of the screen height, e.g. 1280 px on a 1920 px screen.
		branchWindow.setHeight(DensityUtils.getScreenH(acy) * 2 / 3);
		// A background drawable is set so that touching outside the popup or pressing back can
		// dismiss it.
		branchWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		branchWindow.setOutsideTouchable(true);
		branchWindow.setFocusable(true);
		
		left.setOnItemClickListener((parent,view,position,id) -> {
			// Tapping the already selected district does nothing; otherwise the right list is
			// refilled with that district's child_name entries.
			if(currentLeft != position){
				currentLeft = position;
				leftAdapter.setSelected(position);
				leftAdapter.notifyDataSetChanged();
				
				JSONObject jo = (JSONObject) parent.getItemAtPosition(position);
				left.smoothScrollToPositionFromTop(position, 0);
				rightBranches.clear();
				JSONArray branchAry = jo.getJSONArray("child_name");
				for(int i = 0; i < branchAry.size(); i++){
					rightBranches.add(branchAry.getJSONObject(i));
				}
				rightAdapter.notifyDataSetChanged();
			}
		});
		
		// Any pick closes the popup and updates the label; everything else is skipped if the same
		// branch is picked again.
		right.setOnItemClickListener((parent,view,position,id) -> {
			branchWindow.dismiss();
			JSONObject jo = (JSONObject) parent.getItemAtPosition(position);
			branchText.setText(jo.getString("name"));
			if(!jo.getString("id").equals(branchId)){
				branchId = jo.getString("id");
				rightAdapter.setBranchId(branchId);
				rightAdapter.notifyDataSetChanged();
				// Checking rb1 also triggers the radio listener, which calls load(1). That happens
				// before the column tabs for the new branch are loaded, so the tab is reset first.
				tabs2.setCurrentTab(0);
				radioGroup.check(R.id.rb1);
				// Fetches or reuses the new branch's column tabs, which then trigger another
				// load(1).
				loadBranchColumn();
			}
		});
		
		// The label toggles the popup, dimming the activity window while it is shown.
		branchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!branchWindow.isShowing()){
					branchWindow.showAsDropDown(branchView);
					bgAlpha(0.8f);
				}else{
					branchWindow.dismiss();
				}
			}
		});
		
		branchWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置背景颜色变化,
            	bgAlpha(1f);
            }
        });
		
		tabs2.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				// RadioGroup.check fires the listener only when the checked button changes, so the
				// explicit load(1) covers the case where rb1 was already checked.
				radioGroup.check(R.id.rb1);
				load(1);
	        }
	        @Override
	        public void onTabReselect(int position) {
	        }
	    });
		
		// Every change of year reloads from page 1.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				load(1);
			}
		});
		
		// With showSelector false the branch cannot be changed from this screen; branchId stays as
		// passed in.
		if(!showSelector){
			branchView.setVisibility(View.GONE);
		}
		
		// Starts the branch, then column, then content loading chain.
		loadBranchData();
	}
	
	/**  
     * 设置添加屏幕的背景透明度  
     * @param bgAlpha  
     */    
    private void bgAlpha(float bgAlpha){    
        // Changes the alpha of the whole activity window, not just the list; the dismiss listener
        // sets it back to 1.
        WindowManager.LayoutParams lp = acy.getWindow().getAttributes();    
        lp.alpha = bgAlpha; //0.0-1.0    
        acy.getWindow().setAttributes(lp);    
    }   

	@Override
	protected void addParams(HttpParams params) {
		// type 2 matches the type used for the branch list request.
		params.put("type", 2);
		// rb1 falls through to default, so no year filter is sent.
		switch(radioGroup.getCheckedRadioButtonId()){
		case R.id.rb2:
			params.put("year", rb2.getText().toString());
			break;
		case R.id.rb3:
			params.put("year", rb3.getText().toString());
			break;
		case R.id.rb4:
			params.put("year", rb4.getText().toString());
			break;
		case R.id.rb5:
			params.put("year", rb5.getText().toString());
			break;
		default:
			break;
		}
		// No branch or column filter is sent until the branch list has been filled.
		if(!branches.isEmpty()){
			params.put("branch_id", branchId);
			// The column code comes from the cached list at the current tab index, so the tab
			// titles and the cache must be in the same order, as loadBranchColumn keeps them.
			if(Config.branchColumnsDict.containsKey(branchId) && !Config.branchColumnsDict.get(branchId).isEmpty()){
				params.put("code", Config.branchColumnsDict.get(branchId).get(tabs2.getCurrentTab()).getString("code"));
			}
		}
	}

	@Override
	protected void doSuccess(String t, ArrayList<JSONObject> list) {
		// Rows are appended to the list the base class passes in; a reply without a contents array
		// adds nothing.
		JSONArray ja = JSON.parseObject(t).getJSONArray("contents");
		if(ja != null){
			for(int i = 0; i < ja.size(); i++){
				list.add(ja.getJSONObject(i));
			}
		}
	}
	
	/** 设置网格标题 **/
	private void setBranchText(){
		String branchName = null;
		// Searches each top-level entry and then its children; a child match wins over its parent.
		// If nothing matches, branchName stays null and the title is set to null.
		for(int i = 0; i < Config.countryBranches.size(); i++){
			JSONObject bJo = Config.countryBranches.get(i);
			if(bJo.getString("id").equals(branchId)){
				branchName = Config.countryBranches.get(i).getString("name");
			}
			JSONArray cAry = bJo.getJSONArray("child_name");
			for(int j = 0; j < cAry.size(); j++){
				JSONObject cJo = cAry.getJSONObject(j);
				if(cJo.getString("id").equals(branchId)){
					branchName = cJo.getString("name");
					break;
				}
			}
			if(branchName != null ){
				break;
			}
		}
		// The title is only set when the host is BranchOpennessActivity.
		if(acy instanceof BranchOpennessActivity){
			((BranchOpennessActivity)acy).setTitle(branchName);
		}
	}

	@Override
	protected ArrayAdapter<JSONObject> iniAdapter() {
		ArrayAdapter<JSONObject> a = null;
		// Since contentType is OpennessContent, the default branch is taken and rows use
		// GovImgInfoListAdapter.
		switch(contentType){
			case Image:
				a = new GovImgInfoListAdapter(acy, mList);
				break;
			case Vod:
				a = new GovVodInfoListAdapter(acy, mList);
				break;
			case Supervision:
				a = new InFeedbackListAdapter(acy, mList);
				break;
			case InCollect:
				a = new InterCollAdapter(acy, mList);
				break;
			case InVote:
				a = new InVoteListAdapter(acy, mList);
				break;
			case Leader:
				a = new LeaderListAdapter(acy, mList);
				break;
			case Channel:
				a = new ChannelListAdapter(acy, mList);
				break;
			case InLive:
				a = new InLiveListAdapter(acy, mList);
				break;
			default:
				a = new GovImgInfoListAdapter(acy, mList);
				break;
		}
		return a;
	}
	
	/** 初始化网格 **/
	private void loadBranchData(){
		// Branches are fetched once per process and then reused from Config.countryBranches by
		// every instance.
		if(!Config.countryBranches.isEmpty()){
			branches.addAll(Config.countryBranches);
			// As on a fresh load, the right-hand list starts with the first district's children.
			JSONArray branchAry = branches.get(0).getJSONArray("child_name");
			for(int i = 0; i < branchAry.size(); i++){
				rightBranches.add(branchAry.getJSONObject(i));
			}
			
			if(!StringUtils.isEmpty(branchId)){
				setBranchText();
			}
			loadBranchColumn();
			
		}else{
			// httpMethod(0) with useCache(true) issues a cached request for the type 2 branch
			// list.
			new KJHttp.Builder().url(Config.HOST + "jsonBranch/?type=2").httpMethod(0).useCache(true).callback(new HttpCallBack() {
				
				@Override
				public void onSuccess(String t) {
					JSONObject tjo = JSON.parseObject(t);
					// A synthetic first district with id "" is added, holding a single child that
					// also has id "", so picking it clears the branch filter.
					JSONObject allJo = new JSONObject();
					allJo.put("name", "乡镇街道");
					allJo.put("id", "");
					allJo.put("selected", true);
					JSONArray ja = new JSONArray();
					JSONObject allBranchJo = new JSONObject();
					allBranchJo.put("name", "乡镇街道");
					allBranchJo.put("id", "");
					ja.add(allBranchJo);
					allJo.put("child_name", ja);
					Config.countryBranches.add(allJo);
					JSONArray contents = tjo.getJSONArray("contents");
					for(int i = 0; i < contents.size(); i++){
						JSONObject jo = contents.getJSONObject(i);
						JSONObject ajo = new JSONObject();
						ajo.put("name", jo.getString("name"));
						ajo.put("id", jo.getString("id"));
						
						// Each district's own id and name are inserted as the first child, so the
						// whole district can be chosen from the right list. This changes the
						// parsed reply before it is cached.
						jo.getJSONArray("child_name").add(0, ajo);
						Config.countryBranches.add(jo);
					}
					
					// setBranchText runs even when branchId is empty; the synthetic entry with id
					// "" then supplies the title.
					setBranchText();
					branches.addAll(Config.countryBranches);
					// Index 0 is the synthetic entry added above, so it always exists here.
					JSONArray branchAry = branches.get(0).getJSONArray("child_name");
					for(int i = 0; i < branchAry.size(); i++){
						rightBranches.add(branchAry.getJSONObject(i));
					}
					if(!branches.isEmpty()){
						leftAdapter.notifyDataSetChanged();
						rightAdapter.notifyDataSetChanged();
						loadBranchColumn();
					}
				}
			}).request();
		}
	}
	
	/** 初始化网格标题 **/
	private void loadBranchColumn(){
		// Columns are cached per branchId, so switching back to a branch skips the request.
		if(Config.branchColumnsDict.containsKey(branchId)){
			List<JSONObject> ja = Config.branchColumnsDict.get(branchId);
			String[] ss = new String[ja.size()];
			for(int i = 0; i < ss.length; i++){
				ss[i] = ja.get(i).getString("name");
			}
			tabs2.setTitles(ss);
			tabs2.setCurrentTab(0);
			// With no columns no load is started, so the list keeps its previous rows or its empty
			// view.
			if(!ja.isEmpty()){
				load(1);
			}
		}else{
			// The branch id is appended to the query string as it stands, with no encoding.
			new KJHttp.Builder().url(Config.HOST + "jsonColumn/?branch_id=" + branchId).httpMethod(0).useCache(true).callback(new HttpCallBack() {
				@Override
				public void onSuccess(String t) {

					List<JSONObject> ja = new ArrayList<>();
					JSONArray contents = JSON.parseObject(t).getJSONArray("contents");
					for(int i = 0; i < contents.size(); i++){
						JSONObject jo = contents.getJSONObject(i);
						// Known column names sort by their position in Config.BranchColumns;
						// unknown ones get 1000 and go last. Because Collections.sort is stable,
						// unknown names keep the server's order.
						int sort = ArrayUtils.indexOf(Config.BranchColumns,jo.getString("name"));
						jo.put("sort", sort < 0 ? 1000 : sort);
						ja.add(jo);
					}

					Collections.sort(ja, new Comparator<JSONObject>() {
						@Override
						public int compare(JSONObject lhs, JSONObject rhs) {
							// The sort values are small (at most 1000), so subtraction cannot
							// overflow.
							return lhs.getIntValue("sort") - rhs.getIntValue("sort");
						}
					});

					// Sized from contents, which has the same length as ja.
					String[] ss = new String[contents.size()];
					for(int i = 0; i < ss.length; i++){
						ss[i] = ja.get(i).getString("name");
					}

					// The cache is filled before load(1), so addParams can already read this
					// branch's column code.
					Config.branchColumnsDict.put(branchId, ja);
					tabs2.setTitles(ss);
					tabs2.setCurrentTab(0);
					if(!ja.isEmpty()){
						load(1);
					}
				}
			}).request();
		}
	}

	@Override
	protected String getUrl() {
		return "jsonList/";
	}
	
	@Override
	protected AdapterView.OnItemClickListener iniOnItemClickListener(){
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				JSONObject jo = (JSONObject) parent.getItemAtPosition(position);
				// Only the OpennessContent case is reached while contentType keeps its declared
				// value.
				switch (contentType) {
					case Vod:
						gotoVideoDetail(jo);
						break;
					case Supervision:
						gotoFeedbackDetail(jo);
						break;
					case InCollect:
						gotoCollectDetail(jo);
						break;
					case InVote:
						gotoVoteDetail(jo);
						break;
					case Leader:
						gotoLeaderDetail(jo);
						break;
					case Channel:
						gotoChannelDetail(jo);
						break;
					case InLive:
						doViewTxt(jo);
						break;
					case OpennessContent:
						gotoOpennessDetail(jo);
						break;
					default:
						gotoContentDetail(jo);
						break;
				}
			}
			
		};
	}
	
	private void gotoVoteDetail(JSONObject jo){
		Bundle bundle = new Bundle();
		// Vote rows always open in the web view with a fixed title.
		bundle.putString("linkUrl", jo.getString("link_url"));
		bundle.putString("title", "在线调查");
		acy.showActivity(ContentWebUrlDetailActivity.class, bundle);
	}
	
	private void gotoVideoDetail(JSONObject jo){
		Bundle bundle = new Bundle();
		// The video and thumbnail names from the row are passed as URLs for the player screen.
		bundle.putString("linkUrl", jo.getString("video_name"));
		bundle.putString("thumbUrl", jo.getString("thumb_name"));
		bundle.putInt("id", jo.getIntValue("id"));
		bundle.putString("title", jo.getString("title"));
		acy.showActivity(VideoDetailActivity.class, bundle);
	}

	/**
	 * Opens the live detail screen by the row's numeric id.
	 */
	private void doViewTxt(JSONObject jo) {
		Bundle bundle = new Bundle();
		bundle.putInt("id", jo.getIntValue("id"));
		acy.showActivity(InLiveDetailActivity.class, bundle);
	}

	/**
	 * Opens the picture detail screen by the row's numeric id.
	 */
	private void doViewPhoto(JSONObject jo) {
		Bundle bundle = new Bundle();
		bundle.putInt("id",jo.getIntValue("id"));
		acy.showActivity(InterOnlinePicDetailActivity.class, bundle);
	}

	
	public void gotoContentDetail(JSONObject jo){
		Bundle bundle = new Bundle();
		// Rows without a link_url open the native detail screen by _id; rows with a link_url open
		// that URL in the web view.
		if(StringUtils.isEmpty(jo.getString("link_url"))){
			bundle.putString("ContentId", jo.getString("_id"));
			bundle.putInt("ContentType", ContentType.Content.ordinal());

			acy.showActivity(ContentDetailActivity.class, bundle);
		}else{
			bundle.putString("linkUrl", jo.getString("link_url"));
			bundle.putString("title", "内容详情");
			acy.showActivity(ContentWebUrlDetailActivity.class, bundle);
		}
	}
	
	/**
	 * Leader detail needs both the numeric id and the row's type string.
	 */
	public void gotoLeaderDetail(JSONObject jo){
		Bundle bundle = new Bundle();
		bundle.putInt("id",jo.getIntValue("id"));
		bundle.putString("type",jo.getString("type"));
		acy.showActivity(LeaderDetailActivity.class, bundle); 
	}
	
	/**
	 * Opens the picture news detail screen by the row's numeric id.
	 */
	public void gotoPicDetail(JSONObject jo){
		Bundle bundle = new Bundle();
		bundle.putInt("id", jo.getIntValue("id"));
		acy.showActivity(GovPicNewsDetailActivity.class, bundle);
	}
	
	public void gotoFeedbackDetail(JSONObject jo){
		Bundle bundle = new Bundle();
		bundle.putString("ContentId", jo.getString("_id"));
		bundle.putString("subject", jo.getString("subject"));
		// process_status is passed as an int; getIntValue gives 0 when the key is absent.
		bundle.putInt("status",jo.getIntValue("process_status"));
		acy.showActivity(SupervisionDetailActivity.class, bundle);
	}
	
	/**
	 * Channel rows open a list screen typed as Channel, using the row's name as the title.
	 */
	public void gotoChannelDetail(JSONObject jo){
		Bundle bundle = new Bundle();
		bundle.putInt("channelId", jo.getIntValue("id"));
		bundle.putString("title", jo.getString("name"));
		bundle.putInt("type", ContentType.Channel.ordinal());
		acy.showActivity(EnjoyListActivity.class, bundle);
	}
	
	/**
	 * Same link_url rule as gotoContentDetail, but the native screen is told the content is
	 * openness content.
	 */
	public void gotoOpennessDetail(JSONObject jo){
		Bundle bundle = new Bundle();
		if(StringUtils.isEmpty(jo.getString("link_url"))){
			bundle.putString("ContentId", jo.getString("_id"));
			bundle.putInt("ContentType", ContentType.OpennessContent.ordinal());

			acy.showActivity(ContentDetailActivity.class, bundle);
		}else{
			bundle.putString("linkUrl", jo.getString("link_url"));
			bundle.putString("title", "内容详情");
			acy.showActivity(ContentWebUrlDetailActivity.class, bundle);
		}
	}
	
	public void gotoCollectDetail(JSONObject jo){
		Bundle bundle = new Bundle();
		// Without a link_url the native collect detail screen opens by numeric id; with one, the
		// URL opens in the web view.
		if(StringUtils.isEmpty(jo.getString("link_url"))){
			bundle.putInt("id", jo.getIntValue("id"));
			acy.showActivity(InteractionCollectDetailActivity.class, bundle);
		}else{
			bundle.putString("linkUrl", jo.getString("link_url"));
			bundle.putString("title", "征集详情");
			acy.showActivity(ContentWebUrlDetailActivity.class, bundle);
		}
		
	}

}
