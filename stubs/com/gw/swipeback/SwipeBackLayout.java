// Stand-in for SwipeBackLayout (com.gw.swipeback): drags its child down from the top and reports how
// far (onViewPositionChanged) and, on release, whether the drag passed half way (onViewSwipeFinished).
package com.gw.swipeback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    private static final float SWIPE_BACK_FACTOR = 0.5f;
    private final int mTouchSlop;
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

    /** The app asks for 4 (from the top), the one direction this stand-in drags. */
    public void setDirectionMode(int direction) {
    }

    public void setSwipeBackListener(OnSwipeBackListener listener) {
        mSwipeBackListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            return false;
        }
        float down = ev.getY() - mDownY;
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && down > mTouchSlop && down > Math.abs(ev.getX() - mDownX);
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
                float d = Math.max(0, Math.min(ev.getY() - mDownY, getHeight()));
                child.setTranslationY(d);
                mFraction = getHeight() > 0 ? d / getHeight() : 0;
                if (mSwipeBackListener != null) mSwipeBackListener.onViewPositionChanged(child, mFraction, SWIPE_BACK_FACTOR);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean isEnd = mFraction >= SWIPE_BACK_FACTOR;
                // On release the child jumps back at once, or stays where the finger left it, with
                // no settling animation as the library has.
                if (!isEnd) {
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
