/*
 * Builds a PopupWindow for an anchor view through a fluent builder. Each setter stores a value and
 * returns the builder for chaining. build() hands the builder to the private constructor, which
 * creates the popup from the anchor's context and paints its background in the builder's colour.
 * dismiss() closes that popup.
 */
package com.pelbelor.xxxx.aphone.ui.sectorbutton;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/** A fan of buttons popped up over a view, drawn in the builder's colours. */
public class SectorButtonMenu {
    private final PopupWindow popup;

    private SectorButtonMenu(SectorButtonBuilder builder) {
        // The anchor's context is read here, so the builder needs a non-null anchor.
        popup = new PopupWindow(builder.anchor.getContext());
        popup.setBackgroundDrawable(new ColorDrawable(builder.backgroundColor));
    }

    public void dismiss() {
        popup.dismiss();
    }

    public static class SectorButtonBuilder {
        private final View anchor;
        private int lineColor;
        private float textSize;
        /**
         * Left unset it stays 0, which makes a fully transparent ColorDrawable.
         */
        private int backgroundColor;

        public SectorButtonBuilder(View anchor) {
            this.anchor = anchor;
        }

        public SectorButtonBuilder setLineColor(int lineColor) {
            this.lineColor = lineColor;
            return this;
        }

        public SectorButtonBuilder setTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public SectorButtonBuilder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public SectorButtonMenu build() {
            return new SectorButtonMenu(this);
        }
    }
}
