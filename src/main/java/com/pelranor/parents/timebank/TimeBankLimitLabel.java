/*
 * Draws the time bank limit as a text bubble at a horizontal position supplied by the seekbar.
 * setTimeBankLimit formats the minutes with minutesToPrettyString, stores the thumb position and
 * invalidates the view, so the next onDraw paints the base view and then the bubble.
 */
package com.pelranor.parents.timebank;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.pelranor.extensions.IntExtensions;
import com.pelranor.parents.ui.TextBubbleView;

public class TimeBankLimitLabel extends TextBubbleView {

    private String text = "";
    private float thumbPos = 0;

    public TimeBankLimitLabel(Context context) {
        super(context);
    }

    public TimeBankLimitLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeBankLimitLabel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTimeBankLimit(int limit,float thumbPos)
    {
        this.text = IntExtensions.minutesToPrettyString(limit);
        this.thumbPos = thumbPos;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        drawTextBubble(canvas,text,thumbPos);
    }
}
