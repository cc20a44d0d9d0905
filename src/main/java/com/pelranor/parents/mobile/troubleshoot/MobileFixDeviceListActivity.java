/*
 * Lists the devices that need troubleshooting, sorted by name, and sends the user to the intro
 * screen for the tapped device. The list arrives through a private DataHolder slot that
 * getActivityIntent fills and onCreate empties. onResume builds the adapter from it each time, and
 * an empty or missing list sends the user back. The continue button only reminds the user to pick
 * a device.
 */
package com.pelranor.parents.mobile.troubleshoot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.pelranor.device.Device;
import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorAppCompatActivity;

import java.util.List;

public class MobileFixDeviceListActivity extends PelraNorAppCompatActivity {

  private List<Device> troubleshootDevices;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setSectionName("Mobile Troubleshoot");
    setScreenName("Device List");

    overridePendingTransition(R.anim.in_left, R.anim.out_left);
    setContentView(R.layout.activity_mobile_fix_device_table);

    // Taking the list clears the slot, so a second onCreate of this screen without a new
    // getActivityIntent finds nothing and leaves the field null.
    if ( DataHolder.hasDevices() ) {
      troubleshootDevices = DataHolder.getDevices();
    }

    ImageView backButton = findViewById(R.id.back_button);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    Button finishButton = findViewById(R.id.continue_button);
    finishButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showAlertMessage();
      }
    });

  }

  private void showAlertMessage() {
    displayAlert("Please click on a device to start troubleshooting");
  }

  private void loadTroubleshootDevices() {
    // Nothing to fix means nothing to show, so the screen closes itself.
    if ( troubleshootDevices == null || troubleshootDevices.size() == 0 ) {
      onBackPressed();
      return;
    }

    MobileFixDeviceListAdapter listAdapter = new MobileFixDeviceListAdapter(this, troubleshootDevices);

    RecyclerView recyclerView = findViewById(R.id.mobile_fix_device_list);
    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
    recyclerView.setAdapter(listAdapter);
    recyclerView.setLayoutManager(layoutManager);
  }


  @Override
  public void onResume() {
    super.onResume();
    loadTroubleshootDevices();
  }


  public static Intent  getActivityIntent(Context context, List<Device> troubleshootDevices) {

    // A null list leaves the slot as it was instead of clearing it.
    if ( troubleshootDevices != null ) {
      DataHolder.setDevices(troubleshootDevices);
    }

    return new Intent(context, MobileFixDeviceListActivity.class);
  }


  // Holder for passing device data to activities.
  private enum DataHolder {
    /**
     * The single constant holds one list for the whole process, separate from MobileFixActivity's
     * device slot.
     */
    INSTANCE;

    private List<Device> deviceData;

    public static boolean hasDevices() {
      return (INSTANCE.deviceData != null);
    }
    public static void setDevices(List<Device> devices) {
      INSTANCE.deviceData = devices;
    }
    public static List<Device> getDevices() {
      List<Device> devices = INSTANCE.deviceData;
      INSTANCE.deviceData = null;
      return devices;
    }
  }
}
