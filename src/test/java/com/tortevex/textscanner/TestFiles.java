package com.tortevex.textscanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** Test photos in the app's storage, and waiting for work that ends on the main looper. */
public class TestFiles {

    /** Copies the test image (black "HELLO WORLD" on white) to the app's storage. */
    public static Uri photo(Context context, String name) throws IOException {
        File file = new File(context.getFilesDir(), name);
        try (InputStream in = TestFiles.class.getResourceAsStream("/text.png")) {
            Files.copy(in, file.toPath());
        }
        return Uri.fromFile(file);
    }

    /** Writes a PNG photo of one colour to the app's storage. */
    public static Uri solidPhoto(Context context, String name, int color) throws IOException {
        File file = new File(context.getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
