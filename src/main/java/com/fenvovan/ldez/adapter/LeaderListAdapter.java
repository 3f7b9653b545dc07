/*
 * Shows a list of leader records taken from JSON objects, one row per record with avatar, name,
 * type and duty. ArrayAdapter holds the list and resolves positions. Row ids come from each
 * record's own id field rather than from its position.
 */
package com.fenvovan.ldez.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.utils.ViewFindUtils;

import java.util.List;

public class LeaderListAdapter extends ArrayAdapter<JSONObject> {

    private Context context;
    private LayoutInflater inflater;

    public LeaderListAdapter(Context context, List<JSONObject> objects) {
        super(context, 0, objects);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int position) {
        // Returns the record's "id" value as an int, so the id follows the record rather than its
        // place in the list.
        return getItem(position).getIntValue("id");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JSONObject obj = getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_leader_list, parent, false);
        }

        ImageView avatar = ViewFindUtils.hold(convertView, R.id.avatar);
        TextView name = ViewFindUtils.hold(convertView, R.id.name);
        TextView identity = ViewFindUtils.hold(convertView, R.id.identity);
        TextView duty = ViewFindUtils.hold(convertView, R.id.duty);

        String photoUrl = obj.getString("photo");
        // With no photo URL, default_head is set directly, which also replaces a recycled row's
        // earlier avatar. Otherwise Glide loads the URL and falls back to the same image on error.
        if (!TextUtils.isEmpty(photoUrl) && photoUrl.length() != 0)
            Glide.with(context).load(photoUrl).error(R.drawable.default_head).into(avatar);
        else
            avatar.setImageResource(R.drawable.default_head);

        name.setText(obj.getString("name"));
        // The identity view shows the record's "type" field.
        identity.setText(obj.getString("type"));
        duty.setText(obj.getString("duty"));
        return convertView;
    }

}
