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
import com.pelranor.parents.ui.SeekBar.interfaces.OnSeekbarChangeListener;
import com.pelranor.parents.ui.SeekBar.interfaces.OnSeekbarFinalValueListener;

/**
 * Seek bar with one thumb over a horizontal track; the track left of the thumb is highlighted.
 * Values run from the minimum to the maximum value (by default 0 to 120) and a drag snaps them to
 * the steps (by default 5). The start value set before attach() is shown as it is, not snapped.
 * Nothing but the bare track is drawn, and touches are ignored, until attach() has applied the
 * start value.
 */
public class SingleSeekbar extends View {

    private static final float DEFAULT_MIN_VALUE = 0;
    private static final float DEFAULT_MAX_VALUE = 120;
    private static final float DEFAULT_STEPS = 5;
    private static final float THUMB_RADIUS_DP = 12;
    private static final float TRACK_HEIGHT_DP = 4;

    private float minValue = DEFAULT_MIN_VALUE;
    private float maxValue = DEFAULT_MAX_VALUE;
    private float steps = DEFAULT_STEPS;
    private float minStartValue = DEFAULT_MIN_VALUE;
    private float selectedValue = DEFAULT_MIN_VALUE;
    private boolean isAttached;
    private boolean isDragging;

    private float thumbRadius;
    private float trackHeight;
    private Paint trackPaint;
    private Paint barPaint;
    private Paint thumbPaint;
    private final RectF trackRect = new RectF();
    private final RectF thumbRect = new RectF();

    private OnSeekbarChangeListener onSeekbarChangeListener;
    private OnSeekbarFinalValueListener onSeekbarFinalValueListener;

    public SingleSeekbar(Context context) {
        this(context, null);
    }

    public SingleSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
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
     * The value the thumb starts at; attach() applies it, clamped to the range.
     */
    public void setMinStartValue(float value) {
        this.minStartValue = value;
    }

    protected void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    protected void setSteps(float steps) {
        this.steps = steps;
    }

    public Number getSelectedMinValue() {
        return selectedValue;
    }

    /**
     * Applies the start value, reports it to the change listener and redraws. Call it after the
     * start value and the range are set.
     */
    public void attach() {
        selectedValue = clamp(minStartValue);
        isAttached = true;
        notifyValueChanged();
        invalidate();
    }

    /**
     * The x of the thumb's centre in this view's coordinates.
     */
    public float getLeftThumbPos() {
        return valueToX(selectedValue);
    }

    public void setOnSeekbarChangeListener(OnSeekbarChangeListener listener) {
        this.onSeekbarChangeListener = listener;
        notifyValueChanged();
    }

    public void setOnSeekbarFinalValueListener(OnSeekbarFinalValueListener listener) {
        this.onSeekbarFinalValueListener = listener;
    }

    /**
     * Draws the thumb into rect. onDraw calls it on every draw once attach() has run, after the
     * thumb position is updated.
     */
    protected void setupLeftThumb(Canvas canvas, Paint paint, RectF rect) {
        canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2, paint);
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

        float thumbX = getLeftThumbPos();
        trackRect.right = thumbX;
        canvas.drawRoundRect(trackRect, radius, radius, barPaint);

        thumbRect.set(thumbX - thumbRadius, centerY - thumbRadius, thumbX + thumbRadius, centerY + thumbRadius);
        setupLeftThumb(canvas, thumbPaint, thumbRect);
    }

    /**
     * A touch anywhere on the bar moves the thumb there, and dragging moves it along.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !isAttached) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = true;
                setPressed(true);
                ViewParent parent = getParent();
                if (parent != null) {
                    // Keeps a scrolling parent from taking over the drag.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    moveThumb(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        moveThumb(event.getX());
                    }
                    isDragging = false;
                    setPressed(false);
                    if (onSeekbarFinalValueListener != null) {
                        onSeekbarFinalValueListener.finalValue(getSelectedMinValue());
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float x) {
        float value = xToValue(x);
        if (value != selectedValue) {
            selectedValue = value;
            notifyValueChanged();
            invalidate();
        }
    }

    private void notifyValueChanged() {
        if (onSeekbarChangeListener != null && isAttached) {
            onSeekbarChangeListener.valueChanged(getSelectedMinValue());
        }
    }

    private float getTrackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float getTrackRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float valueToX(float value) {
        if (maxValue <= minValue) {
            return getTrackLeft();
        }
        return getTrackLeft() + (value - minValue) / (maxValue - minValue) * (getTrackRight() - getTrackLeft());
    }

    /**
     * The value under x, snapped to the nearest step and kept within the range.
     */
    private float xToValue(float x) {
        float width = getTrackRight() - getTrackLeft();
        float fraction = (width > 0) ? (x - getTrackLeft()) / width : 0;
        float value = minValue + Math.max(0, Math.min(1, fraction)) * (maxValue - minValue);
        if (steps > 0) {
            value = minValue + Math.round((value - minValue) / steps) * steps;
        }
        return clamp(value);
    }

    private float clamp(float value) {
        return Math.max(minValue, Math.min(maxValue, value));
    }
}
