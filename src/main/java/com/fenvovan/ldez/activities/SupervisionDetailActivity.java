/*
 * Shows one letter and its first reply. initData takes the record id and subject from the intent,
 * and load requests the record with caching turned off while an animated waiting image runs.
 * setData fills the views from the response's supervision object, its replys array and its
 * top-level question and branch_name fields. The animation stops on success and on failure, and a
 * failure only shows a toast.
 */
package com.fenvovan.ldez.activities;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.bases.BaseActivity;
import com.fenvovan.ldez.utils.Config;
import com.fenvovan.ldez.utils.Utils;

import org.apache.commons.lang3.StringUtils;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

// 群众信件详细
public class SupervisionDetailActivity extends BaseActivity {
  @BindView(id = R.id.createUser)
  private TextView createUser;
  @BindView(id = R.id.createDate)
  private TextView createDate;
  @BindView(id = R.id.department)
  private TextView department;
  @BindView(id = R.id.status)
  private TextView status;
  @BindView(id = R.id.subject)
  private TextView subject;
  @BindView(id = R.id.content)
  private TextView content;
  @BindView(id = R.id.type)
  private TextView type;
  @BindView(id = R.id.reply_Company)
  private TextView reply_Company;
  @BindView(id = R.id.reply_content)
  private TextView reply_content;
  @BindView(id = R.id.replyDate)
  private TextView replyDate;

  @BindView(id = R.id.rl_reply)
  private RelativeLayout rl_reply;

  /**
   * id is sent in the request; subjectName is shown exactly as the caller passed it, not taken
   * from the response.
   */
  private String id, subjectName;
  @BindView(id = R.id.waiting)
  private ImageView waiting;
  private AnimationDrawable drawable;

  @Override
  public void setRootView() {
    setContentView(R.layout.activity_supervision);

  }

  @Override
  public void initData() {
    super.initData();
    title_tv.setText("信件详情");
    id = getIntent().getStringExtra("ContentId");
    subjectName = getIntent().getStringExtra("subject");
    load();
  }

  private void load() {
    waiting.setVisibility(View.VISIBLE);
    // The waiting image's drawable must be an AnimationDrawable, or this cast throws.
    drawable = (AnimationDrawable) waiting.getDrawable();
    drawable.start();
    String url = Config.HOST + "Supervision?id=" + id;
    new KJHttp.Builder().url(url).useCache(false).callback(new HttpCallBack() {
      @Override
      public void onSuccess(String t) {
        waiting.setVisibility(View.GONE);
        drawable.stop();
        setData(t);
      }

      @Override
      public void onFailure(int errorNo, String strMsg) {
        waiting.setVisibility(View.GONE);
        drawable.stop();
        ViewInject.toast("数据加载失败，请重试...");
      }
    }).request();
  }

  /**
   * Only the first reply is shown, and an empty replys array hides the reply panel. process_status
   * is used as an index into both Config.ThreadStatus and Config.StatusColor, so it must be within
   * the bounds of both arrays.
   */
  private void setData(String t) {
    JSONObject json = JSON.parseObject(t);
    JSONObject dataSet = json.getJSONObject("supervision");
    JSONArray replys = json.getJSONArray("replys");
    if (replys.size() != 0) {
      JSONObject reply = replys.getJSONObject(0);
      rl_reply.setVisibility(View.VISIBLE);
      reply_Company.setText(reply.getString("name"));
      replyDate.setText("回复时间：" + Config.DETAIL.format(Utils.str2Date(reply)));
      reply_content.setText("回复内容：" + Utils.delHtmlP(reply.getString("message")));

    } else {
      rl_reply.setVisibility(View.GONE);
    }

    int process_status = dataSet.getIntValue("process_status");
    String creatorName = dataSet.getString("creator_name");
    String statusText = "[" + Config.ThreadStatus[process_status] + "]";
    String message = dataSet.getString("message");
    String createDateText = Config.DETAIL.format(Utils.str2Date(dataSet));
    subject.setText(subjectName);
    type.setText("信件类别:" + StringUtils.trimToEmpty(json.getString("question")));
    // Masks the creator's name to its first character, so "ABC" becomes "A**"; a null or empty
    // name leaves the view's existing text.
    if (StringUtils.isNotEmpty(creatorName))
      createUser.setText(creatorName.substring(0, 1) + "**");
    department.setText("督办部门:" + StringUtils.trimToEmpty(json.getString("branch_name")));
    createDate.setText(createDateText);
    status.setText(statusText);
    status.setTextColor(Color.parseColor(Config.StatusColor[process_status]));
    // The two full-width spaces indent the first line of the body text.
    content.setText("　　" + Utils.delHtmlP(message));

  }

  @Override
  public void initWidget() {
    super.initWidget();

  }

}
