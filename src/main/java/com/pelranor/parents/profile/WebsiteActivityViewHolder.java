/*
 * Holds the views of one usage-report row. The constructor finds the site name and time text views
 * once and gives both the Roman typeface. set fills them from a WebsiteActivitySummary each time
 * the adapter binds the row.
 */
package com.pelranor.parents.profile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.FontManager;
import com.pelranor.profile.WebsiteActivitySummary;

class WebsiteActivityViewHolder extends RecyclerView.ViewHolder {

    private TextView websiteName;
    private TextView time;

    WebsiteActivityViewHolder(View entryView) {
        super(entryView);

        websiteName = entryView.findViewById(R.id.usage_report_site_name);
        websiteName.setTypeface(FontManager.getInstance().getRomanTypeFace());

        time = entryView.findViewById(R.id.usage_report_time);
        time.setTypeface(FontManager.getInstance().getRomanTypeFace());
    }

    public void set(WebsiteActivitySummary activity) {
        websiteName.setText(activity.getWellKnownName());

        // Total minutes are split into hours and leftover minutes, and a part is shown only when
        // it is non-zero, except when both are zero. For example, 125 gives "2h 5m", 120 gives
        // "2h", 45 gives "45m" and 0 gives "0m".
        int minutes = activity.getTotalMinutes();
        int hours = minutes / 60;
        int remainingMinutes = minutes % 60;

        String duration;

        if(hours > 0) {
            if(remainingMinutes > 0) {
                duration = Integer.toString(hours) + "h " + Integer.toString(remainingMinutes) + "m";
            }
            else {
                duration = Integer.toString(hours) + "h";
            }
        }
        else {
            duration = Integer.toString(remainingMinutes) + "m";
        }

        time.setText(duration);
    }
}
