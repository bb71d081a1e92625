/*
 * Turns an image Uri into recognized text plus a language code and reports the outcome through an
 * OcrCallback. There are two routes: on-device recognition with the Play services Vision
 * TextRecognizer, and a remote route through a VisionServiceRestClient. The remote route loads the
 * image with Glide, sends the file from a background task, and hands the same Uri and callback to
 * the on-device route when the remote call reports an error or Glide fails. Both routes fill an
 * OcrResponse, and a non-null error decides between onError and onSuccess.
 */
package com.tortevex.textscanner.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseArray;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.microsoft.projectoxford.vision.VisionServiceRestClient;
import com.microsoft.projectoxford.vision.contract.LanguageCodes;
import com.microsoft.projectoxford.vision.contract.Line;
import com.microsoft.projectoxford.vision.contract.OCR;
import com.microsoft.projectoxford.vision.contract.Region;
import com.microsoft.projectoxford.vision.contract.Word;
import com.microsoft.projectoxford.vision.rest.VisionServiceException;
import com.tortevex.textscanner.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

public class OcrUtils {

    /**
     * Carries one result between a background step and the callback dispatch. Error stays null on
     * success, and text and language start as a single space, so a response whose text was never
     * set is not empty.
     */
    private static class OcrResponse {
        private String error = null;
        private String text = " ";
        private String language = " ";

        public OcrResponse() {
        }

        public OcrResponse(String error, String text, String language) {
            this.error = error;
            this.text = text;
            this.language = language;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    public interface OcrCallback {
        void onSuccess(String text, String language);

        void onError(String error);
    }

    /**
     * Runs the synchronous on-device detect on an AsyncTask thread and delivers the result in
     * onPostExecute, which AsyncTask runs on the main thread; only IOException is turned into an
     * error response here.
     */
    public static void detect(final Context context, final Uri uri, final OcrCallback callback) {

        new AsyncTask<Void, OcrResponse, OcrResponse>() {

            @Override
            protected OcrResponse doInBackground(Void... voids) {

                OcrResponse response;
                try {
                    response = detect(context, uri);
                }  catch (IOException e) {
                    response = new OcrResponse();
                    response.setError(e.getMessage());
                }
                return response;
            }

            @Override
            protected void onPostExecute(OcrResponse response) {
                super.onPostExecute(response);
                // Error is checked first, so a response with an error never reaches onSuccess even
                // if text was set.
                if (response.getError() != null) {
                    callback.onError(response.getError());
                } else {
                    callback.onSuccess(response.getText(), response.getLanguage());
                }
            }
        }.execute();
    }

    /**
     * Blocking on-device recognition, reached here only from a background thread; an IOException
     * from decoding the bitmap propagates to the caller.
     */
    public static OcrResponse detect(Context context, Uri imageUri) throws IOException {
        OcrResponse response = new OcrResponse();
        TextRecognizer textRecognizer = new TextRecognizer.Builder(context).build();

        // When the native detector is unavailable, no detection is attempted and the response
        // carries only an error.
        if (!textRecognizer.isOperational()) {
            // Note: The first time that an app using a Vision API is installed on a
            // device, GMS will download a native libraries to the device in order to do detection.
            // Usually this completes before the app is run for the first time.  But if that
            // download has not yet completed, then the above call will not detect any text,
            // barcodes, or faces.
            // isOperational() can be used to check if the required native libraries are currently
            // available.  The detectors will automatically become operational once the library
            // downloads complete on device.
            String errorMsg = context.getString( R.string.no_ocr_dependencies);
            response.setError(errorMsg);
            Log.w("OCR", errorMsg);

            // Check for low storage.  If there is low storage, the native library will not be
            // downloaded, so detection will not become operational.
            IntentFilter lowstorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            // Registering a null receiver returns the current sticky broadcast for the filter, so
            // a non-null result means the low-storage condition is still in effect.
            boolean hasLowStorage = context.registerReceiver(null, lowstorageFilter) != null;

            // The low-storage message replaces the generic missing-dependency message set above.
            if (hasLowStorage) {
                errorMsg = context.getString( R.string.low_storage);
                response.setError(errorMsg);
                Log.w("OCR", errorMsg);
            }
        }  else {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageUri);

            Frame imageFrame = new Frame.Builder()
                    .setBitmap(bitmap)
                    .build();

            SparseArray<TextBlock> textBlocks = textRecognizer.detect(imageFrame);
            // Each block is appended with a leading space in SparseArray key order, so blocks
            // "Hello" and "World" give " Hello World".
            String blocks = "";
            for (int index = 0; index < textBlocks.size(); index++) {
                //extract scanned text blocks here
                TextBlock tBlock = textBlocks.get(textBlocks.keyAt(index));
                blocks += " " + tBlock.getValue();
            }
            if (textBlocks.size() > 0) {
                // Only the first block's language is reported, even when blocks differ.
                response.setLanguage(textBlocks.get(textBlocks.keyAt(0)).getLanguage());
            }
            // Blocks is empty only when no block was found, because every block adds at least a
            // space; that case becomes an empty_analysis error instead of text.
            if (blocks.isEmpty()) {
                response.setError(context.getString(R.string.empty_analysis));
            } else {
                response.setText(blocks);
            }
        }
        // Frees the recognizer's native resources once per call on both branches.
        textRecognizer.release();
        return response;
    }

