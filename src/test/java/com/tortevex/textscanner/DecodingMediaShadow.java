package com.tortevex.textscanner;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Decodes the file behind the Uri, as a phone does; Robolectric's own returns a blank bitmap.
 */
@Implements(MediaStore.Images.Media.class)
public class DecodingMediaShadow {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
        return BitmapFactory.decodeFile(uri.getPath());
    }
}
