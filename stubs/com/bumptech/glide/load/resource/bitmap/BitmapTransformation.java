// Stand-in for Glide's BitmapTransformation: turns a decoded bitmap into another.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

public abstract class BitmapTransformation {
    /**
     * Glide's transform also gets a bitmap pool and the target size; here it gets only the bitmap.
     */
    public abstract Bitmap transform(Bitmap toTransform);
}
