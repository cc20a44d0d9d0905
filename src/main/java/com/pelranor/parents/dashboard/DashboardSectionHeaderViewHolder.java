/*
 * Sets a dashboard section's heading. setSectionType maps each SectionType to its string, and null
 * or any other value empties the text so a reused row shows no stale title.
 */
package com.pelranor.parents.dashboard;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorViewHolder;

class DashboardSectionHeaderViewHolder extends PelraNorViewHolder {

    @BindView(R.id.name)
    TextView nameView;

    enum SectionType {
        Account,
        Profile,
        Device
    }

    DashboardSectionHeaderViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    /**
     * The null check must come first, because a switch on a null enum throws NullPointerException.
     */
    void setSectionType(SectionType type) {
        if (type == null) {
            nameView.setText("");
        } else {
            switch (type) {
                case Account:
                    nameView.setText(R.string.the_house);
                    break;
                case Profile:
                    nameView.setText(R.string.my_family);
                    break;
                case Device:
                    nameView.setText(R.string.shared_devices);
                    break;
                default:
                    nameView.setText("");
                    break;
            }
        }
    }
}
