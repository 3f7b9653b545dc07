/*
 * Turns a list of JSON reply records into rows of item_reply_list, each showing the poster's name
 * after a fixed label, the post time after a fixed label formatted with Config.YEAR, and the body
 * text.
 */
package com.fenvovan.ldez.adapter;

import android.content.Context;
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

public class ReplyListAdapter extends ArrayAdapter<JSONObject> {

    private Context context;
    private LayoutInflater inflater;

    public ReplyListAdapter(Context context, List<JSONObject> commentList) {
        super(context, 0, commentList);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        JSONObject oneItem = getItem(position);

        // A null convertView means there is no row to recycle; otherwise every field of the
        // handed-back row is overwritten below.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_reply_list, parent, false);
        }

        TextView name = ViewFindUtils.hold(convertView, R.id.name);
        TextView date = ViewFindUtils.hold(convertView, R.id.date);
        TextView content = ViewFindUtils.hold(convertView, R.id.content);

        StringBuilder nameText = new StringBuilder();
        StringBuilder dateText = new StringBuilder();

        nameText.append("网友：").append(oneItem.getString("name"));
        // The date comes from Utils.str2Date applied to the whole record rather than to a named
        // field, and Config.YEAR formats it.
        dateText.append("留言时间：").append(Config.YEAR.format(Utils.str2Date(oneItem)));

        date.setText(dateText);
        name.setText(nameText);
        content.setText(oneItem.getString("body"));

        return convertView;
    }
}
