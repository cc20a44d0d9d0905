package com.pelranor.parents.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear icon while the watched text is non-empty and hides it (GONE) when the text is
 * empty. The callers set the icon's first state and clear the text in their own click handlers.
 */
public class ClearTextWatcher implements TextWatcher {

    private final View clearView;

    public ClearTextWatcher(View clearView) {
        this.clearView = clearView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        clearView.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
