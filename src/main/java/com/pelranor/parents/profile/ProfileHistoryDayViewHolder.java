/*
 * Holds the date header row of the history list: the constructor finds the date view once and sets
 * its font from FontManager, and set writes a day's text into it.
 */
package com.pelranor.parents.profile;

import android.view.View;
import android.widget.TextView;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.FontManager;
import com.pelranor.parents.ui.PelraNorViewHolder;

class ProfileHistoryDayViewHolder extends PelraNorViewHolder {

    private TextView dateText;

    ProfileHistoryDayViewHolder(View itemView) {
        super(itemView);
        this.dateText = itemView.findViewById(R.id.history_report_date);
        this.dateText.setTypeface(FontManager.getInstance().getRomanTypeFace());
    }

    void set(String date) {
        this.dateText.setText(date);
    }
}
