/*
 * Grid adapter that shows WeModel2 entries as an icon resource and a title and forwards taps and
 * long presses to one ClickListener. The listener is checked during each bind, so
 * setLongClickListener must be called before the grid draws its rows or they get no handlers.
 */
package com.fenvovan.ldez.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovan.ldez.R;
import com.fenvovan.ldez.model.WeModel2;
import com.fenvovan.ldez.utils.ViewFindUtils;

import java.util.List;

public class DoubleWeAdapter extends ArrayAdapter<WeModel2> {

    private LayoutInflater inflater;
    public Context context;

    public ClickListener listener;

    /**
     * Long presses get only the item; plain taps also get its adapter position.
     */
    public interface ClickListener {
        void longClickListener(WeModel2 weItem);

        void itemClickListener(WeModel2 weItem, int position);
    }

    /**
     * This one listener receives both the long-press and the tap callbacks.
     */
    public void setLongClickListener(ClickListener listener) {
        this.listener = listener;
    }

    public DoubleWeAdapter(Context context, List<WeModel2> objs) {
        super(context, 0, objs);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final WeModel2 obj = getItem(position);
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_we_grid, parent, false);
        }
        ImageView avatar = ViewFindUtils.hold(convertView, R.id.avatar);
        TextView title = ViewFindUtils.hold(convertView, R.id.title);

        avatar.setImageResource(obj.getResId());
        title.setText(obj.getTitle());

        if (listener != null) {
            // New handlers are made on every bind because recycled views would otherwise report
            // the item and position they were first bound to.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    listener.longClickListener(obj);
                    // The long press is consumed, so releasing it does not also click the tile.
                    return true;
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.itemClickListener(obj, position);
                }
            });
        }
        return convertView;
    }
}
