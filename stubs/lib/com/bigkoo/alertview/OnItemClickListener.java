// Stand-in for Android-AlertView's OnItemClickListener: position is the index of the tapped button
// among the others, or -1 for cancel.
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
