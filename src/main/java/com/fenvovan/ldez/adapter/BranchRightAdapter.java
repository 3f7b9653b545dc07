/*
 * Binds branch JSONObjects to rows with a name and a check icon; the marked row is picked by
 * comparing ids against a value the caller sets, so the mark follows the item even if the list is
 * reordered.
 */
package com.fenvovan.ldez.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.utils.ViewFindUtils;

import java.util.List;

/**
 * Right list of branches; a check mark shows on the item whose "id" equals branchId.
 */
public class BranchRightAdapter extends ArrayAdapter<JSONObject> {

    private LayoutInflater inflater;
    private String branchId;

    public BranchRightAdapter(Context context, List<JSONObject> branches) {
        super(context, 0, branches);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        JSONObject jsonObject = getItem(position);
        // A recycled row keeps its old check state, which is why visibility is set in both cases
        // on every bind.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_branch_right, parent, false);
        }
        TextView mBranchRightTV = ViewFindUtils.hold(convertView, R.id.name);
        ImageView select = ViewFindUtils.hold(convertView, R.id.check);
        mBranchRightTV.setText(jsonObject.getString("name"));

        // With branchId null, no check marks show.
        select.setVisibility(jsonObject.getString("id").equals(branchId) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Changing the id does not redraw the list; the caller must call notifyDataSetChanged for the
     * mark to move.
     */
    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }
}
