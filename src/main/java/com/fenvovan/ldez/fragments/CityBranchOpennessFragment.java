/*
 * Shows a pull-to-refresh list of openness content for one branch, narrowed by a column tab and a
 * year radio button, and opens a detail screen when a row is tapped. Branches come from the static
 * Config.siteBranches cache or, when it is empty, from a jsonBranch request that also fills that
 * cache. A popup grid lets the user switch branch unless a branchId argument fixes it. Each
 * branch's columns are fetched once, ordered by Config.BranchColumns, kept in
 * Config.branchColumnsDict and shown as tab titles. Every list request reads branch, tab and year
 * through addParams, so the first page is requested only at the end of the chain loadBranchData,
 * loadBranchColumn, load(1).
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
import android.widget.GridView;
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
import com.fenvovan.ldez.activities.InLiveDetailActivity;
import com.fenvovan.ldez.activities.InterOnlinePicDetailActivity;
import com.fenvovan.ldez.activities.InteractionCollectDetailActivity;
import com.fenvovan.ldez.activities.LeaderDetailActivity;
import com.fenvovan.ldez.activities.SupervisionDetailActivity;
import com.fenvovan.ldez.activities.VideoDetailActivity;
import com.fenvovan.ldez.adapter.ChannelListAdapter;
import com.fenvovan.ldez.adapter.GovImgInfoListAdapter;
import com.fenvovan.ldez.adapter.GovVodInfoListAdapter;
import com.fenvovan.ldez.adapter.GridBranchAdapter;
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
 * Fills in the hooks of BaseContentListFragment, whose listView, mList, adapter, page, pagesize
 * and load() are used here: the endpoint path, the request parameters, response parsing and row
 * taps.
 */
public class CityBranchOpennessFragment extends BaseContentListFragment<JSONObject> {

    /**
     * Column tabs for the selected branch; the current tab index is also an index into that
     * branch's cached column list.
     */
    @BindView(id = R.id.tabs2)
    private SlidingTabLayoutWithoutViewPager tabs2;

    @BindView(id = R.id.branchText)
    private TextView branchText;

    @BindView(id = R.id.branchView)
    private View branchView;

    /**
     * rb1 stands for all years; rb2 to rb5 get the current year and the three before it in
     * initData, and their text is sent as the year parameter.
     */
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

    /**
     * Marks the selected grid cell through setSelected and is refreshed with notifyDataSetChanged
     * after each change.
     */
    private GridBranchAdapter branchAdapter;

    /**
     * Local copy of Config.siteBranches in the same order, so currentPosition indexes both lists.
     */
    private List<JSONObject> branches = new ArrayList<JSONObject>();

    private PopupWindow branchWindow;

    /**
     * Index of the selected branch in branches; starts at 0, the first entry, and moves through
     * setCurrentPosition or a grid tap.
     */
    private int currentPosition;

    /**
     * Branch id from the fragment arguments; when present the picker is hidden and the fragment
     * stays on that branch.
     */
    private String branchId;

    /**
     * Assigned only here, so iniAdapter takes its default case and row taps go to
     * gotoOpennessDetail.
     */
    private ContentType contentType = ContentType.OpennessContent;

