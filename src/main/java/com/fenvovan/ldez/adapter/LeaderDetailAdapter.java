/*
 * Builds one scrolling list from a leader's profile row and two titled sections below it: text
 * activity entries, then picture entries. The caller supplies the leader record with setLeaderObj,
 * the identity label with setLeaderType and both entry lists with setLists. Nothing is listed
 * until the leader record is set. Row positions are computed from the two list sizes, so
 * getItemViewType, getCount and getItem must keep the same layout. LeaderDetailListener is
 * declared for item clicks and "more" requests, but this class never calls it.
 */
package com.fenvovan.ldez.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.utils.Config;
import com.fenvovan.ldez.utils.Utils;
import com.fenvovan.ldez.utils.ViewFindUtils;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;

public class LeaderDetailAdapter extends BaseAdapter {
    private Activity aty;
    private LayoutInflater inflater;
    /**
     * These lists belong to the adapter: setLists empties and refills them, so later changes to
     * the caller's lists are not seen here.
     */
    private List<JSONObject> contentLists = new ArrayList<JSONObject>();
    private List<JSONObject> picLists = new ArrayList<JSONObject>();
    private JSONObject infoObj;
    private String leaderType;
    /**
     * ListView uses these view-type values as recycling indices, so they must stay in the range 0
     * to getViewTypeCount() - 1, which is 0 to 4.
     */
    private static final int TYPE_LEADER = 0;
    private static final int TYPE_CONTENTMORE = 1;
    private static final int TYPE_CONTENT = 2;
    private static final int TYPE_PICMORE = 3;
    private static final int TYPE_PIC = 4;

    public interface LeaderDetailListener{
        void itemClicked(JSONObject obj,boolean isvideo);
        void moreContents(String type);
        void moreVods(String type);
    }

    public LeaderDetailAdapter(Activity aty){
        this.aty = aty;
        this.inflater = aty.getLayoutInflater();
    }

    /**
     * Replaces the contents of both lists without notifying, so the caller must call
     * notifyDataSetChanged afterwards. Passing a null list makes addAll throw.
     */
    public void setLists(List<JSONObject> contentlist,List<JSONObject> piclist){
        this.contentLists.clear();
        this.picLists.clear();
        this.contentLists.addAll(contentlist);
        this.picLists.addAll(piclist);
    }

    public void setLeaderObj(JSONObject obj){
        this.infoObj = obj;
    }

    public void setLeaderType(String type){
        this.leaderType = type;
    }

