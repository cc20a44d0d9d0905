/*
 * Lets the user pick a photo for a child profile, crop it to a fixed aspect ratio and upload it as
 * Base64 JPEG before moving on to the creation-success screen. Tapping the avatar opens a content
 * chooser under request code 200, and its result goes through readImageFromUri, which either asks
 * for read-storage permission (request 201) or starts the crop screen. The crop result is read and
 * decoded off the UI thread by changeProfileImageTask, which stores the encoded image and sets
 * isNewImageSelected. Continue checks that flag to choose between uploading in updateImage and
 * moving straight on. croppedImageUri carries the image Uri across the chooser, permission and
 * crop steps and is cleared once cropping starts.
 */
package com.pelranor.parents.profile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.theartofdev.edmodo.cropper.CropImage;
import com.pelranor.api.ApiResponseException;
import com.pelranor.image.Image;
import com.pelranor.parents.R;
import com.pelranor.parents.ui.ProfileActivity;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileApiService;
import com.pelranor.profile.ProfileImageRequestBody;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ProfilePhotoActivity extends ProfileActivity implements View.OnClickListener {
  /**
   * Set by openImageIntent or from the pick result, read again by onRequestPermissionsResult for
   * request 201, and reset to null by startCropImageActivity.
   */
  private Uri croppedImageUri;
  /**
   * Base64 JPEG of the cropped image, filled only in changeProfileImageTask.onPostExecute; it
   * stays empty until a crop decodes successfully.
   */
  private String profileImageEncoded = "";
  /**
   * Becomes true only after a decoded crop was stored, and decides whether Continue uploads or
   * just moves on.
   */
  private boolean isNewImageSelected = false;

  private CircleImageView profileImage;
  private TextView clickToAddText;
  private TextView titleText;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setSectionName("Setup");
    setScreenName("Add Child Photo");
    overridePendingTransition(R.anim.in_left, R.anim.out_left);
    setContentView(R.layout.activity_profile_photo);

    // Set up view listeners
    addClickListener(R.id.back_button, this);
    addClickListener(R.id.profile_image, this);
    addClickListener(R.id.skip_button, this);
    addClickListener(R.id.continue_button, this);

    // Format views
    formatTextViewMedium(R.id.profile_photo_title_text);
    formatTextViewBook(R.id.click_to_add_text);
    formatPrimaryButton(R.id.continue_button);
    formatSecondaryButton(R.id.skip_button);

    // Initialize views that we'll need to access later
    clickToAddText = findViewById(R.id.click_to_add_text);
    profileImage = findViewById(R.id.profile_image);
    titleText = findViewById(R.id.profile_photo_title_text);
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.back_button:
        onBackPressed();
        break;
      case R.id.profile_image:
        openImageIntent();
        break;
      // Continue without a new image behaves exactly like Skip.
      case R.id.continue_button:
        if (isNewImageSelected) {
          updateImage();
        } else {
          showProfileCreateSuccessView();
        }
        break;
      case R.id.skip_button:
        showProfileCreateSuccessView();
        break;
    }
  }

  /**
   * startWorking is paired with stopWorking on every outcome below: success, non-success status,
   * an exception in the handler, or a network failure.
   */
  private void updateImage() {
    startWorking();
    ProfileImageRequestBody profileImageRequestBody =
        new ProfileImageRequestBody(profile.getId(), Image.Format.JPEG, profileImageEncoded);
    ProfileApiService.getInstance()
        .update(profile.getId(), profileImageRequestBody)
        .enqueue(new Callback<Profile>() {
          @Override public void onResponse(Call<Profile> call, Response<Profile> response) {
            try {
              stopWorking();
              // A successful status with an empty body is treated as a failure and shows the
              // alert.
              if (response.isSuccessful() && response.body() != null) {
                logEvent("Photo added");
                // The returned profile replaces the local one first, so removeCacheImage and the
                // success screen both see the new image URL.
                profile = response.body();
                removeCacheImage();
                showProfileCreateSuccessView();
              } else {
                displayAlert(getString(R.string.update_error_message) + " " + profile.getName());
                Timber.e(new ApiResponseException(response));
              }
            } catch (Exception e) {
              stopWorking();
              displayAlert(getString(R.string.update_error_message) + " " + profile.getName());
              Timber.e(e);
            }
          }

          @Override public void onFailure(Call<Profile> call, Throwable t) {
            stopWorking();
            displayAlert(getString(R.string.update_error_message) + " " + profile.getName());
            Timber.e(t);
          }
        });
  }

  /**
   * Drops the disk and memory cache entries for the profile's image URL and redisplays it, so the
   * loader fetches fresh bytes rather than an old copy cached under the same URL; a null or empty
   * URL returns without touching the cache.
   */
  private void removeCacheImage() {
    String imageUrl = profile.getImageUrl();
    if (imageUrl == null || imageUrl.equals("")) return;
    File imageFile = ImageLoader.getInstance().getDiskCache().get(imageUrl);
    if (imageFile.exists()) {
      imageFile.delete();
    }
    MemoryCacheUtils.removeFromCache(imageUrl, ImageLoader.getInstance().getMemoryCache());
    ImageLoader.getInstance().displayImage(imageUrl, profileImage);
  }

  /**
   * Prepares a timestamped name such as <millis>.jpg under the external storage folder and keeps
   * its Uri in croppedImageUri; onActivityResult uses that file only if it exists when the chooser
   * returns.
   */
  private void openImageIntent() {

    // Build a file Uri in the app's external storage folder.
    final File root =
        new File(Environment.getExternalStorageDirectory() + File.separator + "pelraNor"
            + File.separator);
    root.mkdirs();
    final String fname = Calendar.getInstance().getTimeInMillis() + ".jpg";
    croppedImageUri = Uri.fromFile(new File(root, fname));

    closeAlert();

    final Intent getContentIntent = new Intent();
    getContentIntent.setType("image/*");
    getContentIntent.setAction(Intent.ACTION_GET_CONTENT);

    // The chooser offers every app that can return any image type.
    Intent pickIntent = Intent.createChooser(getContentIntent, getString(R.string.photo_gallery_title));

    startActivityForResult(pickIntent, 200);
  }

  @SuppressLint("NewApi") @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 200) {
      // Use the prepared file if it exists, otherwise take the picked image.
      File file = null;
      try {
        // If croppedImageUri is null, getPath throws; the exception is logged and file stays null,
        // which sends control to the picked-result branch.
        file = new File(croppedImageUri.getPath());
      } catch (Exception e) {
        Timber.e(e);
      }
      if (croppedImageUri == null || file == null || !file.exists()) {
        // A cancelled pick with no prepared file does nothing.
        if (resultCode == Activity.RESULT_OK) {
          croppedImageUri = CropImage.getPickImageResultUri(this, data);
          readImageFromUri(croppedImageUri);
        }
      } else {
        readImageFromUri(croppedImageUri);
      }
    } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
      // A cancelled crop leaves the current image, the encoded string and the flag unchanged.
      if (resultCode == Activity.RESULT_OK) {
        CropImage.ActivityResult result = CropImage.getActivityResult(data);
        changeProfileImageTask changeTask = new changeProfileImageTask(profileImage);
        // The cropped Uri is passed as a string because the task reads it through java.net.URL.
        changeTask.execute(result.getUri().toString());
      }
    }
  }

  /**
   * When permission must be requested, imageUri itself is not kept; onRequestPermissionsResult
   * resumes from croppedImageUri, which holds the same Uri because onActivityResult always passes
   * that field here.
   */
  @SuppressLint("NewApi") protected void readImageFromUri(Uri imageUri) {
    if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
      // Request permissions helper method if Android Marshmallow or Newer
      String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
      requestPermissions(new String[] { permission }, 201);
    } else {
      // no permissions required or already granted, can start crop image activity
      startCropImageActivity(imageUri);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    // Request 2011 opens the crop library's own picker once read permission is granted.
    if (requestCode == 2011) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        CropImage.startPickImageActivity(this);
      }
    }
    // Request 201 resumes cropping with the stored Uri; a denied or empty grant stops the flow
    // until the avatar is tapped again.
    if (requestCode == 201 && croppedImageUri != null) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        startCropImageActivity(croppedImageUri);
      }
    }
  }

  /**
   * A null Uri is ignored. The field is cleared after launch so the next chooser result cannot
   * reuse this Uri unless openImageIntent sets a new one.
   */
  private void startCropImageActivity(Uri imageUri) {
    if (imageUri == null) return;
    closeAlert();
    startActivityForResult(CropImage.activity(imageUri)
        .setFixAspectRatio(true)
        .getIntent(ProfilePhotoActivity.this), CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
    croppedImageUri = null;
  }

  /**
   * Passes the current profile, which after a successful upload is the one returned by the server.
   */
  private void showProfileCreateSuccessView() {
    closeAlert();
    startActivity(ProfileCreateSuccessActivity.getActivityIntent(ProfilePhotoActivity.this, profile));
  }

  /**
   * A non-empty URL hides the hint and loads the image through ImageLoader; a null or empty URL
   * shows the empty avatar and brings the hint back.
   */
  public void setProfileImage(String imageUrl) {
    if (imageUrl != null && !imageUrl.isEmpty()) {
      clickToAddText.setVisibility(View.GONE);
      ImageLoader.getInstance().displayImage(imageUrl, profileImage);
    } else {
      Drawable emptyState = ContextCompat.getDrawable(this, R.drawable.empty_avatar);
      profileImage.setImageDrawable(emptyState);
      clickToAddText.setVisibility(View.VISIBLE);
    }
  }

  @Override public void loadProfile(Profile profile) {
    super.loadProfile(profile);
    // The profile name is spliced between "Add " and "'s photo".
    titleText.setText("Add " + profile.getName() + "'s photo");
    setProfileImage(profile.getImageUrl());
  }

  public static Intent getActivityIntent(Context context, Profile profile) {
    return ProfileActivity.getActivityIntent(context, ProfilePhotoActivity.class, profile);
  }

  /**
   * Non-static inner class, so onPostExecute can update the activity's views and fields on the UI
   * thread.
   */
  private class changeProfileImageTask extends AsyncTask<String, Void, Bitmap> {

    private ImageView image;

    changeProfileImageTask(ImageView image) {
      this.image = image;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
      // Only the first argument is read; any failure opening, reading or decoding the stream is
      // logged and yields a null bitmap.
      String imageUrl = urls[0];
      Bitmap bmImg = null;
      try {
        URL url = new URL(imageUrl);
        InputStream stream = url.openStream();
        bmImg = BitmapFactory.decodeStream(stream);
        stream.close();
      } catch (Exception e) {
        Timber.e(e);
      }
      return bmImg;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
      // A null bitmap changes nothing, so Continue keeps its previous behaviour.
      if (result != null) {
        image.setImageBitmap(result);
        clickToAddText.setVisibility(View.GONE);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Re-encodes at JPEG quality 80; Base64.DEFAULT wraps the output with line breaks.
        result.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] imageBytes = baos.toByteArray();
        profileImageEncoded = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        isNewImageSelected = true;
      }
    }
  }
}
