/*
 * Array adapter for spinner string lists that draws both the selected item and the drop-down rows
 * in the Avenir Book typeface. The font is loaded from assets once per adapter. It is then set on
 * each row view the base adapter returns.
 */
package com.pelranor.parents.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<String> {
    private Typeface avenirBookTypeFace;

    public SpinnerAdapter(Context context, int resource, List<String> names) {
        super(context, resource, names);
        this.avenirBookTypeFace = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/Avenir-Book.ttf");
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The cast needs the layout resource to produce a TextView for each row; any other view
        // type throws ClassCastException here.
        TextView nameView = (TextView) super.getView(position, convertView, parent);
        nameView.setTypeface(this.avenirBookTypeFace);
        return nameView;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        // Drop-down rows are built on a separate path from getView, so the typeface has to be set
        // here as well.
        TextView nameView = (TextView) super.getDropDownView(position, convertView, parent);
        nameView.setTypeface(this.avenirBookTypeFace);
        return nameView;
    }
}
