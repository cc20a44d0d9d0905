/*
 * Holds the name and time text views of one chore row and fills them from a Chore.
 */
package com.pelranor.parents.chores;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelranor.chores.Chore;
import com.pelranor.parents.R;
import com.pelranor.parents.ui.FontManager;

/**
 * Provide views to RecyclerView with data from dataSet.
 */

class ProfileChoreViewHolder extends RecyclerView.ViewHolder {
    private TextView choreName;
    private TextView choreTime;

    /**
     * The lookups and typefaces are done once per holder, so set only has to change text.
     */
    ProfileChoreViewHolder(View itemView) {
        super(itemView);
        choreName = itemView.findViewById(R.id.chores_item_name);
        choreName.setTypeface(FontManager.getInstance().getMediumTypeFace());
        choreTime = itemView.findViewById(R.id.chores_item_time);
        choreTime.setTypeface(FontManager.getInstance().getRomanTypeFace());
    }

    public void set(Chore chore) {
        choreName.setText(chore.getName());
        // The time is shown in minutes; a value of 15 shows "15 min".
        choreTime.setText(chore.getMinutesToAdd() + " min");
    }
}
