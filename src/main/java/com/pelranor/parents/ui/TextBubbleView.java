/*
 * Base view for drawing a rounded speech bubble with white text and a pointer triangle hanging
 * below it. Sizes and paints are read from resources once, at construction. Subclasses call
 * drawTextBubble from their own drawing and pass the x where the pointer should point. The bubble
 * is centred on that x, shifted to fit within the width recorded in onDraw, and its pointer is
 * kept clear of the rounded corners. Because viewWidth is set only in onDraw, a subclass must call
 * super.onDraw before drawing a bubble.
 */
package com.pelranor.parents.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.pelranor.parents.R;

@SuppressWarnings("unused")
public class TextBubbleView extends View {

    /**
     * Pixel sizes read in init; despite the upper-case names, they are set per instance.
     */
    protected int CORNER_RADIUS;
    protected int TEXT_HORIZONTAL_MARGIN;
    protected int TEXT_VERTICAL_MARGIN;
    protected int TRIANGLE_WIDTH;
    protected int TRIANGLE_HEIGHT;

    /**
     * One fill paint serves both the bubble and its pointer, so the two join as a single shape.
     */
    protected Paint textBubbleColor;
    protected Paint textColor;

    /**
     * Measured width captured on each draw; it limits where the bubble can be placed horizontally.
     */
    protected int viewWidth;

    public TextBubbleView(Context context) {
        super(context);
        init();
    }

    public TextBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        CORNER_RADIUS = getResources().getDimensionPixelSize(R.dimen.corner_radius_normal);
        TEXT_HORIZONTAL_MARGIN = getResources().getDimensionPixelSize(R.dimen.margin_smaller);
        TEXT_VERTICAL_MARGIN = getResources().getDimensionPixelSize(R.dimen.margin_smaller);
        TRIANGLE_WIDTH = getResources().getDimensionPixelSize(R.dimen.speech_triangle_width);
        TRIANGLE_HEIGHT = getResources().getDimensionPixelSize(R.dimen.speech_triangle_height);

        textBubbleColor = new Paint(Paint.ANTI_ALIAS_FLAG);
        textBubbleColor.setColor(ContextCompat.getColor(getContext(), R.color.deep_sky_blue));
        textBubbleColor.setStyle(Paint.Style.FILL);

        textColor = new Paint(Paint.ANTI_ALIAS_FLAG);
        textColor.setColor(Color.WHITE);
        textColor.setStyle(Paint.Style.FILL);
        textColor.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_large));
        textColor.setTextAlign(Paint.Align.LEFT);
        textColor.setTypeface(FontManager.getInstance().getMediumTypeFace());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until this has run, viewWidth is 0 and any bubble with a non-negative right edge is
        // pushed so that edge sits at 0.
        this.viewWidth = this.getMeasuredWidth();
    }

    protected void drawTextBubble(Canvas canvas, String message, float triangleCenterX) {
        Rect textBounds = new Rect();
        // The text bounds set the bubble's size; the four-argument overload measures them again to
        // place the text.
        this.textColor.getTextBounds(message, 0, message.length(), textBounds);

        RectF bubbleRect = this.getTextBubbleRect(textBounds.width(), textBounds.height(), triangleCenterX);
        this.drawTextBubble(canvas, message, triangleCenterX, bubbleRect);
    }

    protected RectF getTextBubbleRect(int textWidth, int textHeight, float triangleCenterX) {
        // Example: text 80 px wide, margin 8, centre 40, view 300 gives width 96, left -8 and
        // right 88. The right edge fits and the left does not, so both shift by 8, to 0 and 96.
        // width / 2 is integer division, so an odd width loses one pixel.
        int width = textWidth + this.TEXT_HORIZONTAL_MARGIN * 2;
        int height = textHeight + this.TEXT_VERTICAL_MARGIN * 2;
        float left = triangleCenterX - (width / 2);
        float right = triangleCenterX + ((width / 2));
        // If the bubble is wider than the view, the right edge wins and left goes negative.
        if (right >= this.viewWidth) {
            float rightDiff = right - this.viewWidth;
            left -= rightDiff;
            right = this.viewWidth;
        } else if (left <= 0) {
            float leftDiff = left;
            left -= leftDiff;
            right -= leftDiff;
            left = 0;
        }
        // The bubble always starts at y 0, and the pointer is drawn below its bottom edge.
        return new RectF(left, 0, right, height);
    }

    protected void drawTextBubble(Canvas canvas, String message, float triangleCenterX, RectF bubbleRect) {
        Rect textBounds = new Rect();
        this.textColor.getTextBounds(message, 0, message.length(), textBounds);

        //Draw bubble
        canvas.drawRoundRect(bubbleRect, this.CORNER_RADIUS, this.CORNER_RADIUS, this.textBubbleColor);

        //Draw Text
        canvas.drawText(message, bubbleRect.left + this.TEXT_HORIZONTAL_MARGIN, this.TEXT_VERTICAL_MARGIN + textBounds.height(), this.textColor);

        //Draw arrow
        this.drawTriangle(canvas, bubbleRect, triangleCenterX);
    }

    protected void drawTriangle(Canvas canvas, RectF bubbleRect, float triangleCenterX) {
        int height = (int)bubbleRect.height();
        // cornerArcMargin keeps the pointer's base off the rounded corners. For example, radius 10
        // and triangle width 20 give 20, so the pointer's left edge must be at least 20 px inside
        // the bubble's left edge.
        int cornerArcMargin = this.CORNER_RADIUS + this.TRIANGLE_WIDTH / 2;
        int triangleLeft  = (int)triangleCenterX - this.TRIANGLE_WIDTH / 2;
        int triangleRight = (int)triangleCenterX + this.TRIANGLE_WIDTH / 2;

        // A pointer that fits between both margins stays at the requested x; otherwise it is moved
        // inward from the side it crosses and may no longer line up with triangleCenterX.
        if (triangleLeft >= bubbleRect.left + cornerArcMargin && triangleRight <= bubbleRect.right - cornerArcMargin) {
            // The second argument is the tip's y: the bubble's height plus the triangle's height,
            // which puts the tip below the bubble.
            this.drawTriangle((int)triangleCenterX, height + this.TRIANGLE_HEIGHT, canvas);
        } else if (triangleLeft < bubbleRect.left + cornerArcMargin) {
            this.drawTriangle((int)bubbleRect.left + cornerArcMargin, height + this.TRIANGLE_HEIGHT, canvas);
        } else if (triangleRight > bubbleRect.right - cornerArcMargin) {
            this.drawTriangle((int)bubbleRect.right - cornerArcMargin - this.TRIANGLE_WIDTH, height + this.TRIANGLE_HEIGHT, canvas);
        }
    }

    /**
     * Draws a filled triangle with its tip at (centerX, height) and a base TRIANGLE_WIDTH wide,
     * TRIANGLE_HEIGHT above the tip, which puts the base on the bubble's bottom edge.
     */
    private void drawTriangle(int centerX, int height, Canvas canvas) {
        Point center = new Point();
        center.x = centerX;
        center.y = height;

        Point left = new Point(center.x - this.TRIANGLE_WIDTH / 2, center.y - this.TRIANGLE_HEIGHT);
        Point right = new Point(center.x + this.TRIANGLE_WIDTH / 2, center.y - this.TRIANGLE_HEIGHT);

        Path triangle = new Path();
        triangle.moveTo(center.x, center.y);
        triangle.lineTo(left.x, left.y);
        triangle.lineTo(right.x, right.y);
        // The path is left open; drawing it with a fill paint closes it.
        canvas.drawPath(triangle, this.textBubbleColor);
    }
}
