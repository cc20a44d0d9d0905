/*
 * Shows a modal spinner dialog, with no title and a transparent window background, while work
 * runs. The dialog is built on the first showProgress and reused afterwards, so later calls only
 * show it again. hideProgress dismisses it only when it is showing.
 */
package com.pelranor.parents.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.pelranor.parents.R;

class ShowLoadingIndicator extends Dialog {
    private Dialog progressDialog = null;

    ShowLoadingIndicator(Context context) {
        super(context);
    }

    void showProgress(Context context) {

        // The dialog is bound to the context of the first call; contexts passed later are used
        // only for the finishing check.
        if (progressDialog == null) {
            @SuppressLint("InflateParams")
            View loadingView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loading_indicator, null);

            progressDialog = new Dialog(context);

            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(loadingView);
            progressDialog.findViewById(R.id.avLoadingIndicator).setVisibility(View.VISIBLE);

            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Neither the back key nor a tap outside closes it, so only hideProgress does.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        // The context must be an Activity, or this cast throws; showing is skipped while that
        // activity is finishing, because it would reject a new window.
        if (!((Activity) context).isFinishing()) {
            progressDialog.show();
        }
    }

    void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
