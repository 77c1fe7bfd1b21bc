/*
 * Replaces MediaStore.Images.Media.getBitmap under Robolectric so the app gets the picture
 * actually behind the content Uri.
 */
package com.velvino.epg;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * MediaStore.Images.Media.getBitmap as the phone runs it: decodes the picture the content Uri
 * gives (Robolectric's own answers a blank 100x100 bitmap whatever the Uri holds). Registered in
 * robolectric.properties.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowGalleryMedia {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
        // An IOException from opening or decoding reaches the caller; finally closes the stream
        // either way, and BitmapFactory's null for undecodable data is returned as it is.
        InputStream in = cr.openInputStream(url);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }
}
