// Stand-in for SubsamplingScaleImageView's ImageViewState: scale, centre and rotation to show an image at.
package com.davemorrissey.labs.subscaleview;

import android.graphics.PointF;

public class ImageViewState {
    private final int orientation;

    /** This stand-in always shows the whole image, so scale and center are not kept. */
    public ImageViewState(float scale, PointF center, int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }
}
