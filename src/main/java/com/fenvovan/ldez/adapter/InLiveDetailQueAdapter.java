/*
 * Turns each question object into a row with asker name, formatted time, the question prefixed 问,
 * and the reply prefixed 答. Rows are reused when the list hands back a convertView, and every
 * field is reset so nothing from an earlier question stays.
 */
package com.fenvovan.ldez.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.utils.Config;
import com.fenvovan.ldez.utils.Utils;
import com.fenvovan.ldez.utils.ViewFindUtils;

import java.util.List;

/**
 * Interview questions: asker, time, question and reply (the reply line hides when it is empty).
 */
public class InLiveDetailQueAdapter extends ArrayAdapter<JSONObject> {

    /**
     * Built once in the constructor and used for each row that has no recycled view.
     */
    private LayoutInflater inflater;

    public InLiveDetailQueAdapter(Context context, List<JSONObject> questions) {
        super(context, 0, questions);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JSONObject oneItem = getItem(position);
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_inter_live_question, parent, false);
        }

        TextView name = ViewFindUtils.hold(convertView, R.id.name);
        TextView date = ViewFindUtils.hold(convertView, R.id.date);
        TextView content = ViewFindUtils.hold(convertView, R.id.content);
        TextView reply = ViewFindUtils.hold(convertView, R.id.reply);

        name.setText(oneItem.getString("name"));
        // str2Date reads the date from the whole item; Config.DETAIL formats it for display.
        date.setText(Config.DETAIL.format(Utils.str2Date(oneItem)));
        content.setText("问：" + oneItem.getString("content"));
        String replyText = oneItem.getString("reply");
        // isEmpty is true for null and for "", so a question without a "reply" key also hides the
        // reply line.
        if (TextUtils.isEmpty(replyText)) {
            reply.setVisibility(View.GONE);
        } else {
            // A recycled row may have had its reply hidden, so it is made visible again before the
            // text is set.
            reply.setVisibility(View.VISIBLE);
            reply.setText("答：" + replyText);
        }

        return convertView;
    }
}
