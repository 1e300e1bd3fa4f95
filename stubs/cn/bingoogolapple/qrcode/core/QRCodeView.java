// Stand-in for BGAQRCode-Android's cn.bingoogolapple.qrcode.core.QRCodeView.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The scanner view: its delegate hears what was decoded. */
public abstract class QRCodeView extends FrameLayout {
    protected Delegate mDelegate;

    /**
     * Unlike the library's constructor, this one builds no camera preview or scan box views.
     */
    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
