package com.microsoft.projectoxford.vision.contract;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for a region of the OCR service's result. */
public class Region {
    public List<Line> lines = new ArrayList<>();
}
