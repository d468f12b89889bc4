// Stand-in for androidx.viewpager2.widget.ViewPager2: pages are the rows of an inner RecyclerView
// (each filling the pager), one shown at a time; setCurrentItem and a swipe along the orientation
// change the page and tell the registered callbacks.
package androidx.viewpager2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class ViewPager2 extends ViewGroup {
    public static final int ORIENTATION_HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int ORIENTATION_VERTICAL = RecyclerView.VERTICAL;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final ArrayList<OnPageChangeCallback> callbacks = new ArrayList<>();
    private int currentItem;
    private int scrollState = SCROLL_STATE_IDLE;
    private final int touchSlop, minFling;
    private float downMain, downCross, lastMain;
    private boolean dragging;
    private VelocityTracker velocityTracker;
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override public void onChanged() { clampCurrentItem(); }
        @Override public void onItemRangeRemoved(int positionStart, int itemCount) { clampCurrentItem(); }
    };

    public ViewPager2(Context context) {
        this(context, null);
    }

    public ViewPager2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPager2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.orientation}, defStyleAttr, 0);
        int orientation = a.getInt(0, ORIENTATION_HORIZONTAL);
        a.recycle();
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, orientation, false);
        recyclerView.setLayoutManager(layoutManager);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @SuppressWarnings("rawtypes")
    public void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter old = recyclerView.getAdapter();
        if (old != null) old.unregisterAdapterDataObserver(observer);
        currentItem = 0;
        recyclerView.setAdapter(adapter);
        if (adapter != null) adapter.registerAdapterDataObserver(observer);
    }

    @SuppressWarnings("rawtypes")
    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        RecyclerView.Adapter<?> adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() <= 0) return;
        item = Math.max(0, Math.min(adapter.getItemCount() - 1, item));
        boolean changed = item != currentItem;
        currentItem = item;
        layoutManager.scrollToPositionWithOffset(item, 0);
        if (changed) for (OnPageChangeCallback c : new ArrayList<>(callbacks)) c.onPageSelected(item);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void registerOnPageChangeCallback(OnPageChangeCallback callback) {
        callbacks.add(callback);
    }

    private void clampCurrentItem() {
        int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
        if (currentItem >= count && count > 0) setCurrentItem(count - 1, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(recyclerView, widthMeasureSpec, heightMeasureSpec);
        int w = recyclerView.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
        int h = recyclerView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec), resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        recyclerView.layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
        if (!dragging) layoutManager.scrollToPositionWithOffset(currentItem, 0);
    }

    private boolean vertical() {
        return layoutManager.getOrientation() == ORIENTATION_VERTICAL;
    }

    private int pageSize() {
        return Math.max(1, vertical() ? recyclerView.getHeight() : recyclerView.getWidth());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downMain = lastMain = vertical() ? ev.getY() : ev.getX();
            downCross = vertical() ? ev.getX() : ev.getY();
            dragging = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            startDragIfNeeded(ev);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        return dragging;
    }

    private void startDragIfNeeded(MotionEvent ev) {
        float main = vertical() ? ev.getY() : ev.getX(), cross = vertical() ? ev.getX() : ev.getY();
        if (!dragging && Math.abs(main - downMain) > touchSlop && Math.abs(main - downMain) > Math.abs(cross - downCross)) {
            dragging = true;
            lastMain = main;
            setScrollState(SCROLL_STATE_DRAGGING);
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) velocityTracker.clear();
        velocityTracker.addMovement(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getAdapter() == null || getAdapter().getItemCount() == 0) return false;
        trackVelocity(ev);
        int action = ev.getActionMasked();
        float main = vertical() ? ev.getY() : ev.getX();
        if (action == MotionEvent.ACTION_DOWN) {
            downMain = lastMain = main;
            downCross = vertical() ? ev.getX() : ev.getY();
            dragging = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            startDragIfNeeded(ev);
            if (dragging) {
                int d = Math.round(lastMain - main);
                lastMain = main;
                if (vertical()) recyclerView.scrollBy(0, d); else recyclerView.scrollBy(d, 0);
                int offset = vertical() ? recyclerView.getScrollY() : recyclerView.getScrollX();
                int ps = pageSize();
                for (OnPageChangeCallback c : new ArrayList<>(callbacks)) c.onPageScrolled(offset / ps, (float) (offset % ps) / ps, offset % ps);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (dragging) {
                dragging = false;
                velocityTracker.computeCurrentVelocity(1000);
                float d = main - downMain, v = vertical() ? velocityTracker.getYVelocity() : velocityTracker.getXVelocity();
                int target = currentItem;
                if (action == MotionEvent.ACTION_UP && (Math.abs(d) > pageSize() / 3f || Math.abs(v) > minFling)) target += d < 0 ? 1 : -1;
                setScrollState(SCROLL_STATE_SETTLING);
                setCurrentItem(target, true);
                layoutManager.scrollToPositionWithOffset(currentItem, 0);
                for (OnPageChangeCallback c : new ArrayList<>(callbacks)) c.onPageScrolled(currentItem, 0f, 0);
                setScrollState(SCROLL_STATE_IDLE);
            }
        }
        return true;
    }

    private void setScrollState(int state) {
        if (scrollState == state) return;
        scrollState = state;
        for (OnPageChangeCallback c : new ArrayList<>(callbacks)) c.onPageScrollStateChanged(state);
    }

    public abstract static class OnPageChangeCallback {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    }
}
