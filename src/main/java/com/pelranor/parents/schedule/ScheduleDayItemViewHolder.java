/*
 * Holds one schedule row, binding its day and time TextViews through ButterKnife when it is
 * constructed.
 */
package com.pelranor.parents.schedule;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelranor.date.DayOfWeek;
import com.pelranor.parents.R;

public class ScheduleDayItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.day_text)
    TextView dayLabel;
    @BindView(R.id.time_text)
    TextView timeLabel;

    public ScheduleDayItemViewHolder(View v) {
        super(v);
        ButterKnife.bind(this, v);
    }

    /**
     * Shows the day's short name and the time text exactly as given; both views are bound by the
     * constructor.
     */
    public void set(DayOfWeek dayOfWeek, String time) {
        dayLabel.setText(dayOfWeek.getShortName());
        timeLabel.setText(time);
    }
}
