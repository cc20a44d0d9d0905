/*
 * Shows a list of time-bank entries in a RecyclerView, newest first. The constructor sorts the
 * caller's list in place by date, newest first, and keeps that same list rather than a copy. Each
 * row is inflated from the ledger row layout, and the view holder's set method fills it.
 */
package com.pelranor.parents.timebank;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelranor.parents.R;
import com.pelranor.profile.TimeBankActivityInfo;

import java.util.Collections;
import java.util.List;

class TimeBankUsageAdapter extends RecyclerView.Adapter<TimeLedgerItemViewHolder> {

    private List<TimeBankActivityInfo> items;

    TimeBankUsageAdapter(List<TimeBankActivityInfo> items) {
        //sort descending, with most recent on top.
        Collections.sort(items, (lhs, rhs) -> rhs.getDate().compareTo(lhs.getDate()));
        this.items = items;
    }

    @NonNull @Override
    public TimeLedgerItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false leaves it to RecyclerView to attach the row, while the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.time_ledger_row, parent, false);
        return new TimeLedgerItemViewHolder(view);
    }

    @Override public void onBindViewHolder(@NonNull TimeLedgerItemViewHolder holder, int position) {
        holder.set(items.get(position));
    }

    @Override public int getItemCount() {
        return items.size();
    }
}