    /**
     * Remote recognition with on-device fallback; Glide first loads the image as a bitmap, caching
     * both source and result on disk, and its callbacks start the network request on an AsyncTask.
     */
    public static void detect(final VisionServiceRestClient client,
                                final Context context, final Uri imageUri, final OcrCallback callback) {
        Glide.with(context).load(imageUri).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        new AsyncTask<Bitmap, OcrResponse, OcrResponse>() {
                            @Override
                            protected OcrResponse doInBackground(Bitmap... params) {

                                OcrResponse response = new OcrResponse();
                                // The Uri string is parsed as a java.net.URI and opened as a local
                                // file, and try-with-resources closes the stream whether or not
                                // the request succeeds.
                                try (InputStream source = new FileInputStream(new File(new URI(imageUri.toString())))) {

                                    OCR ocr = client.recognizeText(source, LanguageCodes.AutoDetect, true);
                                    String result = "";
                                    // Words are joined with a trailing space, each line ends with
                                    // a newline and each region adds one more; a region with lines
                                    // "Hi there" and "Bye" gives "Hi there \nBye \n\n".
                                    for (Region reg : ocr.regions) {
                                        for (Line line : reg.lines) {
                                            for (Word word : line.words) {
                                                result += word.text + " ";
                                            }
                                            result += "\n";
                                        }
                                        result += "\n";
                                    }
                                    response.setLanguage(ocr.language);
                                    response.setText(result);

                                } catch (VisionServiceException e) {
                                    // Any of these three failures sets an error, which makes
                                    // onPostExecute fall back to on-device recognition.
                                    e.printStackTrace();
                                    response.setError(e.getMessage());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    response.setError(e.getMessage());
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                    response.setError(e.getMessage());
                                }
                                return response;
                            }

                            @Override
                            protected void onPostExecute(OcrResponse response) {
                                super.onPostExecute(response);
                                // A successful call with no regions leaves text as an empty
                                // string; that case is reported as empty_analysis without trying
                                // the on-device route.
                                if (response.getError() == null) {
                                    if (! response.getText().isEmpty()) {
                                        Log.d("Azure OCR", "Success");
                                        callback.onSuccess(response.getText(), response.getLanguage());
                                    } else {
                                        Log.d("Azure OCR", "Failed");
                                        callback.onError(context.getString(R.string.empty_analysis));
                                    }
                                } else {
                                    // Fall back to on-device recognition
                                    detect(context, imageUri, callback);
                                }
                            }
                        }.execute(resource);
                    }

                    // The on-device route then decodes the same Uri itself through MediaStore, so
                    // its own error reports the failure.
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // The image could not be loaded: the on-device path reports why
                        detect(context, imageUri, callback);
                    }
                });
    }
}
