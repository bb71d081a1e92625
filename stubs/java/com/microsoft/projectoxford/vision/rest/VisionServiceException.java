package com.microsoft.projectoxford.vision.rest;

/** Stand-in for the OCR service's error. */
public class VisionServiceException extends Exception {

    public VisionServiceException(String message) {
        super(message);
    }
}
