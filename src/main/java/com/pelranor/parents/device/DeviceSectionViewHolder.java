/*
 * Binds a DeviceSection to a section header row: the name is always set, and the circular image
 * too when the layout has one. A non-empty image URL is loaded asynchronously through the shared
 * Universal Image Loader instance; otherwise the section's bundled drawable is shown at once.
 */
package com.pelranor.parents.device;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

class DeviceSectionViewHolder extends PelraNorViewHolder {
    private Context context;
    private TextView nameView;
    private CircleImageView imageView;

    DeviceSectionViewHolder(View view, Context ctxt) {
        super(view);
        context = ctxt;
        nameView = view.findViewById(R.id.name);
        imageView = view.findViewById(R.id.item_image);
    }

    void setSection(DeviceSection section) {
        nameView.setText(section.getName());

        // Layouts without an item_image view still get their name set.
        if (imageView != null) {
            String imageUrl = section.getImageUrl();
            // An empty URL is treated like a null one and falls back to the drawable.
            if (imageUrl != null && !imageUrl.isEmpty()) {
                ImageLoader.getInstance().displayImage(imageUrl, imageView);
            } else {
                // A load still pending for the section this row showed before would replace it.
                ImageLoader.getInstance().cancelDisplayTask(imageView);
                Drawable image = ContextCompat.getDrawable(context, section.getImageResourceId());
                imageView.setImageDrawable(image);
            }
        }
    }
}
