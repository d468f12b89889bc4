// Stand-in for youth Banner's RectangleIndicator: a row of small bars, the current one in the selected colour.
package com.youth.banner.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class RectangleIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float unit;
    private int count;
    private int current;
    private int normalColor = 0x88FFFFFF;
    private int selectedColor = Color.WHITE;

    public RectangleIndicator(Context context) {
        super(context);
        unit = context.getResources().getDisplayMetrics().density;
    }

    public void onPageChanged(int count, int currentPosition) {
        this.count = count;
        current = currentPosition;
        setVisibility(count > 1 ? VISIBLE : GONE);
        requestLayout();
        invalidate();
    }

    public void setIndicatorSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension((int) (count * 15 * unit), (int) (3 * unit));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? selectedColor : normalColor);
            // Bar sizes are fixed here: each bar is 10 dp wide and 3 dp tall, and a new bar starts
            // every 15 dp, while the library's indicator takes these sizes from its configuration.
            canvas.drawRect(i * 15 * unit, 0, i * 15 * unit + 10 * unit, 3 * unit, paint);
        }
    }
}
