// Stand-in for SwipeBackLayout (com.gw.swipeback): drags its child in the set direction and reports how
// far (onViewPositionChanged) and, on release, whether the drag passed half way (onViewSwipeFinished).
package com.gw.swipeback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    public static final int FROM_LEFT = 1;
    public static final int FROM_RIGHT = 1 << 1;
    public static final int FROM_TOP = 1 << 2;
    public static final int FROM_BOTTOM = 1 << 3;
    private static final float SWIPE_BACK_FACTOR = 0.5f;
    private final int mTouchSlop;
    private int mDirectionMode = FROM_LEFT;
    private OnSwipeBackListener mSwipeBackListener;
    private float mDownX, mDownY, mFraction;

    public interface OnSwipeBackListener {
        void onViewPositionChanged(View mView, float swipeBackFraction, float swipeBackFactor);

        void onViewSwipeFinished(View mView, boolean isEnd);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDirectionMode(int direction) {
        mDirectionMode = direction;
    }

    public void setSwipeBackListener(OnSwipeBackListener listener) {
        mSwipeBackListener = listener;
    }

    /** How far the pointer has moved the way the child leaves, in pixels (negative: the other way). */
    private float distance(MotionEvent ev) {
        float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
        switch (mDirectionMode) {
            case FROM_RIGHT: return -dx;
            case FROM_TOP: return dy;
            case FROM_BOTTOM: return -dy;
            default: return dx;
        }
    }

    private boolean horizontal() {
        return mDirectionMode == FROM_LEFT || mDirectionMode == FROM_RIGHT;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            return false;
        }
        float across = horizontal() ? Math.abs(ev.getY() - mDownY) : Math.abs(ev.getX() - mDownX);
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && distance(ev) > mTouchSlop && distance(ev) > across;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (child == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float size = horizontal() ? getWidth() : getHeight();
                float d = Math.max(0, Math.min(distance(ev), size));
                float sign = mDirectionMode == FROM_RIGHT || mDirectionMode == FROM_BOTTOM ? -1 : 1;
                if (horizontal()) child.setTranslationX(sign * d);
                else child.setTranslationY(sign * d);
                mFraction = size > 0 ? d / size : 0;
                if (mSwipeBackListener != null) mSwipeBackListener.onViewPositionChanged(child, mFraction, SWIPE_BACK_FACTOR);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean isEnd = mFraction >= SWIPE_BACK_FACTOR;
                if (!isEnd) {
                    child.setTranslationX(0);
                    child.setTranslationY(0);
                    mFraction = 0;
                    if (mSwipeBackListener != null) mSwipeBackListener.onViewPositionChanged(child, 0, SWIPE_BACK_FACTOR);
                }
                if (mSwipeBackListener != null) mSwipeBackListener.onViewSwipeFinished(child, isEnd);
                return true;
        }
        return true;
    }
}
