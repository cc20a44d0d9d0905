/*
 * Draws a round gauge of today's entertainment time for a profile: a ring of 45 arc segments
 * around a filled centre face, whose content depends on the internet state and the minutes left.
 * set copies the values it needs from a Profile and its ProfileCalendar into fields and requests a
 * redraw. onMeasure derives the centre, stroke width, segment rectangle and radii from the
 * measured size. onDraw then reads both groups of fields, drawing the ring first and the face over
 * it. Paints, fonts and bitmaps are built once in init, so FontManager.init must have run before
 * any instance is constructed, or getInstance returns null there.
 */
package com.pelranor.parents.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.pelranor.date.TimeSlice;
import com.pelranor.parents.R;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import timber.log.Timber;

public class EntertainmentClockView extends View {

    // Constants
    private final static int MAX_NUM_SEGMENTS = 45;

    // Member Variables
    private Paint blueStrokePaint;      // Strokes for the segmented clock
    /**
     * Paint for segments beyond the remaining share; its stroke width is set, together with
     * blueStrokePaint's, each time the view is measured.
     */
    private Paint greyStrokePaint;
    private Paint whiteFillPaint;
    private Paint greyFillPaint;
    /**
     * Its colour is replaced by a radial gradient shader in onMeasureFinished, and it is used only
     * for the shadow circle behind the face.
     */
    private Paint blackFillPaint;
    private Paint redFillPaint;         // Center circle fill for when the time is "Up"
    private Paint blueFillPaint;
    /**
     * The big and small text paints differ in font size and typeface; for example,
     * bigBlackTextPaint uses font_normal and smallBlackTextPaint uses font_tiny.
     */
    private Paint bigBlackTextPaint;
    private Paint smallBlackTextPaint;
    private Paint bigWhiteTextPaint;
    private Paint bigBlueTextPaint;
    private Paint medBlueTextPaint;
    private Paint smallBlueTextPaint;

    /**
     * Decoded once in init and scaled into a fixed pixel box each time a face is drawn.
     */
    private Bitmap blackHourGlassImage;
    private Bitmap whiteHourGlassImage;
    private Bitmap infinityImage;

    /**
     * Centre of the measured view; all circles, text and bitmaps are placed relative to it.
     */
    private int centerX;
    private int centerY;
    /**
     * Radius of the gradient circle drawn under the face; it is slightly larger than
     * clockFaceRadius, so a band of the gradient shows around the face.
     */
    private float shadowRingRadius;
    private float clockFaceRadius;
    /**
     * Square bounds of the oval the segment arcs follow; allocated once and reset on every
     * measure.
     */
    private RectF timeSegmentRect = new RectF();

    // Clock state vars
    private boolean hasUnlimitedEntertainment = true;
    /**
     * With the defaults, a view that has never received a profile draws the unlimited face and a
     * full blue ring, because internetState starts On and hasUnlimitedEntertainment starts true.
     */
    private int entertainmentMinutesAllowed = 0;
    private int entertainmentMinutesRemaining = 0;
    /**
     * Stays null when no calendar gave one, and drawInternetOff then shows the back-tomorrow text.
     */
    private TimeSlice nextInternetOn = null;
    private Profile.InternetState internetState = Profile.InternetState.On;

    public EntertainmentClockView(Context context) {
        super(context);
        init();
    }

