/*
 * Shows one resource item, chosen by the "ContentId" intent extra, with its title, a subtitle of
 * labelled fields, an HTML body and a list of comments. initData wires the comment list, the
 * comment sheet, the phone dialog and the WebView, then calls loadData, whose success callback
 * fills every view from the JSON response. contentObj starts as an empty object and is replaced by
 * the fetched content; the favourite toggle, the phone dialog and the call button all read it, so
 * they only carry item data after a successful load. app.getCurrentUser() returning null means
 * logged out, and commenting, favouriting and upvoting are refused with a toast in that case. The
 * favourite state lives in myFavor, which mirrors a MyFavor row in Config.db.
 */
package com.fenvovan.ldez.activities;

import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.flyco.roundview.RoundTextView;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.adapter.ResourceCommentRecyclerAdapter;
import com.fenvovan.ldez.application.CustomApplication;
import com.fenvovan.ldez.bases.BaseActivity;
import com.fenvovan.ldez.custom.CustomDividerItemDecoration;
import com.fenvovan.ldez.model.ContentType;
import com.fenvovan.ldez.model.MyFavor;
import com.fenvovan.ldez.utils.Config;
import com.fenvovan.ldez.utils.OnItemClickListener;
import com.fenvovan.ldez.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.SystemTool;

public class ResourceDetailActivity extends BaseActivity {
    /**
     * Assigned in initData; every login check and every session key sent to the server comes from
     * its current user.
     */
    private CustomApplication app;

    @BindView(id = R.id.subject)
    private TextView subject;

    @BindView(id = R.id.subtitle)
    private TextView subtitle;

    @BindView(id = R.id.commentNumber)
    private RoundTextView commentNumber;

    @BindView(id = R.id.content)
    private WebView content;

    @BindView(id = R.id.commentList)
    private RecyclerView commentList;

    private SweetAlertDialog dialog;
    /**
     * Kept non-null from the start so the isEmpty() check in the favourite branch of widgetClick
     * works before any data has loaded.
     */
    private JSONObject contentObj = new JSONObject();

    /**
     * Resource id from the intent. It is used in the detail URL, the favourite lookup, the comment
     * post and the comment-list screen.
     */
    private String id;
    /**
     * Raw array from the latest detail response; its elements are copied into commentData, which
     * the adapter displays.
     */
    private JSONArray comments;
    private StringBuilder sb = new StringBuilder();

    @BindView(click = true, id = R.id.fab)
    private FloatingActionButton fab;

    @BindView(click = true, id = R.id.editText)
    TextView editText;


    @BindView(click = true, id = R.id.comment)
    private ImageView comment;

    @BindView(click = true, id = R.id.favor)
    private ImageView favor;

    @BindView(click = true, id = R.id.share)
    private ImageView share;

    /**
     * Non-null exactly while a favourite row for this item is known to exist; widgetClick deletes
     * or creates it and flips the icon to match.
     */
    private MyFavor myFavor;
    private Dialog phoneDialog;
    private TextView phoneDialogText;

