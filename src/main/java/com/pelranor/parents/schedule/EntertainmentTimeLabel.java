package com.pelranor.parents.schedule;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.pelranor.extensions.IntExtensions;
import com.pelranor.parents.R;
import com.pelranor.parents.ui.TextBubbleView;

/**
 * Bubble above an EntertainmentTimeSeekbar showing its limit, or "Unlimited". It must share the
 * seek bar's left edge and width, because it points at the bar's thumb position.
 */
public class EntertainmentTimeLabel extends TextBubbleView {

    /**
     * Empty until setEntertainmentTime is first called, so the bubble draws no text before that.
     */
    private String text = "";
    private float thumbPos = 0;

    public EntertainmentTimeLabel(Context context) {
        super(context);
    }

    public EntertainmentTimeLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EntertainmentTimeLabel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * minutes is shown in the pretty format unless unlimited is set. thumbPos places the bubble,
     * and invalidate redraws it with the new text.
     */
    public void setEntertainmentTime(int minutes, boolean unlimited, float thumbPos) {
        this.text = unlimited ? getContext().getString(R.string.unlimited) : IntExtensions.minutesToPrettyString(minutes);
        this.thumbPos = thumbPos;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTextBubble(canvas, text, thumbPos);
    }
}