    public EntertainmentClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EntertainmentClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Builds every paint and bitmap used by onDraw, so nothing is allocated here per frame except
     * text bounds and bitmap rectangles.
     */
    private void init() {
        blueStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blueStrokePaint.setStyle(Paint.Style.STROKE);
        blueStrokePaint.setColor(ContextCompat.getColor(getContext(), R.color.deep_sky_blue));
        greyStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        greyStrokePaint.setStyle(Paint.Style.STROKE);
        greyStrokePaint.setColor(ContextCompat.getColor(getContext(), R.color.light_grey));
        whiteFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whiteFillPaint.setStyle(Paint.Style.FILL);
        whiteFillPaint.setColor(Color.WHITE);
        greyFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        greyFillPaint.setStyle(Paint.Style.FILL);
        greyFillPaint.setColor(ContextCompat.getColor(getContext(), R.color.light_grey));
        blackFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blackFillPaint.setStyle(Paint.Style.FILL);
        blackFillPaint.setColor(Color.BLACK);
        redFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redFillPaint.setStyle(Paint.Style.FILL);
        redFillPaint.setColor(ContextCompat.getColor(getContext(), R.color.carnation_red));
        blueFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blueFillPaint.setStyle(Paint.Style.FILL);
        blueFillPaint.setColor(ContextCompat.getColor(getContext(), R.color.deep_sky_blue));

        int textColor = ContextCompat.getColor(getContext(), R.color.black);
        bigBlackTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        bigBlackTextPaint.setTypeface(FontManager.getInstance().getHeavyTypeFace());
        float fontSize = getResources().getDimension(R.dimen.font_normal);
        // getDimension already returns pixels, and applyDimension with COMPLEX_UNIT_PX returns its
        // value unchanged, so fontPx is just the dimension truncated to an int.
        int fontPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, fontSize, getResources().getDisplayMetrics());
        bigBlackTextPaint.setTextSize(fontPx);
        bigBlackTextPaint.setColor(textColor);
        smallBlackTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        smallBlackTextPaint.setTypeface(FontManager.getInstance().getNormalTypeFace());
        fontSize = getResources().getDimension(R.dimen.font_tiny);
        fontPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, fontSize, getResources().getDisplayMetrics());
        smallBlackTextPaint.setTextSize(fontPx);
        smallBlackTextPaint.setColor(textColor);

        textColor = Color.WHITE;
        bigWhiteTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        bigWhiteTextPaint.setTypeface(FontManager.getInstance().getHeavyTypeFace());
        fontSize = getResources().getDimension(R.dimen.font_normal);
        fontPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, fontSize, getResources().getDisplayMetrics());
        bigWhiteTextPaint.setTextSize(fontPx);
        bigWhiteTextPaint.setColor(textColor);

        textColor = ContextCompat.getColor(getContext(), R.color.deep_sky_blue);
        bigBlueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        bigBlueTextPaint.setTypeface(FontManager.getInstance().getHeavyTypeFace());
        fontSize = getResources().getDimension(R.dimen.font_jumbo);
        fontPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, fontSize, getResources().getDisplayMetrics());
        bigBlueTextPaint.setTextSize(fontPx);
        bigBlueTextPaint.setColor(textColor);
        medBlueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        medBlueTextPaint.setTypeface(FontManager.getInstance().getHeavyTypeFace());
        fontSize = getResources().getDimension(R.dimen.font_large);
        fontPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, fontSize, getResources().getDisplayMetrics());
        medBlueTextPaint.setTextSize(fontPx);
        medBlueTextPaint.setColor(textColor);
        smallBlueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        smallBlueTextPaint.setTypeface(FontManager.getInstance().getHeavyTypeFace());
        fontSize = getResources().getDimension(R.dimen.font_normal);
        fontPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, fontSize, getResources().getDisplayMetrics());
        smallBlueTextPaint.setTextSize(fontPx);
        smallBlueTextPaint.setColor(textColor);

        blackHourGlassImage = ((BitmapDrawable)getResources().getDrawable(R.drawable.hourglass_black)).getBitmap();
        whiteHourGlassImage = ((BitmapDrawable)getResources().getDrawable(R.drawable.hourglass_white)).getBitmap();
        infinityImage = ((BitmapDrawable)getResources().getDrawable(R.drawable.infinity)).getBitmap();
    }

    /**
     * Each call resets remaining minutes to 0. When profile is null, the state, unlimited flag,
     * allowed minutes and next-on time keep their previous values; when only the calendar is null,
     * just those last three keep theirs.
     */
    public void set(Profile profile) {
        Timber.d("Setting Profile");
        entertainmentMinutesRemaining = 0;
        if (profile != null) {
            internetState = profile.getInternetState();
            ProfileCalendar profileCalendar = profile.getScheduleToday();

            if (profileCalendar != null) {
                entertainmentMinutesRemaining = profileCalendar.getEntertainmentMinutesLeft();
                hasUnlimitedEntertainment = profileCalendar.isEntertainmentUnlimited();
                entertainmentMinutesAllowed = profileCalendar.getEntertainmentMinutesAllowed();
                nextInternetOn = profileCalendar.getNextTimeInternetOn();
            }
        }

        Timber.d("entertainmentMinutesRemaining = " + entertainmentMinutesRemaining);
        Timber.d("internetState = " + internetState);
        Timber.d("hasUnlimitedEntertainment = " + hasUnlimitedEntertainment);
        Timber.d("entertainmentMinutesAllowed = " + entertainmentMinutesAllowed);

        // Only schedules a redraw; the new values are read in onDraw.
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Must run after super.onMeasure, because it reads getMeasuredWidth and getMeasuredHeight,
        // which that call sets.
        onMeasureFinished();
    }

    private static final float FULL_CIRCLE = 360f;
    /**
     * Sizes are taken from the width alone, then centred vertically. For width 440 and height 600:
     * stroke 40, padding about 24.4, arc square from about 24.4 to 415.6 moved down by 80, shadow
     * radius about 166, face radius about 151.7.
     */
    private void onMeasureFinished() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        centerX = width / 2;
        centerY = height / 2;

        // Each stroke is centred on the oval's edge, so half of it lies inside and half outside;
        // with padding width/18 the outer edge stays inside the view.
        float fullSegmentWidth = width / 11f;
        greyStrokePaint.setStrokeWidth(fullSegmentWidth);
        blueStrokePaint.setStrokeWidth(fullSegmentWidth);

        float paddingWidth = width / 18f;
        timeSegmentRect.set(paddingWidth, paddingWidth, width - paddingWidth, width - paddingWidth);
        // Moved down to the vertical centre, so the ring stays around the face.
        timeSegmentRect.offset(0, centerY - centerX);

        shadowRingRadius = width / 2.65f;
        RadialGradient shader = null;
        // Before layout the width can be 0, giving a radius of 0.
        if (shadowRingRadius > 0) {
            shader = new RadialGradient(centerX, centerY, shadowRingRadius,
                    blackFillPaint.getColor(), ContextCompat.getColor(getContext(), android.R.color.white),
                    Shader.TileMode.CLAMP);
        } else {
            // RadialGradient needs a positive radius
            shadowRingRadius = 1;
            shader = new RadialGradient(centerX, centerY, shadowRingRadius,
                    blackFillPaint.getColor(), ContextCompat.getColor(getContext(), android.R.color.white),
                    Shader.TileMode.CLAMP);

        }
        // Black at the centre fading to white at shadowRingRadius; the face covers the inner part,
        // so only the outer band of the gradient stays visible.
        blackFillPaint.setShader(shader);

        clockFaceRadius = width / 2.9f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The ring is drawn before the face, so the face paints over anything inside the ring.
        drawClockSegments(canvas);
        drawClockFace(canvas);
    }

    /**
     * Returns 0 when the internet is not On, or when time is limited and allowed minutes are 0 or
     * less. Otherwise it returns 45 for unlimited time, else 45 scaled by remaining over allowed
     * and truncated: for 30 of 60 minutes, 45 * 30 / 60 = 22.5 becomes 22.
     */
    private int calculateSegmentsRemaining() {
        int enabledSegments = 0;
        if (internetState == Profile.InternetState.On) {
            if (hasUnlimitedEntertainment) {
                enabledSegments = MAX_NUM_SEGMENTS;
            } else if (entertainmentMinutesAllowed > 0) {
                // How much of the clock is filled in based on the percentage of minutes left
                enabledSegments = (int)(((float)MAX_NUM_SEGMENTS) * entertainmentMinutesRemaining / entertainmentMinutesAllowed);
            }
        }
        return enabledSegments;
    }

    /**
     * Segments with an index below the remaining count are blue and the rest grey, so the blue
     * part runs clockwise from the top. A count above 45 still colours only 45, and a negative one
     * colours none.
     */
    private void drawClockSegments(Canvas canvas) {
        int segmentsRemaining = calculateSegmentsRemaining();

        for (int i = 0; i < MAX_NUM_SEGMENTS; i++) {
            // Segments start at the top and are 8 degrees apart, leaving a gap between them
            float degrees = 270 + (8f * i);
            Paint selectedPaint = greyStrokePaint;
            if (i < segmentsRemaining) {
                selectedPaint = blueStrokePaint;
            }
            // With useCenter false, only the stroked arc is drawn and no wedge to the centre.
            canvas.drawArc(timeSegmentRect, degrees, 5.3333335f, false, selectedPaint);
        }
    }

    /**
     * Checked in priority order: internet not On beats unlimited, which beats no minutes left, so
     * an unlimited profile with the internet off still shows the internet-off face.
     */
    private void drawClockFace(Canvas canvas) {
        if (internetState != Profile.InternetState.On) {
            drawInternetOff(canvas);
        } else if (hasUnlimitedEntertainment) {
            drawUnlimited(canvas);
        } else if(entertainmentMinutesRemaining <= 0) {
            drawOutOfTime(canvas);
        } else {
            drawTimeLeft(canvas);
        }
    }

    /**
     * Shows remaining minutes in the large font with "/allowed" beside it in a smaller font, and
     * "min left" beneath. Offsets are raw pixels and are not scaled for density.
     */
    private void drawTimeLeft(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, shadowRingRadius, blackFillPaint);
        canvas.drawCircle(centerX, centerY, clockFaceRadius, whiteFillPaint);

        Rect textBounds = new Rect();
        String minuteRemainString = String.valueOf(entertainmentMinutesRemaining);
        bigBlueTextPaint.getTextBounds(minuteRemainString, 0, minuteRemainString.length(), textBounds);
        int minuteRemainTextWidth = textBounds.width();
        int minuteRemainTextHeight = textBounds.height();

        textBounds = new Rect();
        // The "/" prefix is measured as part of the allowed string, so the 15-pixel gap sits
        // between the two numbers only.
        String minuteAllowedString = "/" + String.valueOf(entertainmentMinutesAllowed);
        smallBlueTextPaint.getTextBounds(minuteAllowedString, 0, minuteAllowedString.length(), textBounds);
        int minuteAllowedTextWidth = textBounds.width();

        String minLeftString = "min left";
        textBounds = new Rect();
        medBlueTextPaint.getTextBounds(minLeftString, 0, minLeftString.length(), textBounds);
        int minuteLeftTextWidth = textBounds.width();
        int minuteLeftTextHeight = textBounds.height();

        // Center the remaining and allowed minutes side by side with 15 pixels between them,
        // and put "min left" 30 pixels below them
        float minuteRemainTextXOffset = centerX - (minuteRemainTextWidth + minuteAllowedTextWidth + 15) / 2f;
        float minuteAllowedTextXOffset = minuteRemainTextXOffset + minuteRemainTextWidth + 15;
        float minuteLeftTextXOffset = centerX - (minuteLeftTextWidth / 2);
        // drawText takes a baseline. The block of number height, label height and a 30-pixel gap
        // is centred vertically. For heights 60 and 30, the block is 120, the "min left" baseline
        // is centerY + 60, and the number baseline is centerY + 60 - 30 - 30 = centerY.
        float minuteRemainTextYOffset = centerY + (minuteRemainTextHeight + minuteLeftTextHeight + 30) / 2f;
        float minuteLeftTextYOffset = minuteRemainTextYOffset;
        minuteRemainTextYOffset -= minuteLeftTextHeight;
        minuteRemainTextYOffset -= 30;
        canvas.drawText(minuteRemainString, minuteRemainTextXOffset, minuteRemainTextYOffset, bigBlueTextPaint);
        canvas.drawText(minuteAllowedString, minuteAllowedTextXOffset, minuteRemainTextYOffset, smallBlueTextPaint);
        canvas.drawText(minLeftString, minuteLeftTextXOffset, minuteLeftTextYOffset, medBlueTextPaint);
    }

    /**
     * Red face with the white hourglass above the centre and the out-of-time text below it.
     */
    private void drawOutOfTime(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, shadowRingRadius, blackFillPaint);
        canvas.drawCircle(centerX, centerY, clockFaceRadius, redFillPaint);

        // The bitmap is scaled into a 74 by 90 pixel box whose bottom is 10 pixels above the
        // centre.
        int hourGlassHalfWidth = 37;
        int hourGlassHeight = 90;
        int textPadding = 10;
        int spaceBetween = 10;
        int left = centerX - hourGlassHalfWidth;
        int right = centerX + hourGlassHalfWidth;
        int top = centerY - hourGlassHeight - spaceBetween;
        int bottom = centerY - spaceBetween;
        // A null source rectangle draws the whole bitmap scaled to the destination box, and a null
        // paint uses default drawing.
        canvas.drawBitmap(whiteHourGlassImage, null, new RectF(left, top, right, bottom), null);

        Rect textBounds = new Rect();
        String outOfTimeString = getContext().getString(R.string.out_of_time);
        bigWhiteTextPaint.getTextBounds(outOfTimeString, 0, outOfTimeString.length(), textBounds);
        int textWidth = textBounds.width();
        int textHeight = textBounds.height();

        int textXOffset = centerX - (textWidth / 2);
        // The text baseline sits one text height plus 10 pixels below the centre, so the glyph
        // tops fall about 10 pixels under the centre line.
        int textYOffset = centerY + textHeight + textPadding;
        canvas.drawText(outOfTimeString, textXOffset, textYOffset, bigWhiteTextPaint);
    }

    /**
     * Same layout as drawOutOfTime, on a blue face with the infinity image in a wider, 134 by 60
     * pixel box.
     */
    private void drawUnlimited(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, shadowRingRadius, blackFillPaint);
        canvas.drawCircle(centerX, centerY, clockFaceRadius, blueFillPaint);

        int linkHalfWidth = 67;
        int linkHeight = 60;
        int textPadding = 10;
        int spaceBetween = 10;
        int left = centerX - linkHalfWidth;
        int right = centerX + linkHalfWidth;
        int top = centerY - linkHeight - spaceBetween;
        int bottom = centerY - spaceBetween;
        canvas.drawBitmap(infinityImage, null, new RectF(left, top, right, bottom), null);

        Rect textBounds = new Rect();
        String unlimitedString = getContext().getString(R.string.unlimited);
        bigWhiteTextPaint.getTextBounds(unlimitedString, 0, unlimitedString.length(), textBounds);
        int textWidth = textBounds.width();
        int textHeight = textBounds.height();

        int textXOffset = centerX - (textWidth / 2);
        int textYOffset = centerY + textHeight + textPadding;
        canvas.drawText(unlimitedString, textXOffset, textYOffset, bigWhiteTextPaint);

    }

    /**
     * Grey face with no gradient ring, the black hourglass, the internet-off heading, and a second
     * line saying when access returns.
     */
    private void drawInternetOff(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, clockFaceRadius, greyFillPaint);

        int hourGlassHalfWidth = 35;
        int hourGlassHeight = 90;
        int textPadding = 20;
        int spaceBetween = 10;
        int left = centerX - hourGlassHalfWidth;
        int right = centerX + hourGlassHalfWidth;
        int top = centerY - hourGlassHeight - spaceBetween;
        // The bottom uses textPadding rather than spaceBetween, so the box runs from centerY - 100
        // to centerY - 20 and the image is drawn 80 pixels tall, not 90.
        int bottom = centerY - textPadding;
        canvas.drawBitmap(blackHourGlassImage, null, new RectF(left, top, right, bottom), null);

        Rect textBounds = new Rect();
        String internetOffString = getContext().getString(R.string.internet_off);
        bigBlackTextPaint.getTextBounds(internetOffString, 0, internetOffString.length(), textBounds);
        int textWidth = textBounds.width();
        int textHeight = textBounds.height();

        // Determines what string should appear for the time the internet will turn back on
        String turnsBackOnString = null;
        // A manual switch-off shows a fixed message. Any other state that is not On shows the next
        // scheduled on time, or the back-tomorrow text when there is none.
        if ( internetState == Profile.InternetState.ManualOff )
        {
            turnsBackOnString = getContext().getString(R.string.turned_off );
        }
        else
        {
            if ( nextInternetOn != null )
            {
                // The start minute counts from midnight. For example, 1050 gives hour 17 and
                // minute 30, which the US-locale h:mma pattern formats as 5:30PM; the calendar's
                // date and seconds do not affect that output.
                int onStartMinute = nextInternetOn.getStartMinute();
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, onStartMinute / 60);
                calendar.set(Calendar.MINUTE, onStartMinute % 60 );
                String timeString = new SimpleDateFormat("h:mma", Locale.US).format(calendar.getTime());
                String backAtTime = getContext().getString(R.string.internet_back_at);
                // The resource string carries a {time} placeholder, which is replaced with the
                // formatted time.
                turnsBackOnString = backAtTime.replace("{time}", timeString);
            }
            else
                turnsBackOnString = getContext().getString(R.string.back_tomorrow);
        }
        Rect textBounds2 = new Rect();
        smallBlackTextPaint.getTextBounds(turnsBackOnString, 0, turnsBackOnString.length(), textBounds2);

        int textXOffset = centerX - (textWidth / 2);
        int textYOffset = centerY + textHeight;
        int textXOffset2 = centerX - (textBounds2.width() / 2);
        // The second line's baseline sits below the heading's baseline by its own text height plus
        // 20 pixels.
        int textYOffset2 = centerY + textHeight + textBounds2.height() + textPadding;
        canvas.drawText(internetOffString, textXOffset, textYOffset, bigBlackTextPaint);
        canvas.drawText(turnsBackOnString, textXOffset2, textYOffset2, smallBlackTextPaint);
    }

}
