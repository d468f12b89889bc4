/*
 * Draws its drawable clipped to a circle or a rounded rectangle by painting the bitmap through a
 * BitmapShader in place of the usual image drawing. onMeasure fixes the circle's size and radius,
 * and onSizeChanged builds the rectangle for the rounded shape. On each draw updateShader rebuilds
 * the shader from the current drawable, scaled so the bitmap covers that shape.
 */
package com.ixnelin.moment.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.ixnelin.moment.R;

@SuppressLint("AppCompatCustomView")
public class CustomRoundImageView extends ImageView {
    private final int SHAPE_CIRCLE = 0;
    private final int SHAPE_ROUND  = 1;
    public int shapeType = SHAPE_CIRCLE;
    public int borderRadius;
    public Paint        paint;
    public Matrix       matrix;
    public BitmapShader shader;
    public int          imageSize;
    public int          circleRadius;
    public RectF        roundRect;

    public CustomRoundImageView(Context context) {
        super(context);
        init(context, null);
    }

    public CustomRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Bitmap drawables hand back their own bitmap; any other drawable is rendered at its intrinsic
     * size into a new ARGB_8888 bitmap. A drawable with no positive intrinsic width, such as a
     * plain color, yields null, and updateShader then leaves the previous shader on the paint.
     */
    public final Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0) return null;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bmp;
    }

    /**
     * Without attrs the corner radius stays 0 and the shape a circle; with attrs a missing
     * borderRadius becomes 10dp, for example 30 px at density 3.0.
     */
    public final void init(Context context, AttributeSet attrs) {
        setAdjustViewBounds(true);
        matrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomRoundImageView);
            borderRadius = array.getDimensionPixelSize(R.styleable.CustomRoundImageView_borderRadius, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
            shapeType = array.getInt(R.styleable.CustomRoundImageView_shapeType, SHAPE_CIRCLE);
            array.recycle();
        }
    }

    /**
     * The scale maps bitmap pixels onto view pixels from the top-left corner. For a circle the
     * shorter bitmap side fits imageSize: a 400x300 bitmap in a 150 px square scales by 0.5. For a
     * rounded rectangle the larger ratio is taken so both sides are covered: a 200x100 bitmap in a
     * 300x300 view scales by 3.
     */
    public final void updateShader() {
        Drawable drawable = getDrawable();
        if (drawable == null) return;
        Bitmap bmp = toBitmap(drawable);
        if (bmp == null) return;
        shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale = 1;
        if (shapeType == SHAPE_CIRCLE) {
            int bmpSize = Math.min(bmp.getWidth(), bmp.getHeight());
            scale = 1.0f * imageSize / bmpSize;
        } else if (shapeType == SHAPE_ROUND) {
            scale = Math.max(getWidth() * 1.0f / bmp.getWidth(), getHeight() * 1.0f / bmp.getHeight());
        }
        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
    }

    /**
     * The circle is centred at (circleRadius, circleRadius) inside the square set by onMeasure;
     * roundRect exists only once onSizeChanged has run with the rounded shape.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (getDrawable() == null) return;
        updateShader();
        if (shapeType == SHAPE_ROUND) {
            canvas.drawRoundRect(roundRect, borderRadius, borderRadius, paint);
        } else
            canvas.drawCircle(circleRadius, circleRadius, circleRadius, paint);
    }

    /**
     * Only the circle is forced square, using the smaller measured side: a 200x120 result becomes
     * 120x120 with radius 60, and integer division gives a 121 px square radius 60 too.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (shapeType == SHAPE_CIRCLE) {
            int imageSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
            this.imageSize = imageSize;
            this.circleRadius = imageSize / 2;
            setMeasuredDimension(imageSize, imageSize);
        }
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (shapeType == SHAPE_ROUND) {
            roundRect = new RectF(0, 0, getWidth(), getHeight());
        }
    }
}
