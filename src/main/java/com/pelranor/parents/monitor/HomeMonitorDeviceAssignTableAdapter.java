/*
 * Shows the assignable profiles as tappable rows with a name and an avatar, and lets at most one
 * be chosen at a time. isSelect runs parallel to profiles with one flag per row, all false at the
 * start. A tap sets only its own flag, hands that profile to the hosting
 * HomeMonitorDeviceAssignTableActivity, and rebinds every row so the chosen one gets the grey
 * background. The context passed in must be that activity, because the tap handler casts it.
 */
package com.pelranor.parents.monitor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelranor.parents.R;
import com.pelranor.profile.Profile;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeMonitorDeviceAssignTableAdapter extends RecyclerView.Adapter<HomeMonitorDeviceAssignTableAdapter.ViewHolder> {

    private List<Profile> profiles;
    /**
     * Its length is fixed at construction to match profiles and it is never resized, so profiles
     * must not change size after the adapter is built.
     */
    private List<Boolean> isSelect;
    private Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder{
        private TextView profile_name;
        private CircleImageView profile_image;

        public ViewHolder(View v) {
            super(v);
            profile_name = v.findViewById(R.id.item_name);
            profile_image = v.findViewById(R.id.item_image);
            // The font is loaded from assets again for every holder created.
            Typeface romanFont = Typeface.createFromAsset(v.getContext().getAssets(), "fonts/Avenir-Roman.ttf");
            profile_name.setTypeface(romanFont);
        }
    }


    public HomeMonitorDeviceAssignTableAdapter(Context context, List<Profile> profiles)
    {
        this.context = context;
        this.profiles = profiles;

        isSelect = new ArrayList<Boolean>();
        for(int i=0; i<this.profiles.size(); i++) {
            isSelect.add(false);
        }
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_monitor_device_assign_item, parent, false);
        return new HomeMonitorDeviceAssignTableAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Profile profile = profiles.get(position);
        // Any profile whose name contains "Shared Devices" is shown with a fixed label instead of
        // its name.
        if(profile.getName().contains("Shared Devices"))
            holder.profile_name.setText("It's a shared device");
        else
            holder.profile_name.setText(profile.getName());
        // Clears the recycled view's previous avatar before the new one is set or loaded.
        holder.profile_image.setImageResource(0);
        setProfileImage(holder.profile_image, profile);
        if (isSelect.get(position)) {
            holder.itemView.setBackgroundColor(Color.parseColor("#F2F2F2"));
        } else {
            holder.itemView.setBackgroundResource(R.drawable.row_item_bg);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the tapped position ends up true, so selecting a row clears the previous
                // choice.
                for(int i=0; i<isSelect.size(); i++) {
                    if(i==position) {
                        isSelect.set(i,true);
                        ((HomeMonitorDeviceAssignTableActivity)context).setProfileInfo(profiles.get(position));
                    } else {
                        isSelect.set(i,false);
                    }
                }

                // Rebinds all rows so both the old and the new selection repaint their
                // backgrounds.
                HomeMonitorDeviceAssignTableAdapter.this.notifyDataSetChanged();

            }
        });
    }

    /**
     * A non-empty URL is loaded asynchronously by the image loader. Otherwise a built-in drawable
     * is chosen by gender, and any gender other than Male or Female gets the neutral one.
     */
    public void setProfileImage(CircleImageView circleImageView, Profile profile){
        String imageURL = profile.getImageUrl();
        if(imageURL != null  && !imageURL.isEmpty())
        {
            ImageLoader.getInstance().displayImage(imageURL, circleImageView);
        }
        else
        {
            // A load still pending for the row's previous profile would replace the avatar below.
            ImageLoader.getInstance().cancelDisplayTask(circleImageView);
            switch (profile.getGender())
            {
                case Male:
                    circleImageView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.boy));
                    break;
                case Female:
                    circleImageView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.girl));
                    break;
                default:
                    circleImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.kid_nogender));
                    break;
            }
        }
    }
    @Override
    public int getItemCount() {
        return profiles.size();
    }
}
