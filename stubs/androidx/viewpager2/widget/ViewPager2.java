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

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final ArrayList<OnPageChangeCallback> callbacks = new ArrayList<>();
    private int currentItem;
    private final int touchSlop, minFling;
    private float downMain, downCross, lastMain;
    private boolean dragging;
    private VelocityTracker velocityTracker;
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override public void onChanged() {
            int count = getAdapter().getItemCount();
            if (currentItem >= count && count > 0) setCurrentItem(count - 1, false);
        }
    };

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.orientation}, 0, 0);
        int orientation = a.getInt(0, ORIENTATION_HORIZONTAL);
        a.recycle();
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, orientation, false);
        recyclerView.setLayoutManager(layoutManager);
        // Pages are not checked here; the library's ViewPager2 throws IllegalStateException when a
        // page does not fill it with match_parent.
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @SuppressWarnings("rawtypes")
    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
        adapter.registerAdapterDataObserver(observer);
    }

    @SuppressWarnings("rawtypes")
    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /**
     * smoothScroll is ignored: the list jumps with scrollToPositionWithOffset, where the library's
     * ViewPager2 scrolls smoothly when it is true.
     */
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
        return onTouchEvent(ev) && dragging;
    }

    private void startDragIfNeeded(MotionEvent ev) {
        float main = vertical() ? ev.getY() : ev.getX(), cross = vertical() ? ev.getX() : ev.getY();
        if (!dragging && Math.abs(main - downMain) > touchSlop && Math.abs(main - downMain) > Math.abs(cross - downCross)) {
            dragging = true;
            lastMain = main;
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getAdapter() == null || getAdapter().getItemCount() == 0) return false;
        int action = ev.getActionMasked();
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        if (action == MotionEvent.ACTION_DOWN) velocityTracker.clear();
        velocityTracker.addMovement(ev);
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
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (dragging) {
                dragging = false;
                velocityTracker.computeCurrentVelocity(1000);
                float d = main - downMain, v = vertical() ? velocityTracker.getYVelocity() : velocityTracker.getXVelocity();
                int target = currentItem;
                // A third of a page already turns it here; the library's ViewPager2 snaps with
                // PagerSnapHelper, which without a fling settles on the nearer page.
                if (action == MotionEvent.ACTION_UP && (Math.abs(d) > pageSize() / 3f || Math.abs(v) > minFling)) target += d < 0 ? 1 : -1;
                setCurrentItem(target, true);
                layoutManager.scrollToPositionWithOffset(currentItem, 0);
            }
        }
        return true;
    }

    /**
     * Only onPageSelected is here and called; the library's callback also has onPageScrolled and
     * onPageScrollStateChanged.
     */
    public abstract static class OnPageChangeCallback {
        public void onPageSelected(int position) {
        }
    }
}
