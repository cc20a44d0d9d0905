/*
 * Supplies the rows of the internet schedule list, one per entry of Week.getDays, each showing the
 * day and a summary of its network access. onBindViewHolder finds the calendar group whose name
 * matches the day and formats that group's first access period. A tap maps the row's layout
 * position back to the day and opens InternetAccessDaySetupActivity for it. The recycler view
 * needed for that mapping is stored in onAttachedToRecyclerView.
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

import org.joda.time.DateTime;

class InternetAccessDayListAdapter extends RecyclerView.Adapter<ScheduleDayItemViewHolder> {

    private Week week = new Week();
    private Profile profile;
    /**
     * Null until onAttachedToRecyclerView runs; the row click listener reads it.
     */
    private RecyclerView recyclerView;

    InternetAccessDayListAdapter(Profile profile) {
        this.profile = profile;
    }

    @NonNull
    @Override
    public ScheduleDayItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.schedule_day_limit_item, parent, false);

        view.setOnClickListener((View v) -> {
            // Rows follow the order of week.getDays, as in onBindViewHolder, so row i opens day i.
            int position = recyclerView.getChildLayoutPosition(v);
            DayOfWeek day = week.getDays().get(position);
            Intent intent = InternetAccessDaySetupActivity.getActivityIntent(v.getContext(), profile, day);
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
    public void onBindViewHolder(@NonNull ScheduleDayItemViewHolder holder, int position) {
        DayOfWeek day = week.getDays().get(position);

        // Stays "always on" when there is no calendar, no group with the day's name, or no access
        // period.
        String limitText = holder.itemView.getContext().getString(R.string.always_on);

        if (profile.getCalendar() != null) {
            for (int i = 0; i < profile.getCalendar().size(); i++) {
                ProfileCalendarGroup calendarGroup = profile.getCalendar().get(i);
                // Groups are matched by name; the loop only stops early on a full-day slice, so
                // with several matching groups the last one that has a period decides the text.
                if (calendarGroup.getName().equals(day.getName())) {
                    if (calendarGroup.getNetworkAccessPeriod() != null && calendarGroup.getNetworkAccessPeriod().size() > 0) {
                        TimeSlice timeSlice = calendarGroup.getNetworkAccessPeriod().get(0);
                        // A slice from minute 0 to 1440 covers the whole day and is shown as
                        // always on.
                        if (timeSlice.getStartMinute() == 0 &&
                                timeSlice.getStopMinute() == 1440) {
                            limitText = holder.itemView.getContext().getString(R.string.always_on);
                            break;
                        }
                        DateTime startTime = IntExtensions.minutesToTime(timeSlice.getStartMinute());
                        DateTime stopTime = IntExtensions.minutesToTime(timeSlice.getStopMinute());
                        // For a slice from 420 to 1260, the h:mma pattern and lowercasing give
                        // text such as "7:00am - 9:00pm".
                        limitText = (startTime.toString("h:mma") + " - " + stopTime.toString("h:mma")).toLowerCase();
                    }
                }
            }
        }

        holder.set(day, limitText);
    }

    @Override
    public int getItemCount() {
        // The row count comes from the same day list that positions index into.
        return week.getDays().size();
    }
}
