package com.calnotro.twincitynissan.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import com.calnotro.twincitynissan.listener.GetImageListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns the result of a camera capture or a gallery pick into a file path the forms can store and
 * show.
 */
public class GetImageRealpathFromGallery implements GetImageListener {

    private static final String TAG = GetImageRealpathFromGallery.class.getSimpleName();

    /**
     * Saves the camera thumbnail ("data" extra) as a JPEG in the app's picture folder and returns
     * its path; null when the intent holds no image.
     */
    @Override
    public String onCaptureImageRealPath(Context context, Intent data) {
        if (data == null || data.getExtras() == null) {
            return null;
        }
        Bundle extras = data.getExtras();
        Object image = extras.get("data");
        if (!(image instanceof Bitmap)) {
            return null;
        }
        File destination = new File(pictureFolder(context), System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(destination)) {
            ((Bitmap) image).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "onCaptureImageRealPath", e);
            return null;
        }
        return destination.getAbsolutePath();
    }

    @Override
    public String getRealPathFromURI_BelowAPI11(Context context, Uri uri) {
        return pathOf(context, uri, uri, null, null);
    }

    @Override
    public String getRealPathFromURI_API11to18(Context context, Uri uri) {
        return pathOf(context, uri, uri, null, null);
    }

    /**
     * Document URIs from the picker are looked up in MediaStore by their image id.
     */
    @Override
    public String getRealPathFromURI_API19(Context context, Uri uri) {
        if (uri != null && DocumentsContract.isDocumentUri(context, uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            String id = documentId.contains(":") ? documentId.split(":")[1] : documentId;
            return pathOf(context, uri, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media._ID + "=?", new String[]{id});
        }
        return pathOf(context, uri, uri, null, null);
    }

    /**
     * The image's DATA path from the content resolver. When the provider gives none (or it cannot
     * be read), the image is copied into the app's picture folder and that copy's path is
     * returned.
     */
    private String pathOf(Context context, Uri picked, Uri queryUri, String selection, String[] selectionArgs) {
        if (picked == null) {
            return null;
        }
        if ("file".equals(picked.getScheme())) {
            return picked.getPath();
        }
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(queryUri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            Log.e(TAG, "pathOf " + picked, e);
        }
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToAppFolder(context, picked);
    }

    private String copyToAppFolder(Context context, Uri uri) {
        File destination = new File(pictureFolder(context), System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(destination)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e(TAG, "copyToAppFolder " + uri, e);
            return null;
        }
        return destination.getAbsolutePath();
    }

    private File pictureFolder(Context context) {
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (folder == null) {
            folder = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }
}
