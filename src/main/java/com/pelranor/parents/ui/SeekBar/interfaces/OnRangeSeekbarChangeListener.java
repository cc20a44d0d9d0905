/*
 * Callback interface that receives a range's minimum and maximum values through valueChanged.
 */
package com.pelranor.parents.ui.SeekBar.interfaces;

public interface OnRangeSeekbarChangeListener {

    void valueChanged(Number minValue, Number maxValue);

}
