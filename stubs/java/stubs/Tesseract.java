package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in support, not part of the app: reads an image's text with Debian's tesseract for the
 * OCR service and on-device recognizer stand-ins.
 */
public final class Tesseract {

    /** The tesseract command; the system property "tesseract" may name another. */
    private static String command() {
        return System.getProperty("tesseract", "tesseract");
    }

    private Tesseract() {
    }

    public static boolean isInstalled() {
        try {
            return new ProcessBuilder(command(), "--version").redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            return false;
        }
    }

    /** Tesseract's three-letter name of a two-letter language code; English when unknown. */
    public static String model(String language) {
        String iso3 = language == null || language.length() != 2 ? "" : new Locale(language).getISO3Language();
        return iso3.isEmpty() ? "eng" : iso3;
    }

    /** The two-letter code of a tesseract model name. */
    public static String language(String model) {
        for (String code : Locale.getISOLanguages()) {
            if (new Locale(code).getISO3Language().equals(model)) {
                return code;
            }
        }
        return model;
    }

    /**
     * Reads the image's words, grouped into blocks of lines, in reading order.
     */
    public static List<List<List<String>>> read(File image, String model) throws IOException {
        Process process = new ProcessBuilder(command(), image.getPath(), "stdout", "-l", model, "tsv")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        Map<String, Map<String, List<String>>> blocks = new LinkedHashMap<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            String row;
            while ((row = reader.readLine()) != null) {
                // level page block paragraph line word left top width height confidence text
                String[] cells = row.split("\t");
                if (cells.length == 12 && cells[0].equals("5") && !cells[11].trim().isEmpty()) {
                    blocks.computeIfAbsent(cells[2], k -> new LinkedHashMap<>())
                            .computeIfAbsent(cells[3] + "." + cells[4], k -> new ArrayList<>()).add(cells[11]);
                }
            }
        }
        try {
            if (process.waitFor() != 0) {
                throw new IOException("tesseract failed on " + image);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        List<List<List<String>>> result = new ArrayList<>();
        for (Map<String, List<String>> lines : blocks.values()) {
            result.add(new ArrayList<>(lines.values()));
        }
        return result;
    }
}