    @Override
    public int getItemViewType(int position) {
        if(position==0){
            return TYPE_LEADER;
        } else if(position==1){
            return TYPE_CONTENTMORE;
        } else if(position>=2 && position <=contentLists.size()+1){
            return TYPE_CONTENT;
        } else if(position == contentLists.size()+2){
            return TYPE_PICMORE;
        } else {
            return TYPE_PIC;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public int getCount() {
        // With no pictures, the picture header and rows are left out, so 3 content entries give 3
        // + 2 = 5 rows. Otherwise both headers are counted, giving 3 + 2 + 3 = 8. With no content
        // but some pictures, the content header still appears with nothing under it.
        if(infoObj==null){
            return 0;
        } else if (contentLists.isEmpty() && picLists.isEmpty()) {
            return 1;
        } else if (picLists.isEmpty()) {
            return contentLists.size() + 2;
        } else {
            return contentLists.size() + picLists.size() + 3;
        }
    }

    @Override
    public Object getItem(int position) {
        if(position == 0){
            return infoObj;
        } else if(position==1){
            // 领导活动标题位置
            return null;
        } else if(position>=2 && position <=contentLists.size()+1){
            return contentLists.get(position-2);
        } else if (position == contentLists.size()+2) {
            // 图片集锦位置
            return null;
        } else {
            return picLists.get(position-contentLists.size()-3);
        }
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the row id, so ids are not stable when the lists change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each branch inflates its layout only when convertView is null. ListView passes back a
        // view of the same type for reuse, so the layouts never mix.
        if(getItemViewType(position)==TYPE_LEADER){
            if(convertView==null){
                convertView = inflater.inflate(R.layout.activity_leader_detail_leader,parent,false);
            }
            ImageView avatar = ViewFindUtils.hold(convertView,R.id.avatar);
            TextView name = ViewFindUtils.hold(convertView,R.id.name);
            TextView type = ViewFindUtils.hold(convertView,R.id.identity);

            TextView contactView = ViewFindUtils.hold(convertView,R.id.contact);

            TextView dutyTxt = ViewFindUtils.hold(convertView,R.id.dutyTxt);
            TextView duty = ViewFindUtils.hold(convertView,R.id.duty);

            TextView resumeTxt = ViewFindUtils.hold(convertView,R.id.resumeTxt);
            TextView resume = ViewFindUtils.hold(convertView,R.id.resume);

            String imgUrl = infoObj.getString("photo");
            // When there is no photo URL, Glide is not called and the avatar keeps whatever image
            // it already shows.
            if(imgUrl!=null)
                Glide.with(aty).load(imgUrl).error(R.drawable.default_head).into(avatar);
            name.setText(infoObj.getString("name"));
            // Shows the label from setLeaderType, which is null if that setter was never called.
            type.setText(leaderType);

            String contact = infoObj.getString("contact_info");
            // The contact line is hidden entirely when empty; otherwise the value is shown after a
            // fixed label.
            if(StringUtils.isEmpty(contact)){
                contactView.setVisibility(View.GONE);
            } else {
                contactView.setVisibility(View.VISIBLE);
                contactView.setText("联系方式:"+contact);
            }

            String dutyTxtStr = infoObj.getString("duty");
            // The duty heading and its body are hidden or shown together, so a heading never
            // appears alone.
            if(StringUtils.isEmpty(dutyTxtStr)){
                dutyTxt.setVisibility(View.GONE);
                duty.setVisibility(View.GONE);
            } else {
                dutyTxt.setVisibility(View.VISIBLE);
                duty.setVisibility(View.VISIBLE);
                // Indents the body text with two full-width spaces; the resume body below is
                // indented the same way.
                duty.setText("　　" + dutyTxtStr);
            }

            String resumeTxtStr = infoObj.getString("resume");
            // The resume heading and body are hidden or shown together, matching the duty section
            // above.
            if(StringUtils.isEmpty(resumeTxtStr)){
                resumeTxt.setVisibility(View.GONE);
                resume.setVisibility(View.GONE);
            } else {
                resumeTxt.setVisibility(View.VISIBLE);
                resume.setVisibility(View.VISIBLE);
                resume.setText("　　" + resumeTxtStr);
            }

        } else if(getItemViewType(position)==TYPE_CONTENTMORE){
            if(convertView == null){
                convertView = inflater.inflate(R.layout.leader_detail_more_layout,parent,false);
            }
            TextView typeView = ViewFindUtils.hold(convertView,R.id.type);
            // Fixed heading text for the content section.
            typeView.setText("领导活动");
        } else if(getItemViewType(position)==TYPE_CONTENT){
            JSONObject obj = (JSONObject)getItem(position);
            if(convertView==null){
                convertView = inflater.inflate(R.layout.item_gov_txt_list,parent,false);
            }
            TextView subject = ViewFindUtils.hold(convertView,R.id.subject);
            TextView createDate = ViewFindUtils.hold(convertView,R.id.createDate);

            subject.setText(obj.getString("title"));
            // The date comes from Utils.str2Date applied to the whole record and is formatted with
            // Config.YEAR.
            createDate.setText(Config.YEAR.format(Utils.str2Date(obj)));

        } else if(getItemViewType(position)==TYPE_PICMORE){
            if(convertView == null){
                convertView = inflater.inflate(R.layout.leader_detail_more_layout,parent,false);
            }
            TextView typeView = ViewFindUtils.hold(convertView,R.id.type);
            // Uses the same header layout as the content section, with the heading text for the
            // picture section.
            typeView.setText("图片集锦");
        }else if(getItemViewType(position)==TYPE_PIC){
            JSONObject obj = (JSONObject)getItem(position);
            if(convertView==null){
                convertView = inflater.inflate(R.layout.item_gov_img_list,parent,false);
            }
            String imgUrl = obj.getString("thumb_name");
            ImageView thumb = ViewFindUtils.hold(convertView,R.id.thumb);
            // With no thumbnail URL a recycled row's earlier picture is cleared.
            if(!TextUtils.isEmpty(imgUrl)){
                Glide.with(aty).load(imgUrl).error(R.drawable.icon_error).into(thumb);
            } else {
                Glide.with(aty).clear(thumb);
            }
            TextView subject = ViewFindUtils.hold(convertView,R.id.subject);
            subject.setText(obj.getString("title"));
            TextView description = ViewFindUtils.hold(convertView,R.id.description);
            String descriptionStr = obj.getString("description");
            // Shows release_date instead when the description is missing or empty.
            if(descriptionStr==null || descriptionStr.length()==0)
                description.setText(obj.getString("release_date"));
            else
                description.setText(obj.getString("description"));
        }
        return convertView;
    }
}
