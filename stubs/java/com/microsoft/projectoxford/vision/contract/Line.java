package com.microsoft.projectoxford.vision.contract;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for a line of the OCR service's result. */
public class Line {
    public List<Word> words = new ArrayList<>();
}
