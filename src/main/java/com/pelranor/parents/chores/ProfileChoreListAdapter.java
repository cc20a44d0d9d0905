/*
 * Adapts a list of chores to RecyclerView rows, ordered by name without regard to case. Each row
 * is filled through ProfileChoreViewHolder. A tapped row opens ProfileChoreActivity for that chore
 * and for the profile the adapter was built with.
 */
package com.pelranor.parents.chores;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelranor.chores.Chore;
import com.pelranor.parents.R;
import com.pelranor.profile.Profile;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class ProfileChoreListAdapter extends RecyclerView.Adapter<ProfileChoreViewHolder> {
    private List<Chore> choreItems;
    private Profile profile;

    ProfileChoreListAdapter(Profile profile, List<Chore> choreItems) {
        this.profile = profile;
        this.choreItems = choreItems;

        // Collections.sort reorders the given list itself, so the caller's list is sorted too.
        // Names "apple" and "Banana" sort as apple, Banana, whereas a case-sensitive sort would
        // put Banana first.
        Collections.sort(this.choreItems, new Comparator<Chore>() {
            @Override
            public int compare(Chore x, Chore y) {
                return x.getName().compareToIgnoreCase(y.getName());
            }
        });
    }

    @Override
    public ProfileChoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context viewContext = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(viewContext);
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View choreView = layoutInflater.inflate(R.layout.profile_chores_table_item, parent, false);

        return new ProfileChoreViewHolder(choreView);
    }

    @Override
    public void onBindViewHolder(ProfileChoreViewHolder choreViewHolder, final int position) {
        choreViewHolder.set(choreItems.get(position));
        // A listener is set on every bind, replacing the one left from an earlier position when
        // the holder is recycled.
        choreViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProfileChoreView(view, choreItems.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return choreItems.size();
    }

    /**
     * Starts the activity from the row view's context.
     */
    private void showProfileChoreView(View view, Chore chore) {
        Intent intent = ProfileChoreActivity.getActivityIntent(view.getContext(), profile, chore);
        view.getContext().startActivity(intent);
    }
}