    @Override
    protected String getUrl() {
        // Endpoint path for list requests; their query parameters come from addParams.
        return "jsonList/";
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_public, container, false);
    }

    @Override
    protected void initData() {
        // The activity, application, list and adapter are set first because the steps below,
        // including setCurrentPosition's title update, use them.
        acy = (KJActivity) getActivity();
        app = (CustomApplication) acy.getApplication();
        mList = new ArrayList<JSONObject>();
        adapter = iniAdapter();

        // Arguments are optional; without them the fragment starts on the first branch and shows
        // the picker.
        if (getArguments() != null) {
            branchId = getArguments().getString("branchId");
            // This lookup can only match when Config.siteBranches was already filled;
            // loadBranchData repeats it once branches are known.
            setCurrentPosition();
        }

        listView.setAdapter(adapter);
        listView.setScrollingWhileRefreshingEnabled(false);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The pull header shows the time of this refresh as its last-updated label.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-down restarts at page 1 and sets BOTH again so pull-up paging is offered
                // after the refresh.
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                page = 1;
                load(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page follows from the rows already loaded: with 20 rows and pagesize
                // 10, page becomes 20 / 10 + 1 = 3.
                page = mList.size() / pagesize + 1;
                load(page);
            }
        });

        // The empty view shows a loading text until rows arrive, and stays visible if none do.
        emptyView = acy.getLayoutInflater().inflate(R.layout.empty_data, null);
        emptyText = ViewFindUtils.find(emptyView, R.id.title);
        emptyText.setText("加载中...");
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(iniOnItemClickListener());

        // The branch picker is a popup holding a grid over the branches list; the adapter shares
        // that list, so rows added later appear after notifyDataSetChanged.
        branchWindow = new PopupWindow(acy);
        View view = getLayoutInflater().inflate(R.layout.popup_gridview, null);
        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        branchAdapter = new GridBranchAdapter(acy, branches);
        gridView.setAdapter(branchAdapter);
        branchWindow.setContentView(view);
        branchWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full width and two thirds of the screen height, for example 1280 pixels on a 1920 pixel
        // high screen.
        branchWindow.setHeight(DensityUtils.getScreenH(acy) * 2 / 3);
        // 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
        branchWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置点击弹框外部，弹框消失
        branchWindow.setOutsideTouchable(true);
        // 设置此参数获得焦点，否则无法点击
        branchWindow.setFocusable(true);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Tapping the branch that is already selected only closes the popup, so the list
                // is not reloaded.
                if (currentPosition != position) {
                    currentPosition = position;
                    JSONObject jsonObject = (JSONObject) parent
                            .getItemAtPosition(position);
                    branchText.setText(jsonObject.getString("name"));
                    branchAdapter.setSelected(position);
                    branchAdapter.notifyDataSetChanged();
                    branchWindow.dismiss();
                    // A new branch resets the tab and the year filter to "all" before its columns
                    // load. check() fires onCheckedChanged only when the checked button actually
                    // changes, and that load then reads tab 0.
                    tabs2.setCurrentTab(0);
                    radioGroup.check(R.id.rb1);
                    loadBranchColumn();
                } else {
                    branchWindow.dismiss();
                }
            }
        });

        // The branch bar toggles the popup: it opens under the bar and dims the window, or closes
        // if already open.
        branchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!branchWindow.isShowing()) {
                    branchWindow.showAsDropDown(branchView);
                    bgAlpha(0.8f);
                } else {
                    branchWindow.dismiss();
                }
            }
        });
        // Any way the popup closes, by a tap outside or in code, restores full window brightness.
        branchWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                bgAlpha(1f);
            }
        });

        // If the current year is Y, rb2 to rb5 read Y, Y-1, Y-2 and Y-3.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        rb2.setText(String.valueOf(year));
        rb3.setText(String.valueOf(year - 1));
        rb4.setText(String.valueOf(year - 2));
        rb5.setText(String.valueOf(year - 3));

        tabs2.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A new column shows all years again; if a year button was checked, this check
                // also fires the radio listener, which calls load(1) as well.
                radioGroup.check(R.id.rb1);
                load(1);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any year change reloads from page 1 with the same branch and column.
                load(1);
            }
        });

        // A branch given by the arguments cannot be changed, so the picker bar is hidden.
        if (branchId != null) {
            branchView.setVisibility(View.GONE);
        }
        // Starts the chain that ends in the first load(1); initData itself requests no page.
        loadBranchData();
    }

    /**
     * Stores the index of the entry in Config.siteBranches whose id equals branchId; with no match
     * currentPosition keeps its previous value. The matched name also becomes the title when the
     * host is BranchOpennessActivity.
     */
    private void setCurrentPosition() {
        for (int i = 0; i < Config.siteBranches.size(); i++) {
            JSONObject jsonObject = Config.siteBranches.get(i);
            if (jsonObject.getString("id").equals(branchId)) {
                currentPosition = i;
                if (acy instanceof BranchOpennessActivity) {
                    ((BranchOpennessActivity) acy).setTitle(Config.siteBranches.get(i).getString("name"));
                }
                break;
            }
        }
    }

    /**
     * Sets the alpha of the whole activity window: 0.8 dims the screen behind the open popup, 1
     * restores it.
     */
    private void bgAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = acy.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        acy.getWindow().setAttributes(lp);
    }

    @Override
    protected void addParams(HttpParams params) {
        // Every list request carries type 2.
        params.put("type", 2);
        // rb1 adds no year, which leaves the list unfiltered by year; each other button sends the
        // year shown on it.
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.rb1: {
                break;
            }
            case R.id.rb2: {
                params.put("year", rb2.getText().toString());
                break;
            }
            case R.id.rb3: {
                params.put("year", rb3.getText().toString());
                break;
            }
            case R.id.rb4: {
                params.put("year", rb4.getText().toString());
                break;
            }
            case R.id.rb5: {
                params.put("year", rb5.getText().toString());
                break;
            }
            default:
                break;
        }

        // Until branches are loaded no branch or column is sent. A branch with an empty id, such
        // as the default entry, sends an empty branch_id.
        if (!branches.isEmpty()) {
            String branch_id = branches.get(currentPosition).getString("id");
            params.put("branch_id", branch_id);
            if (Config.branchColumnsDict.containsKey(branch_id)) {
                List<JSONObject> columns = Config.branchColumnsDict.get(branch_id);
                // The column code comes from the cached column list at the selected tab's index.
                // So the tab titles must be set from that same list, in the same order. A branch
                // without columns sends no code.
                if (!columns.isEmpty()) {
                    String code = columns.get(tabs2.getCurrentTab()).getString("code");
                    params.put("code", code);
                }
            }
        }
    }

    @Override
    protected void doSuccess(String t, ArrayList<JSONObject> lst) {
        // Each object of the response's contents array becomes one row, in response order; a
        // response without contents adds nothing to lst.
        JSONObject jsonObject = JSON.parseObject(t);
        JSONArray jsonArray = jsonObject.getJSONArray("contents");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject contentObj = jsonArray.getJSONObject(i);
                lst.add(contentObj);
            }
        }
    }

    @Override
    protected ArrayAdapter<JSONObject> iniAdapter() {
        // Chooses the row adapter by contentType; every choice is built over mList, so rows the
        // base class adds to mList show in it. OpennessContent has no case and gets
        // GovImgInfoListAdapter.
        ArrayAdapter<JSONObject> adapter = null;
        switch (contentType) {
            case Image: {
                adapter = new GovImgInfoListAdapter(acy, mList);
                break;
            }
            case Vod: {
                adapter = new GovVodInfoListAdapter(acy, mList);
                break;
            }
            case Supervision: {
                adapter = new InFeedbackListAdapter(acy, mList);
                break;
            }
            case InCollect: {
                adapter = new InterCollAdapter(acy, mList);
                break;
            }
            case InVote: {
                adapter = new InVoteListAdapter(acy, mList);
                break;
            }
            case Leader: {
                adapter = new LeaderListAdapter(acy, mList);
                break;
            }
            case Channel: {
                adapter = new ChannelListAdapter(acy, mList);
                break;
            }
            case InLive: {
                adapter = new InLiveListAdapter(acy, mList);
                break;
            }
            default:
                adapter = new GovImgInfoListAdapter(acy, mList);
                break;
        }
        return adapter;
    }

    @Override
    protected AdapterView.OnItemClickListener iniOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's JSON object selects the detail screen, again by contentType.
                JSONObject jsonObject = (JSONObject) parent.getItemAtPosition(position);
                switch (contentType) {
                    case Vod: {
                        gotoVideoDetail(jsonObject);
                        break;
                    }
                    case Supervision: {
                        gotoFeedbackDetail(jsonObject);
                        break;
                    }
                    case InCollect: {
                        gotoCollectDetail(jsonObject);
                        break;
                    }
                    case InVote: {
                        gotoVoteDetail(jsonObject);
                        break;
                    }
                    case Leader: {
                        gotoLeaderDetail(jsonObject);
                        break;
                    }
                    case Channel: {
                        gotoChannelDetail(jsonObject);
                        break;
                    }
                    case InLive: {
                        doViewTxt(jsonObject);
                        break;
                    }
                    case OpennessContent: {
                        gotoOpennessDetail(jsonObject);
                        break;
                    }
                    default:
                        gotoContentDetail(jsonObject);
                        break;
                }
            }
        };
    }

    /**
     * Fills branches and shows the selected branch, then loads its columns. The cached path needs
     * no request; the fetch path also fills Config.siteBranches for later instances.
     */
    private void loadBranchData() {
        // A filled shared cache means an earlier screen already fetched the branches, so they are
        // copied and the branch is shown at once.
        if (!Config.siteBranches.isEmpty()) {
            branches.addAll(Config.siteBranches);
            if (branchId != null) {
                setCurrentPosition();
            }
            // currentPosition is 0 unless setCurrentPosition found branchId, so the first branch
            // is the fallback.
            branchAdapter.setSelected(currentPosition);
            branchText.setText(branches.get(currentPosition).getString("name"));
            branchAdapter.notifyDataSetChanged();
            loadBranchColumn();
        } else {
            // Fetched with caching on; everything after the response runs in the callback,
            // including the first column and list loads.
            new KJHttp.Builder()
                    .url(Config.HOST + "jsonBranch/?type=1")
                    .httpMethod(0)
                    .useCache(true)
                    .callback(new HttpCallBack() {
                        @Override
                        public void onSuccess(String t) {
                            JSONObject object = JSON.parseObject(t);
                            // 默认第一项为市直单位
                            JSONObject defaultObj = new JSONObject();
                            defaultObj.put("name", "市直单位");
                            // An empty id makes addParams send an empty branch_id while this entry
                            // is selected.
                            defaultObj.put("id", "");
                            // Each entry goes into both lists in the same order, keeping
                            // currentPosition valid for both.
                            Config.siteBranches.add(defaultObj);
                            branches.add(defaultObj);

                            // Server branches follow the default entry, so server branch n sits at
                            // index n + 1.
                            JSONArray jsonArray = object.getJSONArray("contents");
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject jsonObject = jsonArray
                                        .getJSONObject(i);
                                Config.siteBranches.add(jsonObject);
                                branches.add(jsonObject);
                            }

                            if (!branches.isEmpty()) {
                                if (branchId != null) {
                                    setCurrentPosition();
                                }
                                branchAdapter.setSelected(currentPosition);
                                branchText.setText(branches.get(currentPosition).getString("name"));
                                branchAdapter.notifyDataSetChanged();
                                loadBranchColumn();
                            }
                        }
                    }).request();
        }
    }

    /**
     * Shows the column tabs of branches[currentPosition], taken from Config.branchColumnsDict when
     * cached or from a jsonColumn request that fills it, and loads page 1 of the first column.
     */
    private void loadBranchColumn() {
        // This local branchId hides the field of the same name and always reflects the selected
        // branch, not the argument.
        String branchId = branches.get(currentPosition).getString("id");
        if (Config.branchColumnsDict.containsKey(branchId)) {
            List<JSONObject> branchColumns = Config.branchColumnsDict.get(branchId);
            String[] columns = new String[branchColumns.size()];
            for (int i = 0; i < columns.length; i++) {
                columns[i] = branchColumns.get(i).getString("name");
            }
            // Tabs are reset to the first column before load so addParams reads column 0; a branch
            // with no columns makes no list request.
            tabs2.setTitles(columns);
            tabs2.setCurrentTab(0);
            if (!branchColumns.isEmpty()) {
                load(1);
            }
        } else {
            new KJHttp.Builder()
                    .url(Config.HOST + "jsonColumn/?branch_id="
                            + branchId).httpMethod(0).useCache(true)
                    .callback(new HttpCallBack() {
                        @Override
                        public void onSuccess(String t) {
                            // Columns are collected, given a sort key and sorted before they are
                            // cached, so the cached order and the tab order match.
                            List<JSONObject> branchColumns = new ArrayList<JSONObject>();
                            JSONObject object = JSON.parseObject(t);
                            JSONArray jsonArray = object
                                    .getJSONArray("contents");
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // 按预设栏目顺序排序，未列出的栏目排在最后
                                int branchColumnIndex = ArrayUtils.indexOf(
                                        Config.BranchColumns,
                                        jsonObject.getString("name"));
                                // Unlisted names get 1000, past any preset index, so a name found
                                // at index 2 sorts before any unlisted one.
                                if (branchColumnIndex < 0) {
                                    branchColumnIndex = 1000;
                                }
                                jsonObject.put("sort", branchColumnIndex);
                                branchColumns.add(jsonObject);
                            }
                            // Collections.sort is stable, so columns with equal keys, such as all
                            // unlisted ones, keep the server's order. The keys are small
                            // non-negative ints, so the subtraction cannot overflow.
                            Collections.sort(branchColumns,
                                    new Comparator<JSONObject>() {
                                        @Override
                                        public int compare(JSONObject lhs,
                                                           JSONObject rhs) {
                                            return lhs.getIntValue("sort")
                                                    - rhs.getIntValue("sort");
                                        }
                                    });
                            String[] columns = new String[jsonArray.size()];
                            for (int i = 0; i < branchColumns.size(); i++) {
                                columns[i] = branchColumns.get(i).getString(
                                        "name");
                            }
                            // Cached under the branch id before the tabs are set, so addParams,
                            // run by load(1), finds this same sorted list.
                            Config.branchColumnsDict.put(branchId,
                                    branchColumns);
                            tabs2.setTitles(columns);
                            tabs2.setCurrentTab(0);
                            if (!branchColumns.isEmpty()) {
                                load(1);
                            }
                        }
                    }).request();
        }
    }

    // 在线调查
    private void gotoVoteDetail(JSONObject jsonObject) {
        // Opens the survey's link_url in the web detail screen.
        Bundle bundle = new Bundle();
        bundle.putString("linkUrl", jsonObject.getString("link_url"));
        bundle.putString("title", jsonObject.getString("在线调查"));
        acy.showActivity(ContentWebUrlDetailActivity.class, bundle);
    }

    // 视频点播
    private void gotoVideoDetail(JSONObject jsonObject) {
        // Passes the video and thumbnail names as URLs plus the id and title to the player screen.
        Bundle bundle = new Bundle();
        bundle.putString("linkUrl", jsonObject.getString("video_name"));
        bundle.putString("thumbUrl", jsonObject.getString("thumb_name"));
        bundle.putInt("id", jsonObject.getIntValue("id"));
        bundle.putString("title", jsonObject.getString("title"));
        acy.showActivity(VideoDetailActivity.class, bundle);
    }

    // 图文直播
    private void doViewTxt(JSONObject jsonObject) {
        // The live text detail needs only the numeric id.
        Bundle bundle = new Bundle();
        bundle.putInt("id", jsonObject.getIntValue("id"));
        acy.showActivity(InLiveDetailActivity.class, bundle);
    }

    // 互动 图片征集
    private void doViewPhoto(JSONObject jsonObject) {
        // Opens the photo collection detail by numeric id.
        Bundle bundle = new Bundle();
        bundle.putInt("id", jsonObject.getIntValue("id"));
        acy.showActivity(InterOnlinePicDetailActivity.class, bundle);
    }

    // 首页的详细内容
    public void gotoContentDetail(JSONObject jsonObject) {
        // Items without link_url open natively by _id; otherwise link_url opens in the web screen.
        // ContentType travels as its ordinal, so the receiver must read it against the same enum
        // order.
        Bundle bundle = new Bundle();
        if (StringUtils.isEmpty(jsonObject.getString("link_url"))) {
            bundle.putString("ContentId", jsonObject.getString("_id"));
            bundle.putInt("ContentType", ContentType.Content.ordinal());
            acy.showActivity(ContentDetailActivity.class, bundle);
        } else {
            bundle.putString("linkUrl", jsonObject.getString("link_url"));
            bundle.putString("title", "内容详情");
            acy.showActivity(ContentWebUrlDetailActivity.class, bundle);
        }
    }

    // 领导风采详情
    public void gotoLeaderDetail(JSONObject jsonObject) {
        // The leader detail screen needs the numeric id and the item's type string.
        Bundle bundle = new Bundle();
        bundle.putInt("id", jsonObject.getIntValue("id"));
        bundle.putString("type", jsonObject.getString("type"));
        acy.showActivity(LeaderDetailActivity.class, bundle);
    }

    // 互动 投诉反馈详情
    public void gotoFeedbackDetail(JSONObject jsonObject) {
        // The feedback detail gets the _id, the subject and process_status as an int, which is 0
        // when the field is missing.
        Bundle bundle = new Bundle();
        bundle.putString("ContentId", jsonObject.getString("_id"));
        bundle.putString("subject", jsonObject.getString("subject"));
        bundle.putInt("status", jsonObject.getIntValue("process_status"));
        acy.showActivity(SupervisionDetailActivity.class, bundle);
    }

    public void gotoChannelDetail(JSONObject jsonObject) {
        // Opens the channel's list screen with its id and name; the type is passed as the Channel
        // ordinal.
        Bundle bundle = new Bundle();
        bundle.putInt("channelId", jsonObject.getIntValue("id"));
        bundle.putString("title", jsonObject.getString("name"));
        bundle.putInt("type", ContentType.Channel.ordinal());
        acy.showActivity(EnjoyListActivity.class, bundle);
    }

    // 信息公开详情
    public void gotoOpennessDetail(JSONObject jsonObject) {
        // Every row tap reaches this method while contentType is OpennessContent. It opens
        // natively by _id unless link_url is set, and then opens that link in the web screen.
        Bundle bundle = new Bundle();
        if (StringUtils.isEmpty(jsonObject.getString("link_url"))) {
            bundle.putString("ContentId", jsonObject.getString("_id"));
            bundle.putInt("ContentType", ContentType.OpennessContent.ordinal());
            acy.showActivity(ContentDetailActivity.class, bundle);
        } else {
            bundle.putString("linkUrl", jsonObject.getString("link_url"));
            bundle.putString("title", "内容详情");
            acy.showActivity(ContentWebUrlDetailActivity.class, bundle);
        }
    }

    // 征集详情
    public void gotoCollectDetail(JSONObject jsonObject) {
        // A collection with link_url opens in the web screen; otherwise the native screen loads it
        // by numeric id.
        Bundle bundle = new Bundle();
        if (StringUtils.isEmpty(jsonObject.getString("link_url"))) {
            bundle.putInt("id", jsonObject.getIntValue("id"));
            acy.showActivity(InteractionCollectDetailActivity.class, bundle);
        } else {
            bundle.putString("linkUrl", jsonObject.getString("link_url"));
            bundle.putString("title", "征集详情");
            acy.showActivity(ContentWebUrlDetailActivity.class, bundle);
        }
    }
}
