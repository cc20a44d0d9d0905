package com.pelranor.parents.ui.SeekBar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.SeekBar.interfaces.OnRangeSeekbarChangeListener;
import com.pelranor.parents.ui.SeekBar.interfaces.OnRangeSeekbarFinalValueListener;

/**
 * Range seek bar: two thumbs over a horizontal track, with the range between them highlighted.
 * Values run from 0 to 1440 (the minutes of a day) and a drag snaps them to steps of 15. The
 * thumbs may meet but not pass each other. The start values set before attach() are shown as they
 * are, not snapped. Nothing but the bare track is drawn, and touches are ignored, until attach()
 * has applied the start values.
 */
public class DoubleSeekbar extends View {

    private static final float MIN_VALUE = 0;
    private static final float MAX_VALUE = 1440;
    private static final float STEPS = 15;
    private static final float THUMB_RADIUS_DP = 12;
    private static final float TRACK_HEIGHT_DP = 4;

    private static final int NO_THUMB = 0;
    private static final int LOWER_THUMB = 1;
    private static final int UPPER_THUMB = 2;
    // Both thumbs are equally near the touch; the first move's direction picks one.
    private static final int EITHER_THUMB = 3;

    private float minStartValue = MIN_VALUE;
    private float maxStartValue = MAX_VALUE;
    private float selectedLowerValue = MIN_VALUE;
    private float selectedUpperValue = MAX_VALUE;
    private boolean isAttached;
    private int pressedThumb = NO_THUMB;
    private float downX;

    private float thumbRadius;
    private float trackHeight;
    private Paint trackPaint;
    private Paint barPaint;
    private Paint thumbPaint;
    private final RectF trackRect = new RectF();

    private OnRangeSeekbarChangeListener onRangeSeekbarChangeListener;
    private OnRangeSeekbarFinalValueListener onRangeSeekbarFinalValueListener;

    public DoubleSeekbar(Context context) {
        this(context, null);
    }

    public DoubleSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = THUMB_RADIUS_DP * density;
        trackHeight = TRACK_HEIGHT_DP * density;

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(ContextCompat.getColor(getContext(), R.color.light_grey));
        trackPaint.setStyle(Paint.Style.FILL);

        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setColor(ContextCompat.getColor(getContext(), R.color.deep_sky_blue));
        barPaint.setStyle(Paint.Style.FILL);

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(ContextCompat.getColor(getContext(), R.color.deep_sky_blue));
        thumbPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * The value the lower thumb starts at; attach() applies it, clamped to the range.
     */
    public void setMinStartValue(float value) {
        this.minStartValue = value;
    }

    /**
     * The value the upper thumb starts at; attach() applies it, clamped to the range and to no
     * less than the lower value.
     */
    public void setMaxStartValue(float value) {
        this.maxStartValue = value;
    }

    public Number getSelectedLowerValue() {
        return selectedLowerValue;
    }

    public Number getSelectedUpperValue() {
        return selectedUpperValue;
    }

    /**
     * Applies the start values, reports them to the change listener and redraws. Call it after the
     * start values are set.
     */
    public void attach() {
        selectedLowerValue = clamp(minStartValue);
        selectedUpperValue = Math.max(selectedLowerValue, clamp(maxStartValue));
        isAttached = true;
        notifyValueChanged();
        invalidate();
    }

    /**
     * The x of the lower thumb's centre in this view's coordinates.
     */
    public float getLeftThumbPos() {
        return valueToX(selectedLowerValue);
    }

    /**
     * The x of the upper thumb's centre in this view's coordinates.
     */
    public float getRightThumbPos() {
        return valueToX(selectedUpperValue);
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.onRangeSeekbarChangeListener = listener;
        notifyValueChanged();
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        this.onRangeSeekbarFinalValueListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredHeight = (int) Math.ceil(thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = trackHeight / 2;
        trackRect.set(getTrackLeft(), centerY - radius, getTrackRight(), centerY + radius);
        canvas.drawRoundRect(trackRect, radius, radius, trackPaint);

        if (!isAttached) {
            return;
        }

        float leftX = getLeftThumbPos();
        float rightX = getRightThumbPos();
        trackRect.left = leftX;
        trackRect.right = rightX;
        canvas.drawRect(trackRect, barPaint);

        canvas.drawCircle(leftX, centerY, thumbRadius, thumbPaint);
        canvas.drawCircle(rightX, centerY, thumbRadius, thumbPaint);
    }

    /**
     * A touch moves the nearer thumb to it, and dragging moves that thumb along.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !isAttached) {
            return false;
        }

        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = nearestThumb(x);
                downX = x;
                setPressed(true);
                ViewParent parent = getParent();
                if (parent != null) {
                    // Keeps a scrolling parent from taking over the drag.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb == EITHER_THUMB && x != downX) {
                    pressedThumb = (x < downX) ? LOWER_THUMB : UPPER_THUMB;
                }
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != NO_THUMB) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        moveThumb(x);
                    }
                    pressedThumb = NO_THUMB;
                    setPressed(false);
                    if (onRangeSeekbarFinalValueListener != null) {
                        onRangeSeekbarFinalValueListener.finalValue(getSelectedLowerValue(), getSelectedUpperValue());
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int nearestThumb(float x) {
        float leftX = getLeftThumbPos();
        float rightX = getRightThumbPos();
        float toLeft = Math.abs(x - leftX);
        float toRight = Math.abs(x - rightX);
        if (toLeft < toRight) {
            return LOWER_THUMB;
        } else if (toRight < toLeft) {
            return UPPER_THUMB;
        } else if (x < leftX) {
            return LOWER_THUMB;
        } else if (x > rightX) {
            return UPPER_THUMB;
        }
        return EITHER_THUMB;
    }

    private void moveThumb(float x) {
        float value = xToValue(x);
        if (pressedThumb == LOWER_THUMB) {
            value = Math.min(value, selectedUpperValue);
            if (value != selectedLowerValue) {
                selectedLowerValue = value;
                notifyValueChanged();
                invalidate();
            }
        } else if (pressedThumb == UPPER_THUMB) {
            value = Math.max(value, selectedLowerValue);
            if (value != selectedUpperValue) {
                selectedUpperValue = value;
                notifyValueChanged();
                invalidate();
            }
        }
    }

    private void notifyValueChanged() {
        if (onRangeSeekbarChangeListener != null && isAttached) {
            onRangeSeekbarChangeListener.valueChanged(getSelectedLowerValue(), getSelectedUpperValue());
        }
    }

    private float getTrackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float getTrackRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float valueToX(float value) {
        return getTrackLeft() + (value - MIN_VALUE) / (MAX_VALUE - MIN_VALUE) * (getTrackRight() - getTrackLeft());
    }

    /**
     * The value under x, snapped to the nearest step and kept within the range.
     */
    private float xToValue(float x) {
        float width = getTrackRight() - getTrackLeft();
        float fraction = (width > 0) ? (x - getTrackLeft()) / width : 0;
        float value = MIN_VALUE + Math.max(0, Math.min(1, fraction)) * (MAX_VALUE - MIN_VALUE);
        value = MIN_VALUE + Math.round((value - MIN_VALUE) / STEPS) * STEPS;
        return clamp(value);
    }

    private float clamp(float value) {
        return Math.max(MIN_VALUE, Math.min(MAX_VALUE, value));
    }
}
