/*
 * Offers a title-less prompt. The store button hands off to the handler's showPlayStore(), and the
 * close button only dismisses. The handler is stored unchecked and must be non-null for the store
 * press to work.
 */
package com.pelranor.parents.dashboard;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelranor.parents.R;

public class StoreRatingDialog extends Dialog {

  public interface RatingActionHandler {
    void showPlayStore();
  }

  private RatingActionHandler handler;

  StoreRatingDialog(Context context, RatingActionHandler handler) {
    super(context);
    this.handler = handler;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);

    View view = View.inflate(getContext(), R.layout.dialog_store_rating, null);
    ButterKnife.bind(this, view);

    setContentView(view);
  }

  @OnClick(R.id.store_button)
  public void storePressed() {
    // The handler runs before dismiss(), so it is called while the dialog is still showing.
    handler.showPlayStore();
    dismiss();
  }

  @OnClick(R.id.close_button)
  public void laterPressed() {
    dismiss();
  }
}
