/*
 * Shows a title-less dialog in which the user either opens an email chooser aimed at the support
 * address or closes it. ButterKnife.bind in onCreate connects both buttons to the two click
 * methods.
 */
package com.pelranor.parents.dashboard;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelranor.parents.R;

public class FeedbackDialog extends Dialog {
  FeedbackDialog(Context context) {
    super(context);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // requestWindowFeature must come before setContentView, or the window rejects the feature
    // request.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    View view = View.inflate(getContext(), R.layout.dialog_dont_like_pelranor, null);
    ButterKnife.bind(this, view);

    setContentView(view);
  }

  @OnClick(R.id.email_button)
  public void emailPressed() {
    // The support_email_url string is parsed as a URI and handed to ACTION_VIEW, so its scheme
    // decides which apps the chooser lists.
    Uri uri = Uri.parse(getContext().getString(R.string.support_email_url));
    Intent emailIntent = new Intent(Intent.ACTION_VIEW);
    emailIntent.setData(uri);
    getContext().startActivity(Intent.createChooser(emailIntent, "Email"));
    dismiss();
  }

  @OnClick(R.id.close_button)
  public void noFeedbackPressed() {
    dismiss();
  }
}
