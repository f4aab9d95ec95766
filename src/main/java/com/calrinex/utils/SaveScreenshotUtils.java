/*
 * Takes a screenshot of an activity and stores it in the shared Pictures collection. captureScreen
 * draws the window's decor view into a fresh ARGB_8888 bitmap, and saveImageToGallery inserts a
 * MediaStore entry and streams the bitmap into it as PNG. A null bitmap passed to the save step
 * makes it fail inside the try and return null.
 */
package com.calrinex.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.OutputStream;

/**
 * 截图保存到相册
 */
public class SaveScreenshotUtils {

    /** The activity's window drawn into a bitmap, null while it has no size yet. */
    public static Bitmap captureScreen(Activity activity) {
        if (activity == null) {
            return null;
        }
        View view = activity.getWindow().getDecorView();
        // Before the first layout the view has zero size, and createBitmap rejects a zero width or
        // height, hence the early null.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // draw renders the whole view tree into the bitmap through the canvas.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Saves the bitmap as a PNG in Pictures through MediaStore; returns its uri, null on failure. */
    public static Uri saveImageToGallery(Activity activity, Bitmap bitmap, int quality) {
        if (activity == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        // The millisecond timestamp keeps file names distinct between saves.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "account_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // RELATIVE_PATH places the file under Pictures on shared storage.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        try {
            Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream out = activity.getContentResolver().openOutputStream(uri);
            // PNG is lossless, so compress ignores quality for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
            out.close();
            return uri;
        } catch (Exception e) {
            Logger.d("saveImageToGallery: " + e);
            return null;
        }
    }
}
