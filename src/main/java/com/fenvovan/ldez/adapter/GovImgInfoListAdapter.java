package com.fenvovan.ldez.adapter;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Content rows with title and publish date: the same rows as GovImgGridAdapter.
 */
public class GovImgInfoListAdapter extends GovImgGridAdapter {

    /**
     * This class adds nothing, so row changes belong in GovImgGridAdapter.
     */
    public GovImgInfoListAdapter(Context context, List<JSONObject> objs) {
        super(context, objs);
    }
}
