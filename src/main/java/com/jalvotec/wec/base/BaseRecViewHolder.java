/*
 * Holds a RecyclerView item view and only passes itemView to the superclass.
 */
package com.jalvotec.wec.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseRecViewHolder extends RecyclerView.ViewHolder {


    public BaseRecViewHolder(View itemView) {
        super(itemView);
    }
}
