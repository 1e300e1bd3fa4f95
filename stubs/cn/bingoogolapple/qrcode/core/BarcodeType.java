// Stand-in for BGAQRCode-Android's cn.bingoogolapple.qrcode.core.BarcodeType.
package cn.bingoogolapple.qrcode.core;

/** Which codes the scanner looks for. */
public enum BarcodeType {
    ALL
}
