/*
 * Builds the OCR result of regions holding lines holding words from tesseract run on this machine,
 * with no network call, unlike the real client, which sends the image to the web service.
 */
package com.microsoft.projectoxford.vision;

import com.microsoft.projectoxford.vision.contract.LanguageCodes;
import com.microsoft.projectoxford.vision.contract.Line;
import com.microsoft.projectoxford.vision.contract.OCR;
import com.microsoft.projectoxford.vision.contract.Region;
import com.microsoft.projectoxford.vision.contract.Word;
import com.microsoft.projectoxford.vision.rest.VisionServiceException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import stubs.Tesseract;

/**
 * Stand-in for the OCR service's client: reads the text on this machine with tesseract.
 * As the service does, it refuses a client with no subscription key.
 */
public class VisionServiceRestClient {

    private final String subscriptionKey;

    public VisionServiceRestClient(String subscriptionKey) {
        this.subscriptionKey = subscriptionKey;
    }

    public OCR recognizeText(InputStream stream, String languageCode, boolean detectOrientation)
            throws VisionServiceException, IOException {
        if (subscriptionKey == null || subscriptionKey.isEmpty()) {
            throw new VisionServiceException("Access denied due to invalid subscription key");
        }
        File image = File.createTempFile("ocr", ".img");
        try {
            Files.copy(stream, image.toPath(), StandardCopyOption.REPLACE_EXISTING);
            String model = Tesseract.model(LanguageCodes.AutoDetect.equals(languageCode) ? null : languageCode);
            OCR ocr = new OCR();
            ocr.language = Tesseract.language(model);
            for (List<List<String>> block : Tesseract.read(image, model)) {
                Region region = new Region();
                for (List<String> words : block) {
                    Line line = new Line();
                    for (String text : words) {
                        Word word = new Word();
                        word.text = text;
                        line.words.add(word);
                    }
                    region.lines.add(line);
                }
                ocr.regions.add(region);
            }
            return ocr;
        } finally {
            image.delete();
        }
    }
}
