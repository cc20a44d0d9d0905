// Stand-in for Android-Image-Cropper 2.x (com.theartofdev.edmodo.cropper.CropImageActivity), which no
// registry this build reaches serves. It shows no crop window: it reads the source image, crops it as
// asked (the centred 1:1 square when the aspect ratio is fixed, else the whole image), writes it as a
// JPEG to a file in the cache directory and returns that file's Uri with RESULT_OK (read it with
// CropImage.getActivityResult). An unreadable image ends it with result code 204, like the library's
// error result.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    private static final String TAG = "CropImageActivity";
    private static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    // Larger images are decoded at a power-of-two sample so their longer side fits this size.
    private static final int MAX_DECODE_SIZE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        boolean fixAspectRatio = getIntent().getBooleanExtra(CropImage.CROP_IMAGE_EXTRA_FIX_ASPECT_RATIO, false);
        try {
            Uri cropped = crop(source, fixAspectRatio);
            Intent result = new Intent();
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, cropped);
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            Log.e(TAG, "Unable to crop " + source, e);
            setResult(CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE);
        }
        finish();
    }

    private Uri crop(Uri source, boolean fixAspectRatio) throws IOException {
        Bitmap bitmap = decode(source);
        if (fixAspectRatio) {
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Bitmap square = Bitmap.createBitmap(bitmap,
                    (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
            if (square != bitmap) {
                bitmap.recycle();
            }
            bitmap = square;
        }

        File file = File.createTempFile("cropped", ".jpg", getCacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            bitmap.recycle();
        }
        return Uri.fromFile(file);
    }

    private Bitmap decode(Uri source) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Not an image: " + source);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_DECODE_SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Unable to decode " + source);
        }
        return bitmap;
    }
}
