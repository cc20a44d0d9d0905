/*
 * Flattens a list of days into RecyclerView rows, each day being a header row followed by one row
 * per website visit. The row count is computed once in the constructor. getItemType and
 * onBindViewHolder walk the days the same way to map a position to a header or a visit, so the
 * list has to stay unchanged while this adapter is in use.
 */
package com.pelranor.parents.profile;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorViewHolder;
import com.pelranor.profile.WebsiteVisit;

import java.util.List;

class ProfileHistoryReportAdapter extends RecyclerView.Adapter<PelraNorViewHolder> {

    private List<DailyWebHistory> dayReports;
    /**
     * Fixed at construction, so days or visits added to the list later are not counted.
     */
    private int numRows;

    ProfileHistoryReportAdapter(List<DailyWebHistory> dayReports) {
        this.dayReports = dayReports;

        // Each day has one header row followed by one row per visit
        numRows = 0;
        for (int idx = 0; idx < dayReports.size(); idx++) {
            // For two days with 2 and 0 visits this gives (2+1)+(0+1) = 4 rows.
            numRows += (dayReports.get(idx).getWebVisits().size() + 1);
        }
    }

    @NonNull
    @Override
    public PelraNorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the ordinal returned by getItemViewType, so the enum order and this lookup
        // must stay in step.
        HistoryReportType type = HistoryReportType.values()[viewType];
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

        switch (type) {
            case Header:
                view = inflater.inflate(R.layout.profile_history_report_header, parent, false);
                return new ProfileHistoryDayViewHolder(view);
            case Item:
                view = inflater.inflate(R.layout.profile_history_report_item, parent, false);
                return new WebsiteVisitViewHolder(view);
            default:
                return new PelraNorViewHolder(null);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull PelraNorViewHolder holderBase, int position) {

        DailyWebHistory dayReport = null;
        WebsiteVisit websiteVisit = null;
        HistoryReportType type;
        int currentRow = 0;

        // Same walk as getItemType. With days of 2 and 0 visits, position 2 passes day 0's header
        // at row 0, sees 2 < 1+2 and picks visit 2-1 = 1, while position 3 skips day 0 and matches
        // day 1's header at row 3.
        for (int idx=0; idx < dayReports.size(); idx++) {
            if (position == currentRow) {
                dayReport = dayReports.get(idx);
                break;
            }

            currentRow++;

            if (position < (currentRow + dayReports.get(idx).getWebVisits().size())) {
                dayReport = dayReports.get(idx);
                websiteVisit = dayReport.getWebVisits().get(position - currentRow);
                break;
            }

            currentRow += dayReports.get(idx).getWebVisits().size();
        }

        // A row is a header exactly when no visit was found for its position.
        type = (websiteVisit == null ? HistoryReportType.Header : HistoryReportType.Item);

        switch(type) {
            case Header:
                // The instanceof checks skip binding when the holder's class does not match the
                // row.
                if (holderBase instanceof ProfileHistoryDayViewHolder && dayReport != null) {
                    ((ProfileHistoryDayViewHolder)holderBase).set(dayReport.getDate());
                }
                break;
            case Item:
                if (holderBase instanceof WebsiteVisitViewHolder) {
                    ((WebsiteVisitViewHolder)holderBase).set(websiteVisit);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position).ordinal();
    }

    @Override
    public int getItemCount() {
        return this.numRows;
    }

    private HistoryReportType getItemType(int position) {
        int currentRow = 0;

        for (int idx=0; idx < dayReports.size(); idx++) {
            if (position == currentRow) {
                return HistoryReportType.Header;
            }

            currentRow++;

            if (position < (currentRow + dayReports.get(idx).getWebVisits().size())) {
                return HistoryReportType.Item;
            }

            currentRow += dayReports.get(idx).getWebVisits().size();
        }

        // Positions past the last day fall through as Item rows.
        return HistoryReportType.Item;
    }

    private enum HistoryReportType {
        Header,
        Item
    }

}
