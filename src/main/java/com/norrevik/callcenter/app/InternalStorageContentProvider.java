/*
 * Exposes one fixed image file in the app's private files directory through a content URI.
 * onCreate makes sure the file exists, openFile opens it whatever URI is asked for, and getType
 * derives a MIME type from the URI's ending. Insert, query, update and delete do nothing.
 */
package com.norrevik.callcenter.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

/**
 * Provides the temporary image stored in the application private space to other applications.<br>
 * <br>
 * Currently set for .jpg and .jpeg files only
 *
 */
public class InternalStorageContentProvider extends ContentProvider {

    private static final HashMap<String, String> MIME_TYPES = new HashMap<String, String>();

    public static final Uri CONTENT_URI = Uri.parse("content://com.norrevik.callcenter.app/");

    static {
        MIME_TYPES.put(".jpg", "image/jpeg");
        MIME_TYPES.put(".jpeg", "image/jpeg");
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        String type = null;

        String uriStr = uri.toString();
        for (String extension : MIME_TYPES.keySet()) {
            // Matching is a case-sensitive suffix test on the whole URI string: ".../photo.jpeg"
            // maps to image/jpeg, while ".../photo.JPG" or a URI with a query after the extension
            // gives null.
            if (uriStr.endsWith(extension)) {
                type = MIME_TYPES.get(extension);
            }
        }
        return type;

    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        try {

            // This file name must match the one in openFile, because each method builds the path
            // on its own.
            File file = new File(getContext().getFilesDir(), "tem_callcenter.jpg");

            if (!file.exists()) {
                file.createNewFile();
                // Observers of CONTENT_URI are notified only when the empty file is first created.
                getContext().getContentResolver().notifyChange(CONTENT_URI, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returning false reports that the provider failed to start.
            return false;
        }
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {

        File file = new File(getContext().getFilesDir(), "tem_callcenter.jpg");
        if (file.exists()) {
            // The mode argument is not used, so the file is always opened for reading and writing.
            // The uri only supplies the message of the FileNotFoundException.
            ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
            return pfd;
        } else {
            throw new FileNotFoundException(uri.getPath());
        }

    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
