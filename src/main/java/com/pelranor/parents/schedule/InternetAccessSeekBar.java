/*
 * A double-thumb slider for a daily range in minutes that keeps an InternetAccessLabel in step.
 * setTimeSlice loads a range into the slider, getTimeSlice reads the selection back, and attach
 * links the label that each onDraw then updates.
 */
package com.pelranor.parents.schedule;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.pelranor.date.TimeSlice;
import com.pelranor.parents.ui.SeekBar.widgets.DoubleSeekbar;

public class InternetAccessSeekBar extends DoubleSeekbar {
	private InternetAccessLabel internetAccessLabel;
	
	public InternetAccessSeekBar(Context context)
	{
		this( context, null );
	}

	public InternetAccessSeekBar(Context context, AttributeSet attrs) {
		this( context, attrs, 0 );
	}

	public InternetAccessSeekBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTimeSlice( TimeSlice aTimeSlice ) {
		setMinStartValue( aTimeSlice.getStartMinute() );
		setMaxStartValue( aTimeSlice.getStopMinute() );
	}

	/**
	 * Selected values are truncated to int minutes, and the third TimeSlice argument is always 0.
	 */
	public TimeSlice getTimeSlice() {
		return new TimeSlice(
				getSelectedLowerValue().intValue(),
				getSelectedUpperValue().intValue(),
				0 );
	}

	public void attach( InternetAccessLabel aInternetAccessLabel ) {
		super.attach();
		this.internetAccessLabel = aInternetAccessLabel;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if ( internetAccessLabel == null ) {
			return;
		}
		// Runs after the bar is drawn so the thumb positions are current; the label then
		// invalidates itself and redraws to match.
		internetAccessLabel.setNetworkAccessTime(
				getSelectedLowerValue().intValue(),
				getSelectedUpperValue().intValue(),
				getLeftThumbPos(),
				getRightThumbPos() );
	}
}
