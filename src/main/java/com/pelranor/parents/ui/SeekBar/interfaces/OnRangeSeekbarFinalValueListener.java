/*
 * Callback interface that receives a range's final minimum and maximum values through finalValue.
 */
package com.pelranor.parents.ui.SeekBar.interfaces;

public interface OnRangeSeekbarFinalValueListener {

    void finalValue(Number minValue, Number maxValue);

}
