/*
 * Lists saved MyFavor entries, each row showing an optional thumbnail, a subject, a creation date
 * and a delete icon. showDeleteFlag switches delete mode on or off and setDeleteListener supplies
 * the handler for taps on the icon. Both are read only when a row is bound, so the caller must
 * refresh the list after changing either one.
 */
package com.fenvovan.ldez.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.model.MyFavor;
import com.fenvovan.ldez.utils.ViewFindUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MyFavorListAdapter extends ArrayAdapter<MyFavor> {

    private Context context;
    private LayoutInflater inflater;

    /**
     * False by default, so delete icons start hidden.
     */
    private boolean showDeleteFlag = false;

    public interface DeleteListener{
        /**
         * Receives the tapped favourite and the row position it was bound at.
         */
        void doDelete(MyFavor favor, int position);
    }

    private DeleteListener listener;

    public MyFavorListAdapter(Context context, List<MyFavor> objects) {
        super(context, 0, objects);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only stores the flag. Visible rows keep their current icon state until they are bound again.
     */
    public void showDeleteFlag(boolean flag) {
        this.showDeleteFlag = flag;
    }

    public void setDeleteListener(DeleteListener listener){
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the click lambda below can capture it.
        final MyFavor obj = getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_myfavor_list, parent, false);
        }

        ImageView delete = ViewFindUtils.hold(convertView, R.id.delete);
        ImageView thumb = ViewFindUtils.hold(convertView, R.id.thumb);
        TextView subject = ViewFindUtils.hold(convertView, R.id.subject);
        TextView description = ViewFindUtils.hold(convertView, R.id.description);

        if (showDeleteFlag) {
            delete.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
        }

        // With no thumbnail the image view is set to GONE, letting the text use the row's full
        // width. A failed load shows icon_error_pic.
        if (StringUtils.isNotEmpty(obj.getThumb())) {
            thumb.setVisibility(View.VISIBLE);
            Glide.with(context).load(obj.getThumb()).error(R.drawable.icon_error_pic).into(thumb);
        } else {
            thumb.setVisibility(View.GONE);
        }
        subject.setText(obj.getSubject());
        // The description line shows the favourite's creation date.
        description.setText(obj.getCreateDate());

        // A click handler is attached only when a listener is set. It captures this row's record
        // and position, and rebinding a reused row installs a new handler.
        if (this.listener != null) {
            delete.setOnClickListener(v -> listener.doDelete(obj, position));
        }

        return convertView;
    }

}
