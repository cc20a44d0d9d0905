/*
 * Asks for a thumbs-up or thumbs-down in a title-less dialog, reports the choice to the
 * RatingActionHandler given at construction, then dismisses itself. The button fields are filled
 * by ButterKnife.bind in onCreate, so they stay null until the dialog has been created.
 */
package com.pelranor.parents.dashboard;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelranor.parents.R;

public class OpinionDialog extends Dialog {
  public interface RatingActionHandler {
    void onThumbsUp();
    void onThumbsDown();
  }

  @BindView(R.id.thumbs_up_button)
  Button thumbsUpButton;
  @BindView(R.id.thumbs_down_button)
  Button thumbsDownButton;

  /**
   * Must be non-null: both press methods call it without a check, before dismiss().
   */
  private RatingActionHandler handler;

  OpinionDialog(Context context, RatingActionHandler handler) {
    super(context);
    this.handler = handler;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);

    View view = View.inflate(getContext(), R.layout.dialog_opinion, null);
    ButterKnife.bind(this, view);

    setContentView(view);

    // The labels are set after binding because the fields are only assigned then. Html.fromHtml
    // turns each numeric character reference into the character it denotes.
    thumbsDownButton.setText(Html.fromHtml("&#128078;"));
    thumbsUpButton.setText(Html.fromHtml("&#128077;"));
  }

  @OnClick(R.id.thumbs_up_button)
  public void thumbsUpPressed() {
    handler.onThumbsUp();
    dismiss();
  }

  @OnClick(R.id.thumbs_down_button)
  public void thumbsDownPressed() {
    handler.onThumbsDown();
    dismiss();
  }
}
