/*
 * Collects a letter from the user (name, contact details, subject, body, department, question
 * type, sharing choice) and posts it to the server, and also lets the user look up an existing
 * letter by its query code. initData pre-fills the contact fields from the logged-in user and
 * hides the department chooser when the intent carries a nonzero productId. loadDepartmentInfo
 * then fills the department and question-type lists, either from the shared Config.siteBranches
 * and Config.questions caches or from a network request that also fills those caches. widgetClick
 * routes clicks: submit requires a user and a false hasEmptyInput before doSubmit turns spinner
 * positions into ids, and reset clears the letter fields.
 */
package com.fenvovan.ldez.activities;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.application.CustomApplication;
import com.fenvovan.ldez.bases.BaseActivity;
import com.fenvovan.ldez.model.User;
import com.fenvovan.ldez.utils.Config;
import com.fenvovan.ldez.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class SupervisionCreateActivity extends BaseActivity {
    @BindView(id = R.id.name)
    private EditText name;
    @BindView(id = R.id.phone)
    private EditText phone;
    @BindView(id = R.id.email)
    private EditText email;
    @BindView(id = R.id.subject)
    private EditText subject;
    @BindView(id = R.id.content)
    private EditText content;
    @BindView(id = R.id.depart_spinner)
    private MaterialSpinner department_spinner;
    @BindView(click = true, id = R.id.agree)
    private TextView agree;
    @BindView(id = R.id.departView)
    private View departView;
    @BindView(id = R.id.questionType)
    private MaterialSpinner questionType;
    @BindView(click = true, id = R.id.submit)
    private TextView submit;

    @BindView(id = R.id.shareOn)
    private RadioButton shareOn;
    @BindView(id = R.id.shareOff)
    private RadioButton shareOff;

    /**
     * Filled together and in the same order, so spinner position i maps to departmentIds.get(i);
     * neither list ever holds the placeholder first entry of Config.siteBranches.
     */
    private List<String> departmentNames = new ArrayList<>();
    private List<String> departmentIds = new ArrayList<>();

    /**
     * Parallel lists in the same way, with position i in the questionType spinner picking
     * questionIds.get(i).
     */
    private List<String> questionNames = new ArrayList<>();
    private List<String> questionIds = new ArrayList<>();

    /**
     * Null when nobody is logged in; then the contact fields stay blank and submit is refused with
     * a toast.
     */
    private User user;
    // 写信须知内容
    private String agreeStr = "根据牙克石政民互动相关办理制度，您的来信将按照\"属地管理、分级负责，谁主管、谁负责\"的原则进行受理。对有合理诉求的初信、有价值的意见或建议，我们将督促责任单位在法定期限内尽快办理、回复。\n" +
            "\n" +
            "一、检举、揭发行政机关及其工作人员的，建议您通过纪检监察渠道反映，提供具体的事实、证据或线索。此类事项适用纪检监察相关规定，网上不回复。\n" +
            "二、对以下来信，将不予受理：\n" +
            "（一）姓名及住址、电话等联系方式不真实的来信；\n" +
            "（二）反映党委、人大、政协、法院、检察院及其工作人员职务行为的来信；\n" +
            "（三）反映的问题已经或者依法应当通过诉讼、仲裁等法定途径解决的来信；\n" +
            "（四）信访事项已经依法处理终结，不能提出新的事实或理由的来信；\n" +
            "（五）无实质内容的来信，以及不属行政机关受理职责的其他来信。\n" +
            "三、向本信箱反映问题，公民、法人或者其他组织应当做到：\n" +
            "（一）对注册信息及反映问题的真实性负责；\n" +
            "（二）认为正当权益受到侵犯，从而提出投诉请求的，应当写明具体请求、事实（包含时间、地点、侵权行为、行政责任单位等基本内容）和理由；\n" +
            "（三）写信时应当表述清楚，内容完整，文字简炼，详略得当；\n" +
            "（四）不得捏造、歪曲事实，不得诬告、陷害他人。";

    /**
     * 0 means the intent carried no productId, so the department chooser is shown and its choice
     * is sent as branch_id; any other value hides the chooser and sends branch_id as an empty
     * string.
     */
    private int productId = 0;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public void initData() {
        super.initData();
        title_tv.setText("我要写信");
        user = ((CustomApplication) getApplication()).getCurrentUser();
        productId = getIntent().getIntExtra("productId", 0);
        // For example, a productId of 5 gives GONE for departView, and the default 0 gives
        // VISIBLE.
        departView.setVisibility(productId != 0 ? View.GONE : View.VISIBLE);

        if (user != null) {
            name.setText(user.getName());
            email.setText(user.getEmail());
            phone.setText(user.getPhone());
        }

        // Until this finishes the lists are empty, and hasEmptyInput reports missing input because
        // questionIds is empty.
        loadDepartmentInfo();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.agree:
                LayoutInflater inflater = aty.getLayoutInflater();
                // The notice text is placed in a custom view rather than the dialog's content
                // text, and a confirm button closes the dialog.
                View view = inflater.inflate(R.layout.alert_message, null);
                final TextView textView = (TextView) view.findViewById(R.id.textView);
                textView.setText(agreeStr);
                new SweetAlertDialog(aty, 6)
                        .setTitleText("写信须知")
                        .showTitle(true)
                        .setCustomView(view)
                        .setConfirmText("确定")
                        .showConfirmButton(true)
                        .show();
                break;
            case R.id.submit:
                // This check must come before doSubmit, which dereferences user for the session
                // key.
                if (user == null) {
                    ViewInject.toast("登录后才能写信,请先登录！");
                    return;
                }

                if (hasEmptyInput()) {
                    ViewInject.toast("请将信息填写完整!");
                    return;
                }
                doSubmit();
                break;
            case R.id.reset:
                doReset();
                break;
            case R.id.title_operation1:
                // 信件查询
                inflater = getLayoutInflater();
                // The query code is read only when confirm is pressed; an empty code shows a toast
                // and leaves the dialog open.
                view = inflater.inflate(R.layout.dialog_supervision_search, null);
                final EditText editText = (EditText) view.findViewById(R.id.code);
                new SweetAlertDialog(aty, 6)
                        .setTitleText("投诉举报查询")
                        .showTitle(true)
                        .setCustomView(view)
                        .setConfirmText("查询")
                        .showConfirmButton(true)
                        .showCancelButton(true)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                String code = editText.getText().toString();
                                if (StringUtils.isEmpty(code)) {
                                    ViewInject.toast("请输入查询码");
                                    return;
                                }

                                supervisionSearch(code, sweetAlertDialog);
                            }
                        })
                        .show();
                break;
            default:
                break;
        }
    }

    /**
     * Turns the open query dialog into a progress dialog and sends the code as the no_password
     * query parameter. A non-null data object closes the dialog and opens the detail screen. A
     * null data object or a failure switches the dialog back to type 6 with a cancel button, so
     * the user can try another code or leave.
     */
    private void supervisionSearch(String code, final SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        HttpParams params = new HttpParams();
        new KJHttp.Builder().url(Config.HOST + "jsonSupervisionDetail/?no_password=" + code).params(params).httpMethod(0).callback(new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                final JSONObject jsonObject = JSON.parseObject(t);
                if (jsonObject.getJSONObject("data") == null) {
                    ViewInject.toast("未查询到相关信息");
                    sweetAlertDialog.changeAlertType(6)
                            .showCancelButton(true);
                } else {
                    sweetAlertDialog.dismiss();
                    Intent intent = new Intent(aty, SupervisionDetailActivity.class);
                    // These extra keys must match the ones SupervisionDetailActivity.initData
                    // reads.
                    intent.putExtra("ContentId", jsonObject.getJSONObject("data").getString("_id"));
                    intent.putExtra("subject", jsonObject.getJSONObject("data").getString("subject"));
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                ViewInject.toast(Utils.failMessage(strMsg));
                sweetAlertDialog.changeAlertType(6).showCancelButton(true);
            }
        }).request();
    }

    /**
     * Returns true if any of the five text fields is empty, if either spinner reports no
     * selection, or if questionIds is empty, which is the case before the lists have loaded. The
     * checks are made on the untrimmed text.
     */
    public boolean hasEmptyInput() {
        boolean hasEmpty = org.kymjs.kjframe.utils.StringUtils.isEmpty(name.getText().toString())
                || org.kymjs.kjframe.utils.StringUtils.isEmpty(subject.getText().toString())
                || org.kymjs.kjframe.utils.StringUtils.isEmpty(content.getText().toString())
                || org.kymjs.kjframe.utils.StringUtils.isEmpty(email.getText().toString())
                || org.kymjs.kjframe.utils.StringUtils.isEmpty(phone.getText().toString());
        // A negative index means no item is selected.
        if (department_spinner.getSelectedIndex() < 0) {
            hasEmpty = true;
        }
        if (questionType.getSelectedIndex() < 0 || questionIds.isEmpty()) {
            hasEmpty = true;
        }
        return hasEmpty;
    }

    /**
     * Relies on user being non-null and on hasEmptyInput being false, because it reads the session
     * key and indexes departmentIds and questionIds with the spinner positions. The progress
     * dialog shown here is reused to show the result.
     */
    public void doSubmit() {
        final SweetAlertDialog dialog = new SweetAlertDialog(aty, SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText(R.string.requesting)
                .showTitle(true);
        dialog.show();
        HttpParams params = new HttpParams();
        params.put("name", name.getText().toString().trim());
        params.put("phone", phone.getText().toString().trim());
        params.put("email", email.getText().toString().trim());
        params.put("subject", subject.getText().toString().trim());
        params.put("message", content.getText().toString().trim());
        params.put("product_id", productId);
        params.put("sessionKey", user.getSession_key());
        // Sends 1 when shareOn is checked and 0 otherwise; shareOff is never read.
        params.put("share_on", shareOn.isChecked() ? 1 : 0);

        // The department choice is sent only when the chooser is visible; for example, a selected
        // index of 2 sends departmentIds.get(2).
        if (productId == 0) {
            params.put("branch_id", departmentIds.get(department_spinner.getSelectedIndex()));
        } else {
            params.put("branch_id", "");
        }
        params.put("question", questionIds.get(questionType.getSelectedIndex()));

        new KJHttp.Builder()
                .url(Config.HOST + "Supervision/PostWriteFeedback")
                .params(params)
                .contentType(0)
                .httpMethod(1)
                .callback(new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        JSONObject dataSet = JSON.parseObject(t);
                        // The same dialog changes to a success dialog showing the server's message
                        // field. Confirming dismisses it and runs doReset, so the next letter
                        // starts blank.
                        dialog.setTitleText("提交成功")
                                .showTitle(true)
                                .setContentText(dataSet.getString("message"))
                                .showContentText(true)
                                .showConfirmButton(true)
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismiss();
                                    doReset();
                                })
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    }

                    @Override
                    public void onFailure(int errorNo, final String strMsg) {
                        // The dialog stays open as an error dialog, and the form is left unchanged
                        // so the user can submit again.
                        dialog.setTitleText(R.string.fail_operation)
                                .setContentText(Utils.failMessage(strMsg))
                                .showContentText(true)
                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);

                    }
                })
                .request();
    }

    /**
     * Name, phone and email are kept because they come from the user profile; both spinners go
     * back to their first item.
     */
    public void doReset() {
        subject.setText("");
        content.setText("");
        department_spinner.setSelectedIndex(0);
        questionType.setSelectedIndex(0);
    }

    /**
     * Binds both spinners to the freshly filled name lists and selects the first entry, so the
     * selection index becomes 0 instead of negative.
     */
    public void iniDepartmentSpinner() {

        department_spinner
                .setItems(departmentNames);
        department_spinner.setSelectedIndex(0);

        questionType
                .setItems(questionNames);
        questionType.setSelectedIndex(0);
    }

    /**
     * Clears all four lists first so that a retry or a repeated call starts from empty. The cached
     * path is used only when both Config lists are non-empty; otherwise the data is fetched.
     */
    public void loadDepartmentInfo() {
        departmentNames.clear();
        departmentIds.clear();

        questionNames.clear();
        questionIds.clear();
        if (!Config.siteBranches.isEmpty() && !Config.questions.isEmpty()) {
            // 第一项为市直单位（见 CityBranchOpennessFragment），跳过
            for (int i = 1; i < Config.siteBranches.size(); i++) {
                // For example, with four cached branches, indexes 1 to 3 give three spinner items.
                departmentNames.add(Config.siteBranches.get(i)
                        .getString("name"));
                departmentIds.add(Config.siteBranches.get(i)
                        .getString("_id"));
            }
            // Questions have no placeholder entry, so every cached entry from index 0 on is used.
            for (int i = 0; i < Config.questions.size(); i++) {
                questionNames.add(Config.questions.get(i)
                        .getString("name"));
                questionIds.add(Config.questions.get(i)
                        .getString("_id"));
            }
            iniDepartmentSpinner();

        } else {
            HttpParams params = new HttpParams();
            // The response carries a sitebranch array and a question array, and caching is enabled
            // for this request.
            new KJHttp.Builder()
                    .url(Config.HOST + "Supervision/Create?parent_id=593b5657ceab06514761197f")
                    .params(params)
                    .httpMethod(0)
                    .useCache(true)
                    .callback(new HttpCallBack() {
                        @Override
                        public void onSuccess(String t) {
                            JSONObject json = JSON.parseObject(t);
                            JSONArray dataSet = json.getJSONArray("sitebranch");
                            // 部门表已由政务公开填好时不再重复加入
                            boolean keep = Config.siteBranches.isEmpty();
                            // The placeholder is added only to Config.siteBranches, at index 0,
                            // matching the cached path that skips index 0; the local lists receive
                            // only the server entries.
                            if (keep)
                                Config.siteBranches.add(JSON.parseObject("{\"name\":\"市直单位\",\"id\":\"\"}"));
                            for (int i = 0; i < dataSet.size(); i++) {
                                if (keep)
                                    Config.siteBranches.add(dataSet.getJSONObject(i));
                                departmentNames.add(dataSet.getJSONObject(i)
                                        .getString("name"));
                                departmentIds.add(dataSet.getJSONObject(i)
                                        .getString("_id"));
                            }

                            dataSet = json.getJSONArray("question");
                            for (int i = 0; i < dataSet.size(); i++) {
                                // Filling Config.questions here lets later visits take the cached
                                // path.
                                Config.questions.add(dataSet.getJSONObject(i));
                                questionNames.add(dataSet.getJSONObject(i)
                                        .getString("name"));
                                questionIds.add(dataSet.getJSONObject(i)
                                        .getString("_id"));
                            }

                            iniDepartmentSpinner();
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            // Retry calls loadDepartmentInfo again, which clears the lists first.
                            // Cancel leaves the spinners empty, so hasEmptyInput keeps blocking
                            // submission.
                            new SweetAlertDialog(aty, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(R.string.fail_operation)
                                    .setContentText("部门信息获取失败，是否重试？")
                                    .showContentText(true)
                                    .showConfirmButton(true)
                                    .showCancelButton(true)
                                    .setConfirmClickListener(
                                            new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(
                                                        SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismiss();
                                                    loadDepartmentInfo();
                                                }
                                            })
                                    .setCancelClickListener(
                                            new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(
                                                        SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog
                                                            .dismissWithAnimation();
                                                }
                                            })
                                    .show();
                        }
                    })
                    .request();
        }
    }
}
