/*
 * Draws two rounded bubbles, one labelled "Start at" and one "End at", each showing a time of day
 * next to a slider thumb. setNetworkAccessTime stores both formatted times and both thumb x
 * positions, then invalidates the view. The next onDraw builds a rectangle for each bubble, pushes
 * the two apart if they collide, pulls them back inside the view width and paints them. The stored
 * times and positions are the only state shared between the setter and the drawing pass.
 */
package com.pelranor.parents.schedule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.pelranor.extensions.IntExtensions;
import com.pelranor.parents.ui.TextBubbleView;

public class InternetAccessLabel extends TextBubbleView {
	/**
	 * Formatted start and stop times, set only by setNetworkAccessTime; until then each bubble's
	 * time line prints nothing.
	 */
	private String startTime = "";
	private String stopTime = "";
	private float leftThumbPos;
	private float rightThumbPos;
	/**
	 * Pixel gap between a bubble's two text lines; it is also added to the bubble height so both
	 * lines fit.
	 */
	private int TEXT_VERTICAL_SPACING = 20;

	public InternetAccessLabel(Context context) {
		super(context);
	}

	public InternetAccessLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InternetAccessLabel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Both times are minutes of the day, converted and formatted as h:mm a in lower case, for
	 * example 9:30 pm. The thumb positions are x coordinates used to place the bubbles, and
	 * invalidate schedules a redraw with the new values.
	 */
	public void setNetworkAccessTime(int startTime, int stopTime, float aLeftThumbPos, float aRightThumbPos ) {
		this.startTime = IntExtensions.minutesToTime(startTime).toString("h:mm a").toLowerCase();
		this.stopTime = IntExtensions.minutesToTime(stopTime).toString("h:mm a").toLowerCase();
		this.leftThumbPos = aLeftThumbPos;
		this.rightThumbPos = aRightThumbPos;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawTextBubbles(canvas);
	}

	private void drawTextBubbles(Canvas canvas) {
		Rect rectHeight = new Rect();
		// One line height, measured from a fixed sample rather than the real text, is used for
		// both bubbles, so the height does not change with the digits shown.
		textColor.getTextBounds("Placeholder", 0, 10, rectHeight);
		int height = rectHeight.height();

		// Two text lines plus the gap: a 30 px line gives 30 * 2 + 20 = 80.
		int bubbleHeight = rectHeight.height() * 2 + TEXT_VERTICAL_SPACING;

		// Each bubble is as wide as its wider line, as measured by getTextWidth.
		int startBubbleWidth = getTextWidth("Start at", this.startTime);
		int stopBubbleWidth = getTextWidth("End at", this.stopTime);

		RectF startTextBubble = getTextBubbleRect(startBubbleWidth, bubbleHeight, leftThumbPos);
		RectF stopTextBubble = getTextBubbleRect(stopBubbleWidth, bubbleHeight, rightThumbPos);

		// Move bubbles to the left/right if they are overlapping
		if (startTextBubble.right + 2 >= stopTextBubble.left) {
			// Each bubble moves by half the overlap plus 2 px. With start.right 110 and stop.left
			// 100, offset is 6, which leaves start.right at 104 and stop.left at 106, exactly 2 px
			// apart.
			float offset = (startTextBubble.right - stopTextBubble.left + 2) / 2;
			shift(startTextBubble, -offset);
			shift(stopTextBubble, offset);
		}

		// Move them back in if they are off the screen
		float offset;
		// Both bubbles shift by the same amount, so the gap made above is kept. The right edge is
		// checked first, and the left-edge shift runs only when the right bubble already fits.
		if (stopTextBubble.right >= viewWidth) {
			offset = -(stopTextBubble.right - viewWidth);
			shift(startTextBubble, offset);
			shift(stopTextBubble, offset);
		} else if (startTextBubble.left <= 0) {
			offset = -startTextBubble.left;
			shift(startTextBubble, offset);
			shift(stopTextBubble, offset);
		}

		drawTextBubble( canvas, "Start at", this.startTime, height, leftThumbPos, startTextBubble );
		drawTextBubble( canvas, "End at", this.stopTime, height, rightThumbPos, stopTextBubble );
	}

	private void shift(RectF r, float offset) {
		r.right += offset;
		r.left += offset;
	}

	private void drawTextBubble(Canvas canvas, String labelText,
								String time, int height, float thumbPos, RectF textBubble) {
		// Both lines are measured so each can be centred in the bubble with x = left + (bubble
		// width - text width) / 2.
		Rect rectLine1 = new Rect();
		textColor.getTextBounds(labelText, 0, labelText.length(), rectLine1);
		Rect rectLine2 = new Rect();
		textColor.getTextBounds(time, 0, time.length(), rectLine2);

		// draw rounded rectangle
		canvas.drawRoundRect(textBubble, CORNER_RADIUS, CORNER_RADIUS, textBubbleColor);

		// draw label text
		float textX = textBubble.left + ((textBubble.width() - rectLine1.width()) / 2);
		// Baseline of the first line; the second baseline sits one line height plus
		// TEXT_VERTICAL_SPACING below it.
		float textY = height + TEXT_VERTICAL_MARGIN;
		canvas.drawText(labelText, textX, textY, textColor);

		// draw time text
		textX = textBubble.left + ((textBubble.width() - rectLine2.width()) / 2);
		textY = textY + height + TEXT_VERTICAL_SPACING;
		canvas.drawText(time, textX, textY, textColor);

		// Drawn after the bubble and text, with the thumb position passed on to drawTriangle.
		drawTriangle(canvas, textBubble, thumbPos);
	}

	private int getTextWidth(String labelText, String time ) {
		Rect rectLine1 = new Rect();
		textColor.getTextBounds(labelText, 0, labelText.length(), rectLine1);

		Rect rectLine2 = new Rect();
		textColor.getTextBounds(time, 0, time.length(), rectLine2);

		// On a tie the time line's width is returned, which is the same value.
		if ( rectLine1.width() > rectLine2.width() ) {
			return rectLine1.width();
		} else {
			return rectLine2.width();
		}
	}

}
