/*
 * Fills one ledger row from a time-bank entry. A positive amount shows a green plus, the saved
 * label and a "+" value. Zero or a negative amount shows a red minus, the spent label and a "-"
 * value. The time line reads today, yesterday or a month-and-day date, followed by a lowercase
 * clock time unless the entry falls exactly at midnight.
 */
package com.pelranor.parents.timebank;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelranor.extensions.IntExtensions;
import com.pelranor.parents.R;
import com.pelranor.profile.TimeBankActivityInfo;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

class TimeLedgerItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.symbol_view) ImageView symbolView;
    @BindView(R.id.title_text) TextView titleText;
    @BindView(R.id.value_text) TextView valueText;
    @BindView(R.id.time_text) TextView timeText;

    TimeLedgerItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void set(TimeBankActivityInfo data) {
        int delta = data.getAmount();
        // Zero falls to the else branch, so a zero entry is shown as spent, with "-" before it.
        if (delta > 0) {
            symbolView.setBackgroundResource(R.drawable.green_plus);
            titleText.setText(itemView.getContext().getString(R.string.saved));
            valueText.setText("+" + IntExtensions.minutesToPrettyString(delta));
            valueText.setTextColor(itemView.getContext().getResources().getColor(R.color.shamrock_green));

        } else {
            symbolView.setBackgroundResource(R.drawable.red_minus);
            titleText.setText(itemView.getContext().getString(R.string.spent));
            // Negating delta gives the formatter a positive count: -45 becomes "-" plus the text
            // for 45 minutes.
            valueText.setText("-" + IntExtensions.minutesToPrettyString(-delta));
            valueText.setTextColor(itemView.getContext().getResources().getColor(R.color.carnation_red));
        }

        // Show today, yesterday or the formatted date, plus the time of day if any
        timeText.setText(getDateSeen(data.getDate()));
    }

    /**
     * Now is taken in the device's default zone, while the fields of when are read in whatever
     * zone that DateTime carries.
     */
    private String getDateSeen(DateTime when) {
        DateTime now = new DateTime(DateTimeZone.getDefault());

        // The time of day is left out when it is exactly midnight
        String timePortion = "";
        if (when.getMinuteOfDay() > 0) {
            // At 14:05 this gives " 2:05 pm". The leading space separates the clock time from the
            // day label in front of it.
            timePortion = when.toString(" h:mm a").toLowerCase();
        }

        if (when.getYear() == now.getYear() && when.getDayOfYear() == now.getDayOfYear()) {
            return itemView.getContext().getString(R.string.today) + timePortion;
        }

        DateTime yesterday = now.minusDays(1);

        if (when.getYear() == yesterday.getYear() && when.getDayOfYear() == yesterday.getDayOfYear()) {
            return itemView.getContext().getString(R.string.yesterday) + timePortion;
        }

        return when.toString("MMM d") + timePortion;
    }
}