    BottomSheetDialog bottomSheetDialog;
    EditText commentEditText;
    /**
     * Shared by reference with commentAdapter, so the list is mutated in place and the adapter is
     * then notified.
     */
    protected ArrayList<JSONObject> commentData;
    protected ResourceCommentRecyclerAdapter commentAdapter;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_resource_detail);
    }

    @Override
    public void initData() {
        super.initData();
        app = (CustomApplication) getApplication();
        title_tv.setText("资产详情");
        id = getIntent().getStringExtra("ContentId");
        // Favourite state is only restored for a logged-in user, so a logged-out visitor always
        // sees the plain icon.
        if(app.getCurrentUser() != null){
            myFavor = getMyFavor();
            if(myFavor != null){
                favor.setImageResource(R.drawable.favor_red);
            }
        }
        commentData = new ArrayList<>();
        commentAdapter = new ResourceCommentRecyclerAdapter(aty, commentData);
        // Tapping a comment row upvotes that comment, using the row position to find both the JSON
        // item and the adapter slot to refresh.
        commentAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(app.getCurrentUser() == null){
                    ViewInject.toast("请先登录才能点赞！");
                }else {
                    doUpvote(commentData.get(position), position);
                }
            }
        });
        commentList.setAdapter(commentAdapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Lets the list size itself from its items instead of from the parent's measure spec.
        mLayoutManager.setAutoMeasureEnabled(true);
        commentList.setLayoutManager(mLayoutManager);
        commentList.addItemDecoration(new CustomDividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // Both dialogs must exist before loadData, because its success callback writes
        // phoneDialogText.
        initDialog();
        initPhoneDialog();
        iniWebView();
        loadData();
    }

    private void initDialog() {
        View v = getLayoutInflater().inflate(R.layout.dialog_resource_comment, null);
        Button cancel = (Button) v.findViewById(R.id.cancel);
        Button submit = (Button) v.findViewById(R.id.submit);
        commentEditText = (EditText) v.findViewById(R.id.editText);

        // Keeps submit enabled only while the sheet has text; clearing the field in doSubmit's
        // success path triggers this watcher and disables the button again.
        commentEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                submit.setEnabled(StringUtils.isNotEmpty(s.toString()));
                submit.setTextColor(ContextCompat.getColor(StringUtils.isNotEmpty(s.toString())?aty:aty, StringUtils.isNotEmpty(s.toString())? R.color.blue_dark:R.color.text_gray_light));
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever the field holds at click time; the watcher has already blocked
                // empty text.
                doSubmit(commentEditText.getText().toString());
            }
        });

        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(v);
    }

    public MyFavor getMyFavor(){
        // The id is passed through sqlEscapeString, which turns it into a quoted SQL literal, so
        // an id abc gives "contentId = 'abc' and contentType = " followed by the Resource ordinal.
        String where = String.format("contentId = %s and contentType = %d", DatabaseUtils.sqlEscapeString(String.valueOf(id)), ContentType.Resource.ordinal());
        List<MyFavor> list = Config.db.findAllByWhere(MyFavor.class, where);
        // Only the first matching row is used, even if several were stored.
        if(!list.isEmpty()){
            return list.get(0);
        }
        return null;
    }

    public void iniWebView() {
        WebSettings webSettings = content.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setBuiltInZoomControls(false);
        // JavaScript and DOM storage are on so the HTML body loaded in loadData can run scripts
        // and use storage.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        //设置可以访问文件
        webSettings.setAllowFileAccess(true);

        // 开启 Application Caches 功能
        webSettings.setAppCacheEnabled(true);
        String appCachePath = getApplication().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);

        // 开启 Database storage API 功能
        webSettings.setDatabaseEnabled(true);
        webSettings.setSavePassword(false);  // 关闭密码保存提醒功能

        // Single-column layout with overview mode fits the body to the screen width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);

        content.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView open clicked links itself rather than handing
                // them to another app.
                return false;
            }

        });

        content.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled in-app; the URL is passed to whichever app handles
                // ACTION_VIEW for it.
                Uri uri = Uri.parse(url);
                Intent intent = new  Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.fab:
                // Until loadData succeeds, the dialog's phone text is still empty.
                phoneDialog.show();
                break;
            case R.id.comment:
                Bundle bundle = new Bundle();
                bundle.putString("resourceId", id);
                // Opens the full comment screen for this resource under the key "resourceId".
                showActivity(ResourceCommentRecyclerActivity.class,bundle);
                break;
            case R.id.editText:
                if(app.getCurrentUser() == null){
                    ViewInject.toast("请先登录才能发表评论！");
                }else{
                    bottomSheetDialog.show();
                }
                break;
            case R.id.favor:
                if(app.getCurrentUser() == null){
                    ViewInject.toast("请先登录才能添加收藏！");
                }else{
                    // Toggle: an existing favourite is deleted, and a new one is only created once
                    // contentObj holds loaded content, so a tap before loading does nothing.
                    if(myFavor!=null){
                        ViewInject.toast("已取消收藏");
                        favor.setImageResource(R.drawable.faver);
                        Config.db.delete(myFavor);
                        myFavor = null;
                    }else if(!contentObj.isEmpty()){
                        favor.setImageResource(R.drawable.favor_red);
                        ViewInject.toast("收藏成功");
                        myFavor = new MyFavor();
                        myFavor.setSubject(contentObj.getString("title"));
                        // The date string is derived by Utils from the whole content object, not
                        // from a single field.
                        myFavor.setCreateDate(Utils.str2DateStr(contentObj));
                        myFavor.setContentId(id);
                        myFavor.setThumb(contentObj.getString("thumb_name"));
                        myFavor.setContentType(ContentType.Resource.ordinal());
                        Config.db.saveBindId(myFavor);
                    }
                }
                break;
            case R.id.share:
                // The shared link is the same fixed page for every resource; nothing item-specific
                // is included.
                Utils.doShare(this, "值得分享的资源资产，一起来看看吧！", Config.SERVER + "Content/download/latest.html",null);
                break;
        }
    }

    private void initPhoneDialog(){
        View v = getLayoutInflater().inflate(R.layout.dialog_phone_call, null);
        Button callButton = (Button) v.findViewById(R.id.phoneButton);
        phoneDialogText = (TextView) v.findViewById(R.id.phone);

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneDialog.dismiss();
                // The number is read from contentObj at click time, so it reflects the latest
                // loaded content.
                SystemTool.callPhone(aty, contentObj.getString("phone"));
            }
        });

        phoneDialog = new Dialog(this);
        phoneDialog.setContentView(v);
        phoneDialog.setCancelable(true);//设置对话框是可取消的
        phoneDialog.getWindow().setDimAmount(0.5f);
        final Window phoneDialogWindow = phoneDialog.getWindow();
        final WindowManager.LayoutParams phoneDialogWlp =  phoneDialog.getWindow().getAttributes();
        phoneDialogWlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        // The dialog is sized from the screen: on a 1080×1920 screen it is 864 px wide (1080 ×
        // 0.8) and 864 px tall (1920 × 0.45).
        phoneDialogWlp.width = (int) (DensityUtils.getScreenW(this) * 0.8);
        phoneDialogWlp.height = (int) (DensityUtils.getScreenH(this) * 0.45);

        phoneDialogWindow.setAttributes(phoneDialogWlp);
    }

    public void loadData() {
        // The progress dialog stays up with no confirm button until one of the callbacks dismisses
        // it.
        dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("数据加载中...").showConfirmButton(false);
        dialog.show();

        // The id is appended to the query string as it is, without URL encoding.
        String api = Config.HOST + "ContentResource?id=" + id;

        new KJHttp.Builder().url(api)
                .callback(new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        dialog.dismiss();
                        JSONObject body = JSON.parseObject(t);
                        contentObj = body.getJSONObject("content");
                        phoneDialogText.setText(contentObj.getString("phone"));
                        comments = body.getJSONArray("comments");
                        subject.setText(contentObj.getString("title"));

                        // Each non-empty field becomes one labelled line ending in a newline, and
                        // missing or empty fields are skipped. For example, only price 100 and
                        // location X give the price line, then the location line, each followed by
                        // "\n".
                        StringBuilder subTitleSb = new StringBuilder();
                        if(StringUtils.isNotEmpty(contentObj.getString("price"))){
                            subTitleSb.append(String.format("价值：%s", contentObj.getString("price"))).append("\n");
                        }

                        if(StringUtils.isNotEmpty(contentObj.getString("location"))){
                            subTitleSb.append(String.format("位置：%s", contentObj.getString("location"))).append("\n");
                        }

                        if(StringUtils.isNotEmpty(contentObj.getString("area_size"))){
                            subTitleSb.append(String.format("面积：%s", contentObj.getString("area_size"))).append("\n");
                        }

                        if(StringUtils.isNotEmpty(contentObj.getString("owner"))){
                            subTitleSb.append(String.format("产权单位：%s", contentObj.getString("owner"))).append("\n");
                        }

                        if(StringUtils.isNotEmpty(contentObj.getString("detail"))){
                            subTitleSb.append(String.format("产业情况：%s", contentObj.getString("detail"))).append("\n");
                        }

                        if(StringUtils.isNotEmpty(contentObj.getString("phone"))){
                            subTitleSb.append(String.format("联系电话：%s", contentObj.getString("phone"))).append("\n");
                        }

                        subtitle.setText(subTitleSb.toString());
                        // The raw body is wrapped by Utils.getWebViewData and loaded as UTF-8
                        // HTML.
                        content.loadData(Utils.getWebViewData(contentObj.getString("body")), "text/html; charset=UTF-8", null);
                        // The shown count is the server's commentCount, not the number of comments
                        // in this response.
                        commentNumber.setText(String.valueOf(body.getIntValue("commentCount")));

                        // Comments are appended to the shared list rather than replacing it.
                        for (int i = 0; i < comments.size(); i++) {
                            commentData.add(comments.getJSONObject(i));
                        }

                        // With no comments the list is given zero height; otherwise the adapter is
                        // told the data changed.
                        if(commentData.isEmpty()){
                            // collapse the comment list when there are no comments
                            commentList.getLayoutParams().height = 0;
                        }else {
                            commentAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        dialog.dismiss();
                        ViewInject.toast("数据加载发生错误！");
                        super.onFailure(errorNo, strMsg);
                    }
                }).request();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's own history, and only leaves the activity when there is
        // none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && content.canGoBack()) {
            content.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts a comment. It dereferences the current user, so it must only run for a logged-in user,
     * which the login check in widgetClick ensures before the sheet opens.
     */
    public void doSubmit(String comment){
        final SweetAlertDialog dialog = new SweetAlertDialog(aty, SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText(R.string.requesting).showTitle(true);
        dialog.show();

        String api = Config.HOST + "ContentResourceComment/Create";
        HttpParams params = new HttpParams();
        params.put("resource_id", id);
        params.put("body", comment);
        params.put("sessionKey", app.getCurrentUser().getSession_key());

        new KJHttp.Builder().url(api)
                .params(params)
                .contentType(0)
                .httpMethod(1)
                .callback(new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        // Clearing the sheet's field also disables submit via the TextWatcher, so
                        // a second identical post needs new text.
                        commentEditText.setText("");
                        bottomSheetDialog.dismiss();
                        JSONObject result = JSON.parseObject(t);
                        // The same progress dialog is turned into a success alert showing the
                        // server's message, instead of a new one being opened.
                        dialog.setTitleText("提交成功").showTitle(true)
                                .setContentText(result.getString("message"))
                                .showContentText(true)
                                .showConfirmButton(true)
                                .setConfirmClickListener(sDialog -> {
                                    sDialog.dismiss();
                                    // This clears the inline editText on the page, not the sheet's
                                    // commentEditText, which was already cleared above.
                                    editText.setText("");
                                    SystemTool.hideKeyBoard(aty);
                                }).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        // On failure the progress dialog becomes an error alert; the sheet stays
                        // open with its text so the user can retry.
                        dialog.setTitleText(R.string.fail_operation).setContentText(Utils.failMessage(strMsg)).showContentText(true).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    }
                }).request();
    }

    /**
     * Upvotes one comment. On success it increments the local count and refreshes only that row,
     * so a comment at 3 shows 4 without reloading; a missing count reads as 0 and becomes 1.
     */
    public void doUpvote(final JSONObject item, final int position){
        String api = Config.HOST + "ContentResourceComment/Upvote";
        HttpParams params = new HttpParams();
        params.put("comment_id", item.getString("_id"));params.put("sessionKey", app.getCurrentUser().getSession_key());

        new KJHttp.Builder().url(api)
                .params(params)
                .contentType(0)
                .httpMethod(1)
                .callback(new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        item.put("upvote", (item.getIntValue("upvote") + 1));
                        commentAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                    }
                }).request();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
