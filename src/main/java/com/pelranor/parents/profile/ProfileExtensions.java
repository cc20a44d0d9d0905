/*
 * Picks an avatar drawable from a profile's gender: boy for Male, girl for Female, and the
 * genderless kid image for any other value.
 */
package com.pelranor.parents.profile;

import com.pelranor.parents.R;
import com.pelranor.profile.Profile;

public class ProfileExtensions {

    public static int getImageResourceId(Profile profile) {
        switch (profile.getGender()) {
            case Male:
                return R.drawable.boy;
            case Female:
                return R.drawable.girl;
            default:
                return R.drawable.kid_nogender;
        }
    }

}
