package com.microsoft.projectoxford.vision.contract;

/** Stand-in for the OCR service's language codes. */
public class LanguageCodes {
    public static final String AutoDetect = "unk";
}
