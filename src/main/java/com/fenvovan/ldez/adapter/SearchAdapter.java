/*
 * Shows search results as rows of item_search_list with the title, a category label looked up in
 * Config.searchCollections by the record's collection key, and the release date formatted with
 * Config.YEAR.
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
import com.fenvovan.ldez.utils.ViewFindUtils;

import java.util.Date;
import java.util.List;

public class SearchAdapter extends ArrayAdapter<JSONObject> {

    private LayoutInflater inflater;

    public SearchAdapter(Context context, List<JSONObject> results) {
        super(context, 0, results);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        JSONObject oneItem = getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_list, parent, false);
        }

        TextView subject = ViewFindUtils.hold(convertView, R.id.subject);
        TextView channel = ViewFindUtils.hold(convertView, R.id.channel);
        TextView branch = ViewFindUtils.hold(convertView, R.id.branch);
        TextView createDate = ViewFindUtils.hold(convertView, R.id.createDate);

        subject.setText(oneItem.getString("title"));
        // If the collection key has no entry in the map, get returns null and the string
        // concatenation shows the text null after the label.
        channel.setText("所属分类：" + Config.searchCollections.get(oneItem.getString("collection")));
        // releaseDate is in seconds, and multiplying by 1000 gives milliseconds; the product is
        // computed in long because getLongValue returns a long. A missing value reads as 0 and
        // shows the epoch date.
        createDate.setText(Config.YEAR.format(new Date(oneItem.getLongValue("releaseDate") * 1000)));

        return convertView;
    }
}
