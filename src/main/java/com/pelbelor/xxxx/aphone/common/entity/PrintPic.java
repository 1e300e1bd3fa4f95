package com.pelbelor.xxxx.aphone.common.entity;

/**
 * A picture prepared for the label printer: its rows of printer data and the blank feed to leave
 * before the next picture.
 */
public class PrintPic {
    private int skipLengthBetweenPics;
    private byte[][] finalPrinterDataNew;

    public int getSkipLengthBetweenPics() {
        return skipLengthBetweenPics;
    }

    public void setSkipLengthBetweenPics(int skipLengthBetweenPics) {
        this.skipLengthBetweenPics = skipLengthBetweenPics;
    }

    public byte[][] getFinalPrinterDataNew() {
        return finalPrinterDataNew;
    }

    public void setFinalPrinterDataNew(byte[][] finalPrinterDataNew) {
        this.finalPrinterDataNew = finalPrinterDataNew;
    }
}
