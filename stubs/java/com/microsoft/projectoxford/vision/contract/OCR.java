package com.microsoft.projectoxford.vision.contract;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the OCR service's result: the language read and the text regions. */
public class OCR {
    public String language;
    public List<Region> regions = new ArrayList<>();
}
