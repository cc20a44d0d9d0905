/*
 * Holds one group of devices for the device list, together with the label and image its header row
 * shows. The type-only constructors give the HouseHold and Excluded groups fixed labels and
 * bundled drawables, while the profile constructor takes the label and images from a profile and
 * marks the group Child or Guest by the profile's type. DeviceListAdapter reads the device list to
 * count and locate rows.
 */
package com.pelranor.parents.device;

import com.pelranor.device.Device;
import com.pelranor.parents.R;
import com.pelranor.parents.profile.ProfileExtensions;
import com.pelranor.profile.Profile;

import java.util.ArrayList;
import java.util.List;

class DeviceSection {
    enum SectionType {
        HouseHold,
        Child,
        Guest,
        Excluded
    }

    private SectionType sectionType;
    private String imageUrl;
    private int imageResourceId;
    private String name;
    private List<Device> devices;
    private Profile profile;

    DeviceSection(SectionType sectionType) {
        // Starts with its own empty ArrayList so addDeviceItem and addDevices have a list to
        // append to.
        this(sectionType, new ArrayList<>());
    }
    DeviceSection(SectionType sectionType, List<Device> devices) {
        this.sectionType = sectionType;
        this.devices = devices;

        if (sectionType == SectionType.HouseHold) {
            this.name = "Shared Devices";
            this.imageResourceId = R.drawable.kids;
        } else if (sectionType == SectionType.Excluded) {
            this.name = "Devices Not Monitored";
            this.imageResourceId = R.drawable.unlocked;
        } else {
            // Child or Guest sections built without a profile get an empty name, no image URL and
            // an image resource id of 0.
            this.name = "";
        }
    }

    DeviceSection(Profile profile, List<Device> devices) {
        this.sectionType = SectionType.Child;
        this.name = profile.getName() + "'s Devices";
        // Any profile type other than Guest yields a Child section.
        if (profile.getType() == Profile.Type.Guest) {
            this.sectionType = SectionType.Guest;
            this.name = profile.getName() + "'s Devices (Guest)";
        }

        this.profile = profile;
        this.imageUrl = profile.getImageUrl();
        this.imageResourceId = ProfileExtensions.getImageResourceId(profile);
        this.devices = devices;
    }

    String getName() {
        return name;
    }

    String getImageUrl() {
        return imageUrl;
    }

    int getImageResourceId() {
        return imageResourceId;
    }

    SectionType getSectionType() {
        return sectionType;
    }

    Profile getProfile() {
        return profile;
    }

    void addDeviceItem(Device device) {
        // A section built with a null list silently drops devices added one at a time.
        if (devices == null) {
            return;
        }
        devices.add(device);
    }

    void addDevices(List<Device> devices) {
        if (devices == null) {
            return;
        }

        this.devices.addAll(devices);
    }

    List<Device> getDevices() {
        return devices;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }
}
