/*
 * Payload for creating a user profile under an account; the constructor fills in its defaults.
 */
package com.pelranor.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelranor.account.Account;
import com.pelranor.date.Week;

import java.util.ArrayList;
import java.util.List;

public class ProfileCreateRequestBody {
    /**
     * The id is never assigned here, so it is sent as 0.
     */
    @SerializedName("Id")
    @Expose
    private long id;

    @SerializedName("Account")
    @Expose
    private Account account;

    @SerializedName("Name")
    @Expose
    private String name;

    @SerializedName("Gender")
    @Expose
    private Profile.Gender gender;

    @SerializedName("Type")
    @Expose
    private Profile.Type type;

    @SerializedName("Mode")
    @Expose
    private Profile.Mode mode;

    @SerializedName("BlockAdultContent")
    @Expose
    private boolean shouldBlockAdultContent;

    @SerializedName("NotifyTimesUp")
    @Expose
    private boolean shouldNotifyTimesUp;

    @SerializedName("Calendar")
    @Expose
    private List<ProfileCalendarGroup> calendar;

    /**
     * Sets type User and mode Schedule, and turns on adult-content blocking and the times-up
     * notice. It builds one calendar group per day of Week, each naming only that day and with
     * both unlimited flags on, so a new profile starts without time limits. Unlike the DayOfWeek
     * group constructor, it sets no withdraw limit.
     */
    public ProfileCreateRequestBody(long accountId, String name, Profile.Gender gender) {
        // The account is sent as an object carrying only the given id.
        account = new Account(accountId);
        this.name = name;
        this.gender = gender;
        type = Profile.Type.User;
        mode = Profile.Mode.Schedule;
        shouldBlockAdultContent = true;
        shouldNotifyTimesUp = true;
        calendar = new ArrayList<>();

        Week week = new Week();
        for (int i = 0; i < week.getDays().size(); i++) {
            ProfileCalendarGroup group = new ProfileCalendarGroup();
            List<String> daysOfWeek = new ArrayList<String>();
            daysOfWeek.add(week.getDays().get(i).getName());
            group.setName(week.getDays().get(i).getName());
            group.setDaysOfWeek(daysOfWeek);
            group.setIsEntertainmentUnlimited(true);
            group.setIsNetworkUnlimited(true);
            calendar.add(group);
        }
    }
}
