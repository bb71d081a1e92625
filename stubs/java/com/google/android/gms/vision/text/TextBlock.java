package com.google.android.gms.vision.text;

/** Stand-in for the on-device recognizer's block of text. */
public class TextBlock {

    private final String value;
    private final String language;

    TextBlock(String value, String language) {
        this.value = value;
        this.language = language;
    }

    public String getValue() {
        return value;
    }

    public String getLanguage() {
        return language;
    }
}
