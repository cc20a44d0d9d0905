/*
 * Displays website activity summaries in a RecyclerView, one row per item. Each row inflates
 * profile_usage_report_item into a WebsiteActivityViewHolder and is filled by that holder's set
 * method. The usage report builds a new adapter for each response instead of changing the list, so
 * the row count comes straight from the list's size, and an empty list shows no rows.
 */
package com.pelranor.parents.profile;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelranor.parents.R;
import com.pelranor.profile.WebsiteActivitySummary;

import java.util.List;

class ProfileUsageReportAdapter extends RecyclerView.Adapter<WebsiteActivityViewHolder> {

    private List<WebsiteActivitySummary> usageReportItems;

    ProfileUsageReportAdapter(List<WebsiteActivitySummary> usageReportItems) {
        this.usageReportItems = usageReportItems;
    }

    @NonNull
    @Override
    public WebsiteActivityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View entryView = inflater.inflate(R.layout.profile_usage_report_item, parent, false);

        return new WebsiteActivityViewHolder(entryView);
    }

    @Override
    public void onBindViewHolder(@NonNull WebsiteActivityViewHolder viewHolder, int position) {
        WebsiteActivitySummary activity = usageReportItems.get(position);
        viewHolder.set(activity);
    }

    @Override
    public int getItemCount() {
        return usageReportItems.size();
    }
}
