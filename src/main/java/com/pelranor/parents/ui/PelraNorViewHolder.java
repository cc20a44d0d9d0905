/*
 * Plain RecyclerView view holder that only passes the item view to its superclass.
 */
package com.pelranor.parents.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class PelraNorViewHolder
        extends RecyclerView.ViewHolder {

    public PelraNorViewHolder(View itemView) {
        super(itemView);
    }
}
