package com.velvino.epg.common.utils;

import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;

import java.io.File;

/**
 * Files for photos taken with the camera for the profile picture.
 */
public class BitmapUtility {

    private static final String TAG = "BitmapUtility";
    private static final String PHOTO_FOLDER = "EPG";

    /**
     * A file:// Uri for fileName in the app's folder of the shared pictures directory, the place
     * the camera is asked to write to and from which the photo is read back by path. The same
     * name always gives the same file.
     */
    public static Uri getPhotoFileUri(String fileName) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), PHOTO_FOLDER);
        // mkdirs is tried only when the folder is missing. A failure is only logged, and the Uri
        // is still returned.
        if (!folder.exists() && !folder.mkdirs()) {
            Log.d(TAG, "Could not create " + folder.getPath());
        }
        // From targetSdk 24 the default VM policy refuses a file:// Uri handed to another app (the
        // camera's EXTRA_OUTPUT); a plain policy lets this one through.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        return Uri.fromFile(new File(folder, fileName));
    }
}
