/*
 * Shows one online interview: its header text, its question-and-reply list and its closing text,
 * and lets the user post a message to it. initData reads the string id from the intent and binds
 * the adapter to the questions list before loadData starts the GET request. On success the list is
 * refilled in place, the "content" object is kept in contentObj, and setWidget copies both onto
 * the views. showMsgDialog and submitReply reuse a single dialog, which switches from input to
 * progress to a success or error state as the POST request runs.
 */
package com.fenvovan.ldez.activities;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.utils.Config;
import com.fenvovan.ldez.adapter.InLiveDetailQueAdapter;
import com.fenvovan.ldez.application.CustomApplication;
import com.fenvovan.ldez.bases.BaseActivity;
import com.fenvovan.ldez.model.MyListView;
import com.fenvovan.ldez.model.User;
import com.fenvovan.ldez.utils.Utils;
import com.fenvovan.ldez.utils.ViewFindUtils;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 访谈详情
 */
public class InLiveDetailActivity extends BaseActivity {
    @BindView(id = R.id.subject)
    private TextView subject;
    @BindView(id = R.id.guests)
    private TextView guests;
    @BindView(id = R.id.manage)
    private TextView manage;
    @BindView(id = R.id.intro)
    private TextView intro;
    @BindView(id = R.id.content)
    private TextView content;
    @BindView(id = R.id.listView)
    private MyListView listView;
    @BindView(id = R.id.overTxt)
    private TextView overTxt;
    @BindView(id = R.id.waiting)
    private ImageView waiting;

    /**
     * This is the same list instance the adapter was built with, so loadData fills it in place and
     * setWidget's notifyDataSetChanged shows the change.
     */
    private List<JSONObject> questions = new ArrayList<>();
    private InLiveDetailQueAdapter adapter;
    private String id;
    private JSONObject contentObj;
    private CustomApplication app;
    private User user;
    private AnimationDrawable drawable;
    /**
     * Reused builders for the guest and host lines; setWidget empties them before each fill.
     */
    private StringBuilder sbGuest = new StringBuilder();
    private StringBuilder sbManage = new StringBuilder();
    private LayoutInflater inflater;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_inter_online_detail);
    }

    @Override
    public void initData() {
        super.initData();
        inflater = getLayoutInflater();
        app = (CustomApplication) getApplication();
        title_tv.setText("访谈详情");
        id = getIntent().getStringExtra("id");
        // The adapter must exist before loadData, because the success callback ends in setWidget,
        // which notifies it.
        adapter = new InLiveDetailQueAdapter(this, questions);
        listView.setAdapter(adapter);
        loadData();
    }

    public void showMsgDialog() {
        View view = inflater.inflate(R.layout.dialog_inter_online_layout, null);
        // This local EditText is the dialog's input and, inside this method, hides the content
        // TextView field of the same name.
        final EditText content = ViewFindUtils.find(view, R.id.content);
        new SweetAlertDialog(this, 6).setCustomView(view).showTitle(false).showCancelButton(true).setConfirmText("发言").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The trimmed input goes through Utils.string2UTF8 before it is sent. The same
                // dialog is handed on so submitReply can show progress and the result in it.
                String message = Utils.string2UTF8(content.getText().toString().trim());
                submitReply(message, sweetAlertDialog);
            }
        }).show();
    }

    /**
     * 提交回复内容
     *
     * @param message
     * @param sweetAlertDialog
     */
    public void submitReply(String message, final SweetAlertDialog sweetAlertDialog) {
        // The dialog becomes a progress spinner with both buttons hidden, so it cannot be
        // confirmed again while the request runs.
        sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE).showTitle(true).setTitleText(R.string.requesting).showConfirmButton(false).showCancelButton(false);
        JSONObject object = new JSONObject();
        // The body is a JSON object holding the interview id and the message, sent as JSON params,
        // for example {"id":"12","message":"hello"}.
        object.put("id", id);
        object.put("message", message);
        HttpParams params = new HttpParams();
        params.putJsonParams(object.toJSONString());
        new KJHttp.Builder().url(Config.HOST + "InteractionLivePost").httpMethod(1).contentType(1).params(params).callback(new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                JSONObject object = JSON.parseObject(t);
                // The server's "Result" string becomes the success text; confirming closes the
                // dialog with its animation.
                sweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE).showTitle(false).setContentText(object.getString("Result")).setConfirmText("确认").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                });
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // On failure the same dialog shows Utils.failMessage(strMsg) and is switched to
                // the error type after its texts and button are set.
                sweetAlertDialog.setTitleText(R.string.fail_operation).setContentText(Utils.failMessage(strMsg)).showContentText(true).setConfirmText("确认").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                }).changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        }).request();
    }

    /**
     * 获取详情的方法
     */
    public void loadData() {
        // The waiting image must hold an AnimationDrawable or the cast fails; the animation runs
        // until either callback stops it.
        waiting.setVisibility(View.VISIBLE);
        drawable = (AnimationDrawable) waiting.getDrawable();
        drawable.start();
        new KJHttp.Builder().url(Config.HOST + "InteractionLive?id=" + id).callback(new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                // Clearing first keeps a repeated load from appending the questions twice.
                questions.clear();
                waiting.setVisibility(View.GONE);
                drawable.stop();
                JSONObject object = JSON.parseObject(t);
                JSONArray array = object.getJSONArray("questions");
                for (int i = 0; i < array.size(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    // Each question's content and reply are passed through Utils.delHtmlP and
                    // written back into the same item before it is listed.
                    item.put("content", Utils.delHtmlP(item.getString("content")));
                    item.put("reply", Utils.delHtmlP(item.getString("reply")));
                    questions.add(item);
                }
                contentObj = object.getJSONObject("content");
                setWidget();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                waiting.setVisibility(View.GONE);
                drawable.stop();
                // After the spinner is hidden, the base callback's failure handling still runs.
                super.onFailure(errorNo, strMsg);
            }
        }).request();
    }

    /**
     * 从服务端获取的数据设置控件的方法，初始化的时候调用
     */
    public void setWidget() {
        if (questions == null) {
            return;
        }
        // Returns early until a successful load has set contentObj.
        if (contentObj == null) {
            return;
        }
        // Emptying both builders lets setWidget run more than once without doubling the guest and
        // host text.
        sbGuest.delete(0, sbGuest.length());
        sbManage.delete(0, sbManage.length());
        subject.setText(contentObj.getString("title"));
        sbGuest.append("访谈嘉宾：").append(contentObj.getString("guests"));
        guests.setText(sbGuest.toString());
        // The host line uses "manage", or "sponsor" when "manage" is empty.
        sbManage.append("主持人：").append(StringUtils.isEmpty(contentObj.getString("manage"))?contentObj.getString("sponsor"):contentObj.getString("manage"));
        manage.setText(sbManage.toString());
        String attIntro = Utils.delHtmlP(contentObj.getString("intro"));
        // An empty intro hides its view instead of showing blank text.
        if (StringUtils.isEmpty(attIntro)) {
            intro.setVisibility(View.GONE);
        } else {
            intro.setText(attIntro);
        }
        content.setText(Utils.delHtmlP(contentObj.getString("begin_text")));
        // Refreshes the question list after loadData has refilled it.
        adapter.notifyDataSetChanged();
        overTxt.setText(Utils.delHtmlP(contentObj.getString("end_text")));
    }
}
