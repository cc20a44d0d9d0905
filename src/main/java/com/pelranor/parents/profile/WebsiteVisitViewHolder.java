/*
 * Binds one website-visit row. The constructor looks up the time and site text views once and
 * gives both the roman typeface, and set fills them from a WebsiteVisit each time the row is
 * bound.
 */
package com.pelranor.parents.profile;

import android.view.View;
import android.widget.TextView;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.FontManager;
import com.pelranor.parents.ui.PelraNorViewHolder;
import com.pelranor.profile.WebsiteVisit;

class WebsiteVisitViewHolder extends PelraNorViewHolder {
    private TextView timeText;
    private TextView siteText;

    WebsiteVisitViewHolder(View itemView) {
        super(itemView);
        timeText = itemView.findViewById(R.id.history_report_time);
        timeText.setTypeface(FontManager.getInstance().getRomanTypeFace());

        siteText = itemView.findViewById(R.id.history_report_site);
        siteText.setTypeface(FontManager.getInstance().getRomanTypeFace());
    }

    void set(WebsiteVisit entry) {
        // The last-activity time is formatted with the pattern h:mm a and then lowercased, so a
        // visit at 15:05 shows as "3:05 pm".
        String formattedTime = entry.getLastActivity().toString("h:mm a").toLowerCase();
        timeText.setText(formattedTime);
        siteText.setText(entry.getWellKnownName());
    }
}
