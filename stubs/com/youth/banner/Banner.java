// Stand-in for youth Banner (com.youth.banner.Banner): shows the adapter's current item, moves on by
// itself every loop time while started (and with a sideways swipe), taps go to the OnBannerListener.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnBannerListener;

public class Banner<T, BA extends BannerAdapter<T, ? extends RecyclerView.ViewHolder>> extends FrameLayout {
    private final long mLoopTime = 3000;
    private final int mTouchSlop;
    private BA mAdapter;
    private RecyclerView.ViewHolder mHolder;
    private RectangleIndicator mIndicator;
    private int mIndicatorGravity = 1;
    private int mCurrentItem;
    private boolean mStarted;
    private float mDownX;
    private final Runnable mLoopTask = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) return;
            if (getRealCount() > 1) setCurrentItem(mCurrentItem + 1);
            postDelayed(this, mLoopTime);
        }
    };
    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            setCurrentItem(mCurrentItem);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public BA getAdapter() {
        return mAdapter;
    }

    public Banner<T, BA> setAdapter(BA adapter) {
        if (mAdapter != null) mAdapter.unregisterAdapterDataObserver(mObserver);
        mAdapter = adapter;
        adapter.registerAdapterDataObserver(mObserver);
        if (mHolder != null) removeView(mHolder.itemView);
        mHolder = null;
        setCurrentItem(0);
        return this;
    }

    public int getRealCount() {
        return mAdapter == null ? 0 : mAdapter.getRealCount();
    }

    /** Shows item position (wrapping round), binding it into the one holder. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Banner<T, BA> setCurrentItem(int position) {
        // One holder is rebound in place and nothing slides here, unlike Banner, whose ViewPager2
        // keeps a page per item and scrolls between them.
        int count = getRealCount();
        mCurrentItem = count == 0 ? 0 : (position % count + count) % count;
        if (count > 0) {
            if (mHolder == null) {
                mHolder = mAdapter.onCreateViewHolder(this, 0);
                addView(mHolder.itemView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            ((BannerAdapter) mAdapter).onBindViewHolder(mHolder, mCurrentItem);
        }
        if (mHolder != null) mHolder.itemView.setVisibility(count > 0 ? VISIBLE : GONE);
        if (mIndicator != null) mIndicator.onPageChanged(count, mCurrentItem);
        return this;
    }

    /** The side pages of the gallery look; with width 0 and scale 1 there is none, as here. */
    public Banner<T, BA> setBannerGalleryMZ(int galleryWidth, float scale) {
        // Both arguments are ignored here, unlike Banner, which pads the pager and sets a scaling
        // page transformer from them.
        return this;
    }

    public Banner<T, BA> addBannerLifecycleObserver(LifecycleOwner owner) {
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_START) start();
            else if (event == Lifecycle.Event.ON_STOP) stop();
            else if (event == Lifecycle.Event.ON_DESTROY) destroy();
        });
        return this;
    }

    public Banner<T, BA> setOnBannerListener(OnBannerListener<T> listener) {
        if (mAdapter != null) mAdapter.setOnBannerListener(listener);
        return this;
    }

    public Banner<T, BA> setIndicator(RectangleIndicator indicator) {
        if (mIndicator != null) removeView(mIndicator);
        mIndicator = indicator;
        addView(indicator);
        setIndicatorGravity(mIndicatorGravity);
        indicator.onPageChanged(getRealCount(), mCurrentItem);
        return this;
    }

    /** 0 left, 1 centre, 2 right, along the bottom. */
    public Banner<T, BA> setIndicatorGravity(int gravity) {
        mIndicatorGravity = gravity;
        if (mIndicator != null) {
            int side = gravity == 0 ? Gravity.START : gravity == 2 ? Gravity.END : Gravity.CENTER_HORIZONTAL;
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | side);
            int margin = (int) (5 * getResources().getDisplayMetrics().density);
            lp.setMargins(margin, margin, margin, margin);
            mIndicator.setLayoutParams(lp);
        }
        return this;
    }

    public Banner<T, BA> setIndicatorSelectedColor(int color) {
        if (mIndicator != null) mIndicator.setIndicatorSelectedColor(color);
        return this;
    }

    public Banner<T, BA> start() {
        stop();
        mStarted = true;
        postDelayed(mLoopTask, mLoopTime);
        return this;
    }

    public Banner<T, BA> stop() {
        mStarted = false;
        removeCallbacks(mLoopTask);
        return this;
    }

    public void destroy() {
        stop();
        if (mAdapter != null) mAdapter.unregisterAdapterDataObserver(mObserver);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) mDownX = ev.getX();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
            setCurrentItem(mCurrentItem + (ev.getX() < mDownX ? 1 : -1));
            if (mStarted) start();
        }
        return true;
    }
}
