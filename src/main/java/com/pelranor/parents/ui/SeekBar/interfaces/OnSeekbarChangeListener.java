/*
 * Callback interface that receives a single seek bar value through valueChanged.
 */
package com.pelranor.parents.ui.SeekBar.interfaces;

public interface OnSeekbarChangeListener {

    void valueChanged(Number value);

}
