package com.pelranor.parents.schedule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.pelranor.date.TimeSlice;
import com.pelranor.parents.ui.SeekBar.widgets.SingleSeekbar;

/**
 * Entertainment limit in minutes, from 0 to 6 hours in 15-minute steps. When unlimited is
 * allowed, one more step past 6 hours stands for "Unlimited".
 */
public class EntertainmentTimeSeekbar extends SingleSeekbar {

    private static final int MAX_MINUTES = 360;
    private static final int STEP_MINUTES = 15;
    private static final int UNLIMITED_POSITION = MAX_MINUTES + STEP_MINUTES;

    private EntertainmentTimeLabel entertainmentTimeLabel;
    private boolean allowUnlimited;

    public EntertainmentTimeSeekbar(Context context) {
        this(context, null);
    }

    public EntertainmentTimeSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EntertainmentTimeSeekbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSteps(STEP_MINUTES);
        setMaxValue(MAX_MINUTES);
    }

    /**
     * A limit above 6 hours starts at 6 hours.
     */
    public void setEntertainmentTime(int minutes) {
        setMinStartValue(Math.min(minutes, MAX_MINUTES));
    }

    /**
     * Starts at the unlimited position; attach(label, false) turns it into 6 hours.
     */
    public void setUnlimited() {
        setMinStartValue(UNLIMITED_POSITION);
    }

    public boolean isUnlimited() {
        return allowUnlimited && getEntertainmentTime() >= UNLIMITED_POSITION;
    }

    /**
     * The selected limit is the slice's total minutes.
     */
    public TimeSlice getTimeSlice(int startMinute, int stopMinute) {
        return new TimeSlice(startMinute, stopMinute, getEntertainmentTime());
    }

    /**
     * Call after setEntertainmentTime or setUnlimited. allowUnlimited adds the "Unlimited"
     * position at the end of the bar.
     */
    public void attach(EntertainmentTimeLabel entertainmentTimeLabel, boolean allowUnlimited) {
        this.allowUnlimited = allowUnlimited;
        setMaxValue(allowUnlimited ? UNLIMITED_POSITION : MAX_MINUTES);
        super.attach();
        this.entertainmentTimeLabel = entertainmentTimeLabel;
    }

    private int getEntertainmentTime() {
        return getSelectedMinValue().intValue();
    }

    /**
     * Every thumb draw pushes the current value and thumb position into the label.
     */
    @Override
    protected void setupLeftThumb(Canvas canvas, Paint paint, RectF rect) {
        super.setupLeftThumb(canvas, paint, rect);
        entertainmentTimeLabel.setEntertainmentTime(getEntertainmentTime(), isUnlimited(), getLeftThumbPos());
    }
}
