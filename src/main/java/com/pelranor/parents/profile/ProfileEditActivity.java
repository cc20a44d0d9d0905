/*
 * Lets a user rename a profile, replace its picture or delete it through ProfileApiService.
 * Picking a picture is a chain of callbacks: onImagePressed opens a gallery chooser,
 * onActivityResult passes the chosen URI to readImageFromUri, which either asks for storage
 * permission or launches the cropper, and the crop result becomes a Base64 JPEG in
 * profileImageEncoded. croppedImageUri carries the pending URI across these callbacks. donePressed
 * sends the name, plus the image only when one was cropped. A successful save calls onBackPressed,
 * and a successful delete opens the dashboard.
 */
package com.pelranor.parents.profile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.theartofdev.edmodo.cropper.CropImage;
import com.pelranor.api.ApiResponseException;
import com.pelranor.image.Image;
import com.pelranor.image.ImageCollection;
import com.pelranor.parents.R;
import com.pelranor.parents.dashboard.DashboardActivity;
import com.pelranor.parents.ui.ProfileActivity;
import com.pelranor.parents.utils.ImageTask;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileApiService;
import com.pelranor.profile.ProfileUpdateRequestBody;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ProfileEditActivity extends ProfileActivity {
    @BindView(R.id.header_title)
    TextView titleText;
    @BindView(R.id.click_to_add_text)
    TextView clickToAddText;
    @BindView(R.id.profile_image)
    CircleImageView profileImage;
    @BindView(R.id.edit_picture)
    ImageView editImage;
    @BindView(R.id.name_input_layout)
    RelativeLayout nameInputLayout;
    @BindView(R.id.name)
    EditText nameInput;
    @BindView(R.id.delete_button)
    Button deleteButton;
    /**
     * Holds the image waiting to be cropped: first the reserved file path, then the picked content
     * URI. It is set back to null as soon as the crop activity starts.
     */
    private Uri croppedImageUri;

    /**
     * Base64 JPEG of the last cropped picture. The empty default means no new picture, and
     * donePressed then sends only the name.
     */
    private String profileImageEncoded = "";

    public static Intent getActivityIntent(Context context, Profile profile) {
        return ProfileActivity.getActivityIntent(context, ProfileEditActivity.class, profile);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        ButterKnife.bind(this);
        // ADJUST_PAN pans the window instead of resizing it when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.setSectionName("Profile");
        this.setScreenName("Edit Info");
    }

    @OnClick(R.id.profile_edit_layout)
    void screenPressed() {
        this.hideKeyboard();
    }

    @OnClick(R.id.clear_image)
    void clearNamePressed() {
        nameInput.setText("");
    }

    @OnClick(R.id.profile_image)
    void onImagePressed() {
        this.closeAlert();
        this.hideKeyboard();
        // Reserves a timestamped .jpg path under pelraNor before the pick. onActivityResult uses
        // this file if it exists and otherwise falls back to the picked content's URI.
        final File root = new File(
                Environment.getExternalStorageDirectory() + File.separator + "pelraNor" + File.separator
        );
        root.mkdirs();
        // The name is the current time in epoch milliseconds plus ".jpg", so separate presses get
        // distinct names unless they fall in the same millisecond.
        final String fileName = Calendar.getInstance().getTimeInMillis() + ".jpg";
        croppedImageUri = Uri.fromFile(new File(root, fileName));
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 200 is what onActivityResult matches to tell this gallery result apart from
        // the crop result.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.photo_gallery_title)),
                200);
    }

    @OnClick(R.id.delete_button)
    void onDeletePressed() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setCancelable(true);
        final String title = this.getString(R.string.delete_profile_title)
                .replace("{profile_name}", profile.getName());
        final String description = this.getString(R.string.delete_profile_description)
                .replace("{profile_name}", profile.getName());
        alertBuilder.setTitle(title);
        alertBuilder.setMessage(description);
        // Cancel is on the positive button and Delete on the negative one. Only Delete calls
        // deleteProfile, and setCancelable lets a back press or outside tap close the dialog
        // without deleting.
        alertBuilder.setPositiveButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
        alertBuilder.setNegativeButton(getString(R.string.delete), (dialog, which) -> {
            this.deleteProfile();
            dialog.dismiss();
        });
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    @OnClick(R.id.done_button)
    void donePressed() {
        // Clears the previous field error and alert first, so a repeated press doesn't keep stale
        // messages.
        this.clearTextEditError(nameInputLayout);
        this.closeAlert();

        if (!this.isValid()) {
            return;
        }
        // A non-empty string means a crop finished on this screen, so the picture is sent together
        // with the name.
        if (profileImageEncoded.equals("")) {
            updateProfile();
        } else {
            updateProfileWithImage();
        }
    }

    private boolean isValid() {
        // Only empty text fails; a name of just spaces passes because it isn't trimmed.
        if (nameInput.getText().toString().isEmpty()) {
            this.setTextEditError(nameInputLayout);
            return false;
        }
        return true;
    }

    private void updateProfile() {
        this.startWorking();
        String name = nameInput.getText().toString();
        // Send request to pelranor api
        ProfileUpdateRequestBody requestBody = new ProfileUpdateRequestBody(profile.getId(), name);
        ProfileApiService.getInstance().update(profile.getId(), requestBody).enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(Call<Profile> call, Response<Profile> response) {
                try {
                    stopWorking();
                    // A successful status with an empty body is handled as a failure.
                    if (response.isSuccessful() && response.body() != null) {
                        // The returned profile replaces the local copy before the screen is left.
                        profile = response.body();
                        onBackPressed();
                    } else {
                        // The appended name is the one held before the request, because profile is
                        // replaced only on success. The alert therefore shows the stored name, not
                        // the typed one.
                        displayAlert(getString(R.string.update_error_message) + " " + profile.getName());
                        Timber.e(new ApiResponseException(response));
                    }
                } catch (Exception exception) {
                    stopWorking();
                    displayAlert(getString(R.string.update_error_message) + " " + profile.getName());
                    Timber.e(exception);
                }
            }

            @Override
            public void onFailure(Call<Profile> call, Throwable error) {
                stopWorking();
                displayAlert(getString(R.string.update_error_message) + " " + profile.getName());
                Timber.e(error);
            }
        });
    }

    private void updateProfileWithImage() {
        this.startWorking();
        final String name = nameInput.getText().toString();
        // Send request to pelranor api
        final Image image = new Image(Image.Format.JPEG, profileImageEncoded);
        final ImageCollection imageCollection = new ImageCollection(image);
        ProfileUpdateRequestBody requestBody =
                new ProfileUpdateRequestBody(profile.getId(), name, imageCollection);
        ProfileApiService.getInstance().update(profile.getId(), requestBody).enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(Call<Profile> call, Response<Profile> response) {
                try {
                    stopWorking();
                    if (response.isSuccessful() && response.body() != null) {
                        // Clear the cached old image
                        profile = response.body();
                        removeCacheImage();
                        onBackPressed();
                    } else {
                        displayAlert(getString(R.string.update_error_message) + " " + profile.getName());
                        Timber.e(new ApiResponseException(response));
                    }
                } catch (Exception exception) {
                    stopWorking();
                    displayAlert(getString(R.string.update_error_message) + " " + profile.getName());
                    Timber.e(exception);
                }
            }

            @Override
            public void onFailure(Call<Profile> call, Throwable error) {
                stopWorking();
                displayAlert(getString(R.string.update_error_message) + " " + profile.getName());
                Timber.e(error);
            }
        });
    }

    private void deleteProfile() {
        this.startWorking();
        ProfileApiService.getInstance().delete(profile.getId()).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                try {
                    stopWorking();
                    // Any successful status counts, since the body is Void and is never read.
                    if (response.isSuccessful()) {
                        showDashboardView();
                    } else {
                        displayAlert(getString(R.string.delete_profile_error_message));
                        Timber.e(new ApiResponseException(response));
                    }
                } catch (Exception exception) {
                    stopWorking();
                    displayAlert(getString(R.string.delete_profile_error_message));
                    Timber.e(exception);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable throwable) {
                stopWorking();
                displayAlert(getString(R.string.delete_profile_error_message));
                Timber.e(throwable);
            }
        });
    }

    public void setProfileImage(String imageUrl) {
        // A null or empty URL shows the placeholder avatar and the add-picture hint.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            clickToAddText.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(imageUrl, profileImage);
        } else {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.empty_avatar);
            profileImage.setImageDrawable(drawable);
            clickToAddText.setVisibility(View.VISIBLE);
        }
    }

    private void removeCacheImage() {
        // Reads the current profile's URL. After an update with an image, this is the URL from the
        // server's reply.
        final String imageUrl = this.profile.getImageUrl();
        if (imageUrl != null && !imageUrl.equals("")) {
            // Drops the disk copy, then the memory copy, and displays the image again so the
            // loader fetches it anew instead of showing the old bitmap under the same URL.
            File file = ImageLoader.getInstance().getDiskCache().get(imageUrl);
            if (file.exists()) {
                file.delete();
            }
            MemoryCacheUtils.removeFromCache(imageUrl, ImageLoader.getInstance().getMemoryCache());
            ImageLoader.getInstance().displayImage(imageUrl, profileImage);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the gallery request sent from onImagePressed.
        if (requestCode == 200) {
            // check whether the prepared file already exists
            File myFile = null;
            try {
                // A null croppedImageUri throws here; the catch logs it and leaves myFile null, so
                // the check below fails.
                myFile = new File(croppedImageUri.getPath());
            } catch (Exception exception) {
                Timber.e(exception);
            }

            // if file passed is valid, set the image
            if (croppedImageUri != null && myFile != null && myFile.exists()) {
                readImageFromUri(croppedImageUri);
            } else if (resultCode == Activity.RESULT_OK) {
                // if not, then this is a new file so get its actual uri and set picked file uri
                croppedImageUri = CropImage.getPickImageResultUri(this, data);
                readImageFromUri(croppedImageUri);
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // A cancelled crop changes nothing, so any earlier profileImageEncoded stays.
            if (resultCode == Activity.RESULT_OK) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                // ImageTask loads a bitmap from the cropped URI string. A null bitmap leaves both
                // the preview and profileImageEncoded unchanged.
                ImageTask task = new ImageTask(image -> {
                    if (image != null) {
                        profileImage.setImageBitmap(image);
                        clickToAddText.setVisibility(View.GONE);
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // Compresses at JPEG quality 80, then Base64-encodes the bytes. For
                        // example, a 30,000-byte JPEG gives 40,000 characters, plus the line
                        // breaks that Base64.DEFAULT inserts every 76 characters.
                        image.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                        profileImageEncoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    }
                });
                task.execute(result.getUri().toString());
            }
        }
    }

    @SuppressLint("NewApi")
    protected void readImageFromUri(Uri cropImageUri) {
        // Asks for READ_EXTERNAL_STORAGE with code 201 only when the cropper reports it is needed
        // for this URI. onRequestPermissionsResult then resumes with croppedImageUri.
        if (CropImage.isReadExternalStoragePermissionsRequired(this, cropImageUri)) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    201);
        } else {
            startCropImageActivity(cropImageUri);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // When code 2011 is granted, the cropper's own image picker opens.
        if (requestCode == 2011) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // required permissions granted, start pick image activity
                CropImage.startPickImageActivity(this);
            }
        }

        // When code 201 is granted, the crop resumes with the stored URI, but only while that URI
        // is still set.
        if (requestCode == 201
                && croppedImageUri != null) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // required permissions granted, start crop image activity
                startCropImageActivity(croppedImageUri);
            }
        }
    }

    private void startCropImageActivity(Uri imageUri) {
        // A null URI is ignored, so nothing is launched and croppedImageUri keeps its value.
        if (imageUri == null) {
            return;
        }
        this.closeAlert();

        // setFixAspectRatio(true) keeps the crop box at a fixed aspect ratio.
        Intent intent = CropImage.activity(imageUri).setFixAspectRatio(true).getIntent(this);
        startActivityForResult(intent, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        // Cleared after launch so that neither the permission callback nor the existence check in
        // onActivityResult acts on this URI again.
        croppedImageUri = null;
    }

    @Override
    public void loadProfile(Profile profile) {
        // Calls the parent first, then fills the views. Every {profile_name} in the title and the
        // delete label becomes the profile's name.
        super.loadProfile(profile);
        final String title = this.getString(R.string.profile_edit_title)
                .replace("{profile_name}", profile.getName());
        titleText.setText(title);
        setProfileImage(profile.getImageUrl());
        nameInput.setText(profile.getName());
        final String deleteText = this.getString(R.string.profile_delete)
                .replace("{profile_name}", profile.getName());
        deleteButton.setText(deleteText);
    }

    private void showDashboardView() {
        Intent intent = DashboardActivity.getActivityIntent(this);
        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing dashboard in the back
        // stack, including this screen for the deleted profile.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.overridePendingTransition(R.anim.in_right, R.anim.out_right);
    }
}
