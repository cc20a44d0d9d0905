/*
 * Fills the device list rows and opens the naming screen for a tapped device. onBindViewHolder
 * sets the name and the first IP address, if any. It then picks an avatar from the device's first
 * profile: a fixed drawable for Device-type profiles, the profile's image URL for other profiles,
 * or a grey question mark when there is no profile. setDeviceImage cancels any pending image load
 * on the view before it sets a new image. The click handler casts the context to
 * HomeMonitorDeviceTableActivity, so the adapter must be created with that activity.
 */
package com.pelranor.parents.monitor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelranor.device.Device;
import com.pelranor.parents.R;
import com.pelranor.profile.Profile;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class HomeMonitorDeviceTableAdapter extends RecyclerView.Adapter<HomeMonitorDeviceTableAdapter.ViewHolder> {
    /**
     * Holds the caller's list reference, so getItemCount and binding read that same list.
     */
    private List<Device> devices;
    /**
     * Used for drawables and for starting the naming screen. It must be a
     * HomeMonitorDeviceTableActivity because of the cast in showHomeMonitorDeviceNameView.
     */
    private Context context;

    public HomeMonitorDeviceTableAdapter(Context context, List<Device> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        //Creating a new view for the cards in the recyclerview
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_monitor_device_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        //Binding the image and name to the items in the card
        {
            Device device = devices.get(position);

            // device name
            viewHolder.device_name.setText(device.getName());
            // ip address
            if (device.getIpAddress() != null && device.getIpAddress().size() > 0) {
                viewHolder.ip_address.setText(device.getIpAddress().get(0));
            }
            else {
                viewHolder.ip_address.setText("");
            }
            // avatar
            if (device.getProfiles() != null && device.getProfiles().size() > 0) {
                // Only the first profile decides the avatar. A Device-type profile always gets the
                // bundled kids drawable and never loads a URL.
                if (device.getProfiles().get(0).getType() == Profile.Type.Device) {
                    Drawable d = ContextCompat.getDrawable(context, R.drawable.kids);
                    viewHolder.device_image.setImageDrawable(d);
                }
                else setDeviceImage(viewHolder.device_image, device.getProfiles().get(0).getImageUrl());
            }
            else {
                // A device with no profile gets the grey question mark, which also replaces any
                // image left on a recycled row.
                Drawable d = ContextCompat.getDrawable(context, R.drawable.question_mark_circle_grey);
                viewHolder.device_image.setImageDrawable(d);
            }

            // The listener is set again on every bind, so a recycled row opens the device bound at
            // its current position.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHomeMonitorDeviceNameView(devices.get(position));
                }
            });
        }
    }

    // image drawable
    public void setDeviceImage(CircleImageView imageView, String imageUrl) {
        // A load still pending for the device this row showed before would replace the image.
        ImageLoader.getInstance().cancelDisplayTask(imageView);
        // A missing or empty URL shows the blue checkmark drawable, so a profile without a picture
        // still gets an avatar and no download is started.
        if (imageUrl == null || imageUrl.isEmpty())
            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.checkmark_circle_blue));
        else
            ImageLoader.getInstance().displayImage(imageUrl, imageView);
    }

    @Override
    public int getItemCount() {
        // Matches the list passed in; an empty list shows no rows.
        return devices.size();
    }

    /**
     * Finds each row's views once when the holder is created, so binding only sets content.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView device_image;
        private TextView device_name;
        private TextView ip_address;

        public ViewHolder(View v) {
            super(v);
            device_name = v.findViewById(R.id.item_name);
            ip_address = v.findViewById(R.id.ip_address);
            device_image = v.findViewById(R.id.item_image);
            // The font is loaded from assets for each new holder, not through FontManager like the
            // activities.
            Typeface typeface_roman = Typeface.createFromAsset(v.getContext().getAssets(),
                    "fonts/Avenir-Roman.ttf");
            device_name.setTypeface(typeface_roman);
            ip_address.setTypeface(typeface_roman);
        }
    }

    private void showHomeMonitorDeviceNameView(Device device){
        ((HomeMonitorDeviceTableActivity)context).closeAlert();
        // Passes null for the profile, so the naming screen starts with the device alone.
        Intent intent = HomeMonitorDeviceNameActivity.getActivityIntent(context, null, device);
        context.startActivity(intent);
    }
}
