/*
 * Exercises both OcrUtils.detect overloads, the service one with a VisionServiceRestClient and the
 * on-device one, against the tesseract-backed stubs. Each helper starts detection with a fresh
 * Result and pumps the main looper until a callback has arrived. The test then checks the text,
 * the language or the error message resource.
 */
package com.tortevex.textscanner.util;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.microsoft.projectoxford.vision.VisionServiceRestClient;
import com.tortevex.textscanner.R;
import com.tortevex.textscanner.TestFiles;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class OcrUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Records the one callback that OcrUtils makes. */
    private static class Result implements OcrUtils.OcrCallback {
        /**
         * Only the fields of the callback that arrives are set; done turns true on the first
         * callback.
         */
        String text, language, error;

        @Override
        public void onSuccess(String text, String language) {
            this.text = text;
            this.language = language;
        }

        @Override
        public void onError(String error) {
            this.error = error;
        }

        boolean done() {
            return text != null || error != null;
        }
    }

    private Result service(String key, Uri uri) throws Exception {
        Result result = new Result();
        OcrUtils.detect(new VisionServiceRestClient(key), app, uri, result);
        TestFiles.waitUntil(result::done);
        return result;
    }

    private Result onDevice(Uri uri) throws Exception {
        Result result = new Result();
        OcrUtils.detect(app, uri, result);
        TestFiles.waitUntil(result::done);
        return result;
    }

    /**
     * Clears the system property that one test points at a missing program, so later tests are not
     * affected by it.
     */
    @After
    public void restoreTesseract() {
        System.clearProperty("tesseract");
    }

    @Test
    public void serviceReadsRegionsLinesAndWords() throws Exception {
        Result result = service("key", TestFiles.photo(app, "text.png"));
        // The service path gives each word with a trailing space, then two newlines.
        assertEquals("HELLO WORLD \n\n", result.text);
        assertEquals("en", result.language);
    }

    @Test
    public void refusedServiceFallsBackToOnDeviceRecognizer() throws Exception {
        // An empty key makes the stub client throw VisionServiceException. The text then comes
        // from the on-device recognizer, whose format differs: a leading space and no newlines.
        Result result = service("", TestFiles.photo(app, "text.png"));
        assertEquals(" HELLO WORLD", result.text);
        assertEquals("en", result.language);
    }

    @Test
    public void noTextIsAnEmptyAnalysisOnBothRecognizers() throws Exception {
        Uri blank = TestFiles.solidPhoto(app, "blank.png", 0xFFFFFFFF);
        // A plain white image yields the empty_analysis message from both paths rather than an
        // empty success.
        assertEquals(app.getString(R.string.empty_analysis), service("key", blank).error);
        assertEquals(app.getString(R.string.empty_analysis), onDevice(blank).error);
    }

    @Test
    public void photoThatCannotBeLoadedIsAnError() throws Exception {
        // The Uri names a file that was never written, and only the arrival of some error message
        // is checked.
        assertNotNull(service("key", Uri.fromFile(new File(app.getFilesDir(), "deleted.png"))).error);
    }

    @Test
    public void recognizerThatIsNotOperationalReportsWhy() throws Exception {
        // With the property pointing at a missing path, the recognizer stub reports itself as not
        // operational.
        System.setProperty("tesseract", "/nonexistent/tesseract");
        Uri photo = TestFiles.photo(app, "text.png");
        assertEquals(app.getString(R.string.no_ocr_dependencies), onDevice(photo).error);

        // The sticky low-storage broadcast changes the reported reason to low storage.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_LOW));
        assertEquals(app.getString(R.string.low_storage), onDevice(photo).error);
    }
}
