/*
 * Downloads one image in the background: execute with a URL string, doInBackground opens the
 * stream and decodes it to a Bitmap, and onPostExecute passes the result to the TaskHandler given
 * at construction on the UI thread. A failed download or decode is logged and delivers null.
 */
package com.pelranor.parents.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

import timber.log.Timber;

public class ImageTask extends AsyncTask<String, Void, Bitmap> {
    private TaskHandler handler;

    public ImageTask(TaskHandler taskHandler) {
        handler = taskHandler;
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        Bitmap bitmap = null;
        // Only the first argument is used, and this line sits outside the try, so executing with
        // no arguments throws here.
        String url = strings[0];
        try {
            URL imageUrl = new URL(url);
            InputStream inputStream = imageUrl.openStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            Timber.e(e);
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        handler.onDone(bitmap);
    }

    public interface TaskHandler {
        void onDone(Bitmap bitmap);
    }
}
