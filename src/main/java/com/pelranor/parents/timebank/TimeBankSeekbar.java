/*
 * Adapts a single-thumb seekbar to hold a time bank limit, reading and writing the value through
 * the minimum thumb. Each time the left thumb is drawn, it pushes the current value and thumb
 * position to the attached TimeBankLimitLabel. attach must therefore be given a label before the
 * thumb is first drawn.
 */
package com.pelranor.parents.timebank;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.pelranor.parents.ui.SeekBar.widgets.SingleSeekbar;

public class TimeBankSeekbar extends SingleSeekbar {

    private TimeBankLimitLabel timeBankLimitLabel;

    public TimeBankSeekbar(Context context) {
        this(context, null);
    }

    public TimeBankSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeBankSeekbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTimeBankLimit(int limit) { setMinStartValue(limit); }
    public int getTimebankLimit() { return getSelectedMinValue().intValue(); }

    public void attach(TimeBankLimitLabel timeBankLimitLabel) {
        super.attach();
        this.timeBankLimitLabel = timeBankLimitLabel;
    }

    @Override
    protected void setupLeftThumb(Canvas canvas, Paint paint, RectF rect)
    {
        super.setupLeftThumb(canvas,paint,rect);
        timeBankLimitLabel.setTimeBankLimit(getTimebankLimit(),getLeftThumbPos());
    }
}
