/*
 * Asks the user whether the device's settings show a Device Management or Profile section and
 * routes on the answer: yes opens the VPN settings screen, no opens the removed screen. Both carry
 * the device the base class took from DataHolder in onCreate. The texts are parsed as HTML so the
 * quote entities appear as curly quotation marks.
 */
package com.pelranor.parents.mobile.troubleshoot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.pelranor.device.Device;
import com.pelranor.parents.R;

public class MobileFixDeviceManageActivity extends MobileFixActivity implements View.OnClickListener {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // super.onCreate runs first, so the device is already taken from DataHolder before any button
    // can forward it.
    super.onCreate(savedInstanceState);
    setSectionName("Mobile Troubleshoot");
    setScreenName("Device Management Settings");


    overridePendingTransition(R.anim.in_left, R.anim.out_left);
    setContentView(R.layout.activity_mobile_fix_device_manage);

    addClickListener(R.id.back_button, this);
    addClickListener(R.id.yes_button, this);
    addClickListener(R.id.no_button, this);

    formatTextViewMedium(R.id.mobile_fix_device_manage_title_text);
    formatTextViewBook(R.id.mobile_fix_device_manage_description_text);
    formatTextViewBook(R.id.mobile_fix_device_manage_help_text);
    formatPrimaryButton(R.id.yes_button);
    formatPrimaryButton(R.id.no_button);

    TextView  descriptionText = findViewById(R.id.mobile_fix_device_manage_description_text);
    descriptionText.setText(Html.fromHtml("Scroll all the way down and look for a section called " +
        "either &ldquo;Device Management&rdquo; or &ldquo;Profile&rdquo;"));

    TextView  helpText = findViewById(R.id.mobile_fix_device_manage_help_text);
    helpText.setText(Html.fromHtml("Do you see a &ldquo;Device Management&rdquo; " +
        "or &ldquo;Profile&rdquo; section?"));

  }


  private void showMobileFixVpnSettingsView() {
    Intent  intent = MobileFixVpnSettingsActivity.getActivityIntent(this, device);
    startActivity(intent);

  }

  private void showMobileFixRemovedView() {
    Intent  intent = MobileFixRemovedActivity.getActivityIntent(this, device);
    startActivity(intent);
  }


  @Override
  public void onClick(View view) {
    // Unmatched view ids fall through and do nothing.
    switch ( view.getId() ) {
      case R.id.back_button:
        onBackPressed();
        break;
      case R.id.yes_button:
        showMobileFixVpnSettingsView();
        break;
      case R.id.no_button:
        showMobileFixRemovedView();
        break;
    }
  }


  /**
   * Stores the device in DataHolder through the base class, where this screen's onCreate picks it
   * up.
   */
  public static Intent  getActivityIntent(Context context, Device device) {
    return MobileFixActivity.getActivityIntent(context, MobileFixDeviceManageActivity.class, device);
  }
}
