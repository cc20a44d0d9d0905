/*
 * Callback interface that receives a single final seek bar value through finalValue.
 */
package com.pelranor.parents.ui.SeekBar.interfaces;

public interface OnSeekbarFinalValueListener {

    void finalValue(Number value);

}
