// Stand-in for the Baidu OCR Android SDK's com.baidu.ocr.sdk.model.GeneralParams.
package com.baidu.ocr.sdk.model;

import java.io.File;

/**
 * Parameters of general text recognition.
 */
public class GeneralParams {
    private boolean detectDirection;
    private boolean vertexesLocation;
    private String recognizeGranularity = "big";
    private File imageFile;

    public void setDetectDirection(boolean detectDirection) {
        this.detectDirection = detectDirection;
    }

    public boolean isDetectDirection() {
        return detectDirection;
    }

    public void setVertexesLocation(boolean vertexesLocation) {
        this.vertexesLocation = vertexesLocation;
    }

    public boolean isVertexesLocation() {
        return vertexesLocation;
    }

    /** "big" for whole lines, "small" to also get single characters. */
    public void setRecognizeGranularity(String granularity) {
        this.recognizeGranularity = granularity;
    }

    public String getRecognizeGranularity() {
        return recognizeGranularity;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public File getImageFile() {
        return imageFile;
    }
}
