package com.microsoft.projectoxford.vision.contract;

/** Stand-in for a word of the OCR service's result. */
public class Word {
    public String text;
}
