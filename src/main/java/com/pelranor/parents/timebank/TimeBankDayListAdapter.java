/*
 * Supplies one row per day of a Week. Each row shows the day with the withdraw limit of the
 * profile calendar group whose name equals the day's name, or the unlimited text when no group
 * matches. Tapping a row turns the row's layout position back into a day and starts
 * TimeBankDaySetupActivity for that day. The click handler uses the RecyclerView stored in
 * onAttachedToRecyclerView to find that position.
 */
package com.pelranor.parents.timebank;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelranor.date.DayOfWeek;
import com.pelranor.date.Week;
import com.pelranor.extensions.IntExtensions;
import com.pelranor.parents.R;
import com.pelranor.parents.schedule.ScheduleDayItemViewHolder;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileCalendarGroup;

/**
 * Lists the days of the week with each day's time bank withdraw limit
 */
class TimeBankDayListAdapter extends RecyclerView.Adapter<ScheduleDayItemViewHolder>{

    private Profile profile;
    private RecyclerView recyclerView;
    private Week week = new Week();

    TimeBankDayListAdapter(Profile profile) {
        this.profile = profile;
    }

    @NonNull
    @Override
    public ScheduleDayItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        //Inflate the layout for this row
        View itemLayout = inflater.inflate(R.layout.schedule_day_limit_item,parent,false);

        //Open the time bank setup for the tapped day
        itemLayout.setOnClickListener( (View view) -> {
            // The layout position indexes the same Week day list that onBindViewHolder uses, so
            // the opened day matches the tapped row's label.
            int position = recyclerView.getChildLayoutPosition(view);
            DayOfWeek day = week.getDays().get(position);
            Intent intent = TimeBankDaySetupActivity.getActivityIntent(view.getContext(),profile,day);
            view.getContext().startActivity(intent);
        });

        return new ScheduleDayItemViewHolder(itemLayout);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduleDayItemViewHolder holder, int position) {
        DayOfWeek day = week.getDays().get(position);
        String timeBankLimitString = holder.itemView.getContext().getString(R.string.unlimited);

        //Use the limit of the calendar group matching this day, if there is one
        if (profile.getCalendar() != null) {
            for(int a=0; a<profile.getCalendar().size(); a++) {
                // Groups are matched by display name, not by day number, and the break below makes
                // the first matching group win.
                if (profile.getCalendar().get(a).getName().equals(day.getName())) {
                    // A matching group with no stored limit shows as 0 minutes, not unlimited;
                    // only a missing calendar or an unmatched day keeps the unlimited text.
                    int limit = 0;
                    if (profile.getCalendar().get(a).getTimeBankWithdrawLimit() != null)
                        limit = profile.getCalendar().get(a).getTimeBankWithdrawLimit();

                    timeBankLimitString = IntExtensions.minutesToPrettyString(limit);
                    break;
                }
            }
        }

        holder.set(day, timeBankLimitString);
    }

    @Override
    public int getItemCount() {
        return week.getDays().size();
    }
}
