/*
 * Maps a DayOfWeek to the drawable shown for that day by switching on the day's number.
 */
package com.pelranor.parents.schedule;

import com.pelranor.date.DayOfWeek;
import com.pelranor.parents.R;

public class DayOfWeekExtensions {

    public static int getImageResourceId(DayOfWeek day) {
        // Numbers run from 1 for Monday to 7 for Sunday, matching the drawables below. Any other
        // number falls through to the value returned after the switch.
        switch (day.getNumber()) {
            case 1:
                return R.drawable.monday;
            case 2:
                return R.drawable.tuesday;
            case 3:
                return R.drawable.wednesday;
            case 4:
                return R.drawable.thursday;
            case 5:
                return R.drawable.friday;
            case 6:
                return R.drawable.saturday;
            case 7:
                return R.drawable.sunday;
        }

        return 1;
    }
}
