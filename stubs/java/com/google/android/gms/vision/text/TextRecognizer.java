package com.google.android.gms.vision.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import stubs.Tesseract;

/**
 * Stand-in for the on-device text recognizer: reads the frame's bitmap with tesseract, which
 * must be installed for it to be operational.
 */
public class TextRecognizer {

    private static final String MODEL = "eng";

    private TextRecognizer() {
    }

    public boolean isOperational() {
        return Tesseract.isInstalled();
    }

    /** One block of text a key, in reading order; its lines are joined with newlines. */
    public SparseArray<TextBlock> detect(Frame frame) {
        SparseArray<TextBlock> blocks = new SparseArray<>();
        try {
            File image = File.createTempFile("frame", ".png");
            try {
                try (OutputStream out = new FileOutputStream(image)) {
                    frame.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                String language = Tesseract.language(MODEL);
                for (List<List<String>> block : Tesseract.read(image, MODEL)) {
                    StringBuilder value = new StringBuilder();
                    for (List<String> line : block) {
                        value.append(value.length() == 0 ? "" : "\n").append(String.join(" ", line));
                    }
                    blocks.put(blocks.size(), new TextBlock(value.toString(), language));
                }
            } finally {
                image.delete();
            }
        } catch (IOException e) {
            // The recognizer reports no text when it cannot read the frame.
        }
        return blocks;
    }

    /** Each detect runs and ends its own tesseract process, so nothing is left to free. */
    public void release() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public TextRecognizer build() {
            return new TextRecognizer();
        }
    }
}
