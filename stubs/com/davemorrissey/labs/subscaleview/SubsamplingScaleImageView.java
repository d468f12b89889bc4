// Stand-in for SubsamplingScaleImageView (com.davemorrissey.labs.subscaleview): decodes the image file it
// is given, sampled down to the screen, and draws it whole, centred and turned by its orientation.
package com.davemorrissey.labs.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class SubsamplingScaleImageView extends View {
    public static final int ORIENTATION_USE_EXIF = -1;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int orientation;
    private int minimumScaleType = 1;
    private Bitmap bitmap;
    private int rotation;

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Only a redraw follows; the drawn rotation stays what the last setImage worked out, and no
     * value is rejected, unlike the library, which checks the orientation and applies it at once.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        invalidate();
    }

    public int getMinimumScaleType() {
        return minimumScaleType;
    }

    /**
     * The value is kept but drawing ignores it and always fits the whole image inside the view,
     * with no pan or zoom, unlike the library.
     */
    public void setMinimumScaleType(int scaleType) {
        minimumScaleType = scaleType;
    }

    public void setImage(ImageSource imageSource, ImageViewState state) {
        if (state != null && state.getOrientation() % 90 == 0 && state.getOrientation() >= 0) orientation = state.getOrientation();
        String path = imageSource.getPath();
        byte[] bytes;
        try {
            // The file is read and decoded on the calling thread, unlike the library, which
            // decodes in a background task.
            bytes = Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            bytes = new byte[0];
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int want = Math.max(metrics.widthPixels, metrics.heightPixels);
        opts.inSampleSize = 1;
        while (want > 0 && Math.max(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= want) opts.inSampleSize *= 2;
        opts.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
        rotation = orientation;
        if (orientation == ORIENTATION_USE_EXIF) {
            try {
                int exif = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                rotation = exif == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : exif == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                        : exif == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            } catch (IOException e) {
                rotation = 0;
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        boolean turned = rotation % 180 != 0;
        float w = turned ? bitmap.getHeight() : bitmap.getWidth(), h = turned ? bitmap.getWidth() : bitmap.getHeight();
        float scale = Math.min(getWidth() / w, getHeight() / h);
        canvas.save();
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        canvas.rotate(rotation);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, paint);
        canvas.restore();
    }
}
