/*
 * Binds one Device to a row of the troubleshooting list: the name, the first IP address and a
 * circular picture taken from the device's first profile. The adapter calls set for each bound
 * row. set stores the device that setImage then reads, so setImage must run after the field is
 * assigned. Because rows are recycled, each text and the image are rewritten on every bind.
 */
package com.pelranor.parents.mobile.troubleshoot;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelranor.device.Device;
import com.pelranor.parents.R;
import com.pelranor.parents.profile.ProfileExtensions;
import com.pelranor.parents.ui.FontManager;
import com.pelranor.profile.Profile;

import de.hdodenhof.circleimageview.CircleImageView;

class DeviceToFixViewHolder extends RecyclerView.ViewHolder {

  private Device device;
  private Context context;
  private TextView deviceName;
  private TextView ipAddress;
  private CircleImageView profileImage;

  /**
   * Looks up the three views once and applies the roman typeface to both texts; the context is
   * kept for loading drawables.
   */
  DeviceToFixViewHolder(View root, Context c) {
    super(root);

    context = c;
    deviceName = root.findViewById(R.id.item_name);
    ipAddress = root.findViewById(R.id.ip_address);
    profileImage = root.findViewById(R.id.item_image);

    deviceName.setTypeface(FontManager.getInstance().getRomanTypeFace());
    ipAddress.setTypeface(FontManager.getInstance().getRomanTypeFace());
  }

  public void set(Device device) {
    this.device = device;

    deviceName.setText(device.getName());
    // A null or empty address list shows an empty string rather than leaving the previous row's
    // address in place.
    if ( device.getIpAddress() != null && device.getIpAddress().size() > 0 ) {
      ipAddress.setText(device.getIpAddress().get(0));
    }
    else {
      ipAddress.setText("");
    }

    setImage();
  }

  private void setImage() {
    // The default picture goes in first, so a device with no profile, or whose first profile is
    // not a User, never keeps the image of the row this view showed before.
    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.kids);
    profileImage.setImageDrawable(drawable);

    if ( device.getProfiles() != null && device.getProfiles().size() > 0 ) {
      Profile profile = device.getProfiles().get(0);

      if ( profile.getType() == Profile.Type.User ) {
        String imageUrl = profile.getImageUrl();

        if ( imageUrl != null && !imageUrl.isEmpty() ) {
          ImageLoader imageLoader = ImageLoader.getInstance();
          imageLoader.displayImage(imageUrl, profileImage);
        }
        else {
          // A load still pending for the profile this row showed before would replace it.
          ImageLoader.getInstance().cancelDisplayTask(profileImage);
          drawable = ContextCompat.getDrawable(context, ProfileExtensions.getImageResourceId(profile));
          profileImage.setImageDrawable(drawable);
        }
      }
    }

  }

}
