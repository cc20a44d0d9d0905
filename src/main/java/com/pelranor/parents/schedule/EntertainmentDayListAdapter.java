/*
 * Supplies one row per day of a Week to the day list. Each row shows the day and either
 * "unlimited" or the total entertainment minutes set for that day in the profile's calendar.
 * Tapping a row opens the per-day setup screen. The tapped position is found through the
 * RecyclerView kept from onAttachedToRecyclerView, so the adapter must be attached before a row
 * can be clicked. Positions index directly into week.getDays() in onBindViewHolder, getItemCount
 * and the click handler.
 */
package com.pelranor.parents.schedule;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelranor.date.DayOfWeek;
import com.pelranor.date.TimeSlice;
import com.pelranor.date.Week;
import com.pelranor.extensions.IntExtensions;
import com.pelranor.parents.R;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileCalendarGroup;

class EntertainmentDayListAdapter extends RecyclerView.Adapter<ScheduleDayItemViewHolder> {
    /**
     * Captured on attach; the row click listener needs it to turn a tapped view back into a
     * position.
     */
    private RecyclerView recyclerView;
    private Week week = new Week();
    private Profile profile;
    private boolean isSetupMode;

    EntertainmentDayListAdapter(Profile profile, boolean isSetupMode) {
        super();
        this.profile = profile;
        this.isSetupMode = isSetupMode;
    }

    @NonNull
    @Override
    public ScheduleDayItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext()).inflate(R.layout.schedule_day_limit_item, parent, false);

        // The listener is set once per created view and works out the position on each tap, so a
        // recycled row opens the day it currently shows.
        view.setOnClickListener(v -> {
            int position = recyclerView.getChildLayoutPosition(v);
            DayOfWeek day = week.getDays().get(position);
            Intent intent = EntertainmentDaySetupActivity.getActivityIntent(v.getContext(), profile, day, isSetupMode);
            v.getContext().startActivity(intent);
        });

        return new ScheduleDayItemViewHolder(view);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduleDayItemViewHolder viewHolder, int position) {
        DayOfWeek day = week.getDays().get(position);
        // The summary stays the unlimited text when the profile has no calendar, or when no group
        // for this day has entertainment periods.
        String summaryText = viewHolder.itemView.getContext().getString(R.string.unlimited);

        if (profile.getCalendar() != null) {
            // The running total is declared outside the group loop, so if several groups carry
            // this day's name, their minutes add up together.
            int totalMinutes = 0;
            for (int index = 0; index < profile.getCalendar().size(); index++) {
                ProfileCalendarGroup calendar = profile.getCalendar().get(index);

                // Groups are matched to the day by name. A group with a null or empty period list
                // leaves the summary unchanged.
                if (calendar.getName().equals(day.getName()) && calendar.getEntertainmentPeriod() != null && calendar.getEntertainmentPeriod().size() > 0) {
                    for (int j = 0; j < calendar.getEntertainmentPeriod().size(); j++) {
                        totalMinutes = totalMinutes + calendar.getEntertainmentPeriod().get(j).getTotalMinutes();
                    }
                    // Example: a day split into periods of 15 and 75 minutes totals 90, which
                    // minutesToPrettyString turns into the display text.
                    summaryText = IntExtensions.minutesToPrettyString(totalMinutes);
                }
            }
        }

        viewHolder.set(day, summaryText);
    }

    @Override
    public int getItemCount() {
        return week.getDays().size();
    }
}
