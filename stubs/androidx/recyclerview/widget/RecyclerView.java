// Stand-in for androidx.recyclerview.widget.RecyclerView: creates a holder for every row through the
// adapter, binds it, lays the rows out as its LayoutManager says (list or grid, vertical or
// horizontal, reversed), follows the adapter's notify calls, scrolls and reports scroll and item
// touch events. It keeps all rows attached (no recycling).
package androidx.recyclerview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

@SuppressWarnings({"rawtypes", "unchecked"})
public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    private static final int OP_INSERT = 0, OP_CHANGE = 1;

    private Adapter adapter;
    private LayoutManager layout;
    final ArrayList<ViewHolder> holders = new ArrayList<>();
    private final ArrayList<int[]> ops = new ArrayList<>();
    private boolean fullUpdate;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable updater = this::processUpdates;
    private final ArrayList<OnScrollListener> scrollListeners = new ArrayList<>();
    private final ArrayList<OnItemTouchListener> touchListeners = new ArrayList<>();
    private OnItemTouchListener activeTouch;
    private final int touchSlop;
    private float downMain, lastMain;
    private boolean dragging;
    private boolean measured, inMeasure;
    private int total, content, viewport, scrollStart, pendingScroll = NO_POSITION, pendingOffset;
    static final int NO_OFFSET = Integer.MIN_VALUE;
    private int lastFirst = NO_POSITION, lastLast = NO_POSITION;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override public void onChanged() { fullUpdate = true; scheduleUpdate(); }
        @Override public void onItemRangeChanged(int start, int count) { op(OP_CHANGE, start, count); }
        @Override public void onItemRangeInserted(int start, int count) { op(OP_INSERT, start, count); }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (attrs == null) return;
        TypedArray a = context.obtainStyledAttributes(attrs, com.ixnelin.moment.R.styleable.RecyclerView, 0, 0);
        String name = a.getString(com.ixnelin.moment.R.styleable.RecyclerView_layoutManager);
        a.recycle();
        if (name == null || name.trim().isEmpty()) return;
        name = name.trim();
        if (name.startsWith(".")) name = context.getPackageName() + name;
        else if (!name.contains(".")) name = RecyclerView.class.getPackage().getName() + "." + name;
        try {
            Class<? extends LayoutManager> c = Class.forName(name, false, context.getClassLoader()).asSubclass(LayoutManager.class);
            LayoutManager lm;
            try {
                lm = c.getConstructor(Context.class, AttributeSet.class, int.class, int.class).newInstance(context, attrs, 0, 0);
            } catch (NoSuchMethodException e) {
                lm = c.getConstructor().newInstance();
            }
            setLayoutManager(lm);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(attrs.getPositionDescription() + ": Unable to instantiate LayoutManager " + name, e);
        }
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(observer);
            for (ViewHolder h : holders) { h.owner = null; h.position = NO_POSITION; }
        }
        removeAllViews();
        holders.clear();
        ops.clear();
        scrollStart = 0;
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        fullUpdate = true;
        scheduleUpdate();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    // A manager already set on another RecyclerView is simply repointed here; the real method
    // throws IllegalArgumentException in that case.
    public void setLayoutManager(LayoutManager layout) {
        if (this.layout != null) this.layout.mRecyclerView = null;
        this.layout = layout;
        if (layout != null) layout.mRecyclerView = this;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    // With no LayoutManager this silently does nothing, where the real method logs an error.
    public void scrollToPosition(int position) {
        if (layout != null) layout.scrollToPosition(position);
    }

    @Override
    public void scrollBy(int x, int y) {
        if (layout == null || !measured) return;
        boolean vertical = layout.isVertical();
        int screen = vertical ? getScrollY() : getScrollX();
        int max = Math.max(0, content - viewport);
        int target = Math.max(0, Math.min(max, screen + (vertical ? y : x)));
        scrollStart = layout.isReversed() ? max - target : target;
        applyScroll();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return layout != null && layout.isVertical() && canScrollMain(direction);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return layout != null && !layout.isVertical() && canScrollMain(direction);
    }

    private boolean canScrollMain(int direction) {
        int screen = layout.isVertical() ? getScrollY() : getScrollX();
        return direction < 0 ? screen > 0 : screen < content - viewport;
    }

    private void dispatchScrolled(int dx, int dy) {
        for (OnScrollListener l : new ArrayList<>(scrollListeners)) l.onScrolled(this, dx, dy);
    }

    private void op(int type, int start, int count) {
        ops.add(new int[]{type, start, count});
        scheduleUpdate();
    }

    private void scheduleUpdate() {
        handler.removeCallbacks(updater);
        handler.post(updater);
        requestLayout();
        invalidate();
    }

    /** Brings the rows in line with the adapter: creates, binds, rebinds and removes holders. */
    void processUpdates() {
        handler.removeCallbacks(updater);
        if (!fullUpdate && ops.isEmpty()) return;
        ArrayList<ViewHolder> gone = new ArrayList<>();
        if (fullUpdate) {
            for (ViewHolder h : holders) if (h != null) h.bound = false;
        } else {
            for (int[] o : ops) {
                int start = o[1], count = o[2];
                if (o[0] == OP_INSERT) {
                    for (int i = 0; i < count; i++) holders.add(Math.min(start + i, holders.size()), null);
                } else {
                    for (int i = start; i < start + count && i < holders.size(); i++) if (holders.get(i) != null) holders.get(i).bound = false;
                }
            }
        }
        fullUpdate = false;
        ops.clear();
        int n = adapter == null ? 0 : adapter.getItemCount();
        while (holders.size() > n) gone.add(holders.remove(holders.size() - 1));
        while (holders.size() < n) holders.add(null);
        for (int i = 0; i < n; i++) {
            ViewHolder h = holders.get(i);
            int type = adapter.getItemViewType(i);
            if (h != null && h.itemViewType != type) { gone.add(h); h = null; }
            if (h == null) {
                h = adapter.createViewHolder(this, type);
                holders.set(i, h);
            }
            h.position = i;
            h.owner = this;
            View v = h.itemView;
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (lp == null) lp = generateDefaultLayoutParams();
            else if (!checkLayoutParams(lp)) lp = generateLayoutParams(lp);
            if (v.getLayoutParams() != lp) v.setLayoutParams(lp);
            if (!h.bound) {
                adapter.onBindViewHolder(h, i);
                h.bound = true;
            }
        }
        Map<View, Boolean> keep = new IdentityHashMap<>();
        for (ViewHolder h : holders) keep.put(h.itemView, true);
        detachAllViewsFromParent();
        for (ViewHolder h : gone) {
            if (h == null || keep.containsKey(h.itemView)) continue;
            h.owner = null;
            h.position = NO_POSITION;
            if (h.itemView.getParent() == this) removeDetachedView(h.itemView, false);
        }
        for (int i = 0; i < n; i++) {
            ViewHolder h = holders.get(i);
            if (h.itemView.getParent() == this) {
                attachViewToParent(h.itemView, i, h.itemView.getLayoutParams());
            } else {
                addViewInLayout(h.itemView, i, h.itemView.getLayoutParams(), true);
            }
        }
        measured = false;
        if (inMeasure) return;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        inMeasure = true;
        if (fullUpdate || !ops.isEmpty()) processUpdates();
        inMeasure = false;
        int pl = getPaddingLeft(), pt = getPaddingTop(), pr = getPaddingRight(), pb = getPaddingBottom();
        if (layout == null) {
            measured = false;
            setMeasuredDimension(chooseSize(widthSpec, pl + pr, getSuggestedMinimumWidth()), chooseSize(heightSpec, pt + pb, getSuggestedMinimumHeight()));
            return;
        }
        boolean vertical = layout.isVertical();
        int mainSpec = vertical ? heightSpec : widthSpec, crossSpec = vertical ? widthSpec : heightSpec;
        int mainPad = vertical ? pt + pb : pl + pr, crossPad = vertical ? pl + pr : pt + pb;
        int mainMode = MeasureSpec.getMode(mainSpec), crossMode = MeasureSpec.getMode(crossSpec);
        int mainAvail = Math.max(0, MeasureSpec.getSize(mainSpec) - mainPad);
        int crossAvail = Math.max(0, MeasureSpec.getSize(crossSpec) - crossPad);
        int spans = Math.max(1, layout.spanCount());
        float cell = (float) crossAvail / spans;
        int n = holders.size();
        int[] lineOf = new int[n], mainOf = new int[n], crossOf = new int[n];
        ArrayList<Integer> lineStarts = new ArrayList<>(), lineSizes = new ArrayList<>();
        int lineStart = 0, lineSize = 0, spanIndex = 0, crossMax = 0;
        for (int i = 0; i < n; i++) {
            View v = holders.get(i).itemView;
            LayoutParams lp = (LayoutParams) v.getLayoutParams();
            lp.resolveLayoutDirection(getLayoutDirection());
            // A span size above the span count is clamped to the count here; the real
            // GridLayoutManager throws IllegalArgumentException when an item asks for more spans
            // than the grid has.
            int span = Math.min(spans, Math.max(1, layout.spanSize(i)));
            if (spanIndex + span > spans) {
                lineStarts.add(lineStart);
                lineSizes.add(lineSize);
                lineStart += lineSize;
                lineSize = 0;
                spanIndex = 0;
            }
            int cellStart = Math.round(spanIndex * cell), cellEnd = spans == 1 ? crossAvail : Math.round((spanIndex + span) * cell);
            int mainMargins = vertical ? lp.topMargin + lp.bottomMargin : lp.leftMargin + lp.rightMargin;
            int crossMargins = vertical ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
            int crossChild = spans == 1 ? childSpec(crossAvail, crossMode, crossMargins, vertical ? lp.width : lp.height, false)
                    : childSpec(cellEnd - cellStart, MeasureSpec.EXACTLY, crossMargins, vertical ? lp.width : lp.height, false);
            int mainChild = childSpec(mainAvail, mainMode, mainMargins, vertical ? lp.height : lp.width, true);
            if (vertical) v.measure(crossChild, mainChild); else v.measure(mainChild, crossChild);
            int childMain = (vertical ? v.getMeasuredHeight() : v.getMeasuredWidth()) + mainMargins;
            int childCross = (vertical ? v.getMeasuredWidth() : v.getMeasuredHeight()) + crossMargins;
            lineOf[i] = lineStarts.size();
            mainOf[i] = vertical ? lp.topMargin : lp.leftMargin;
            crossOf[i] = cellStart + (vertical ? lp.leftMargin : lp.topMargin);
            lineSize = Math.max(lineSize, childMain);
            crossMax = Math.max(crossMax, cellStart + childCross);
            spanIndex += span;
        }
        lineStarts.add(lineStart);
        lineSizes.add(lineSize);
        total = lineStart + lineSize;
        int mainSize = MeasureSpec.getSize(mainSpec), crossSize = MeasureSpec.getSize(crossSpec);
        if (mainMode == MeasureSpec.AT_MOST) mainSize = Math.min(mainSize, total + mainPad);
        else if (mainMode == MeasureSpec.UNSPECIFIED) mainSize = total + mainPad;
        if (crossMode == MeasureSpec.AT_MOST) crossSize = Math.min(crossSize, crossMax + crossPad);
        else if (crossMode == MeasureSpec.UNSPECIFIED) crossSize = crossMax + crossPad;
        viewport = mainSize - mainPad;
        content = Math.max(total, viewport);
        boolean reverse = layout.isReversed();
        int blockStart = reverse ? content - total : 0;
        for (int i = 0; i < n; i++) {
            ViewHolder h = holders.get(i);
            int ls = lineStarts.get(lineOf[i]), lsz = lineSizes.get(lineOf[i]);
            int main = blockStart + (reverse ? total - ls - lsz : ls) + mainOf[i];
            h.x = vertical ? pl + crossOf[i] : pl + main;
            h.y = vertical ? pt + main : pt + crossOf[i];
        }
        measured = true;
        setMeasuredDimension(vertical ? crossSize : mainSize, vertical ? mainSize : crossSize);
    }

    private static int chooseSize(int spec, int padding, int min) {
        int mode = MeasureSpec.getMode(spec), size = MeasureSpec.getSize(spec);
        if (mode == MeasureSpec.EXACTLY) return size;
        if (mode == MeasureSpec.AT_MOST) return Math.min(size, Math.max(padding, min));
        return Math.max(padding, min);
    }

    static int childSpec(int parentSize, int parentMode, int padding, int childDimension, boolean canScroll) {
        int size = Math.max(0, parentSize - padding), resultSize = 0, resultMode = MeasureSpec.UNSPECIFIED;
        if (childDimension >= 0) {
            resultSize = childDimension;
            resultMode = MeasureSpec.EXACTLY;
        } else if (canScroll) {
            if (childDimension == LayoutParams.MATCH_PARENT && parentMode != MeasureSpec.UNSPECIFIED) {
                resultSize = size;
                resultMode = parentMode;
            }
        } else if (childDimension == LayoutParams.MATCH_PARENT) {
            resultSize = size;
            resultMode = parentMode;
        } else if (parentMode != MeasureSpec.UNSPECIFIED) {
            resultSize = size;
            resultMode = MeasureSpec.AT_MOST;
        }
        return MeasureSpec.makeMeasureSpec(resultSize, resultMode);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!measured) return;
        for (ViewHolder h : holders) {
            View v = h.itemView;
            v.layout(h.x, h.y, h.x + v.getMeasuredWidth(), h.y + v.getMeasuredHeight());
        }
        if (pendingScroll != NO_POSITION) {
            int p = pendingScroll;
            pendingScroll = NO_POSITION;
            scrollToPositionNow(p, pendingOffset);
        }
        applyScroll();
        int first = findVisible(false, false), last = findVisible(true, false);
        if (first != lastFirst || last != lastLast) {
            lastFirst = first;
            lastLast = last;
            dispatchScrolled(0, 0);
        }
    }

    private void applyScroll() {
        int max = Math.max(0, content - viewport);
        scrollStart = Math.max(0, Math.min(max, scrollStart));
        int screen = layout.isReversed() ? max - scrollStart : scrollStart;
        int oldX = getScrollX(), oldY = getScrollY();
        // Scrolls through the View's own scroll offset, so getScrollX or getScrollY change and
        // child tops stay where they were laid out; the real RecyclerView keeps both at 0, ignores
        // scrollTo and moves the children instead.
        if (layout.isVertical()) super.scrollTo(0, screen); else super.scrollTo(screen, 0);
        if (getScrollX() != oldX || getScrollY() != oldY) dispatchScrolled(getScrollX() - oldX, getScrollY() - oldY);
    }

    /** With offset NO_OFFSET makes the row visible (scrollToPosition), else puts its layout start at offset. */
    void scrollToPositionNow(int position, int offset) {
        if (fullUpdate || !ops.isEmpty() || !measured || position < 0 || position >= holders.size()) {
            if (position >= 0) { pendingScroll = position; pendingOffset = offset; requestLayout(); }
            return;
        }
        boolean vertical = layout.isVertical();
        ViewHolder h = holders.get(position);
        int a = vertical ? h.y - getPaddingTop() : h.x - getPaddingLeft();
        int b = a + (vertical ? h.itemView.getMeasuredHeight() : h.itemView.getMeasuredWidth());
        int max = Math.max(0, content - viewport);
        int screen = layout.isReversed() ? max - scrollStart : scrollStart;
        if (offset != NO_OFFSET) screen = layout.isReversed() ? b + offset - viewport : a - offset;
        else if (a < screen || b - a > viewport) screen = a;
        else if (b > screen + viewport) screen = b - viewport;
        screen = Math.max(0, Math.min(max, screen));
        scrollStart = layout.isReversed() ? max - screen : screen;
        applyScroll();
    }

    int findVisible(boolean last, boolean completely) {
        if (layout == null || !measured) return NO_POSITION;
        boolean vertical = layout.isVertical();
        int s = vertical ? getScrollY() + getPaddingTop() : getScrollX() + getPaddingLeft();
        int e = s + viewport;
        int n = holders.size();
        for (int k = 0; k < n; k++) {
            int i = last ? n - 1 - k : k;
            View v = holders.get(i).itemView;
            int a = vertical ? v.getTop() : v.getLeft(), b = vertical ? v.getBottom() : v.getRight();
            if (completely ? a >= s && b <= e : a < e && b > s) return i;
        }
        return NO_POSITION;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) activeTouch = null;
        if (activeTouch == null) {
            for (OnItemTouchListener l : new ArrayList<>(touchListeners)) {
                if (l.onInterceptTouchEvent(this, e)) {
                    activeTouch = l;
                    return true;
                }
            }
        }
        return drag(e) && dragging;
    }

    private void startDragIfNeeded(float main) {
        if (!dragging && Math.abs(main - downMain) > touchSlop && (canScrollMain(-1) || canScrollMain(1))) {
            dragging = true;
            lastMain = main;
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (activeTouch != null) {
            activeTouch.onTouchEvent(this, e);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) activeTouch = null;
            return true;
        }
        return drag(e);
    }

    /** Scrolls along the main axis with the pointer once it has moved past the touch slop. */
    private boolean drag(MotionEvent e) {
        if (layout == null) return false;
        int action = e.getActionMasked();
        float main = layout.isVertical() ? e.getY() : e.getX();
        if (action == MotionEvent.ACTION_DOWN) {
            downMain = lastMain = main;
            dragging = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            startDragIfNeeded(main);
            if (dragging) {
                int d = Math.round(lastMain - main);
                lastMain = main;
                if (layout.isVertical()) scrollBy(0, d); else scrollBy(d, 0);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        return true;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        for (OnItemTouchListener l : new ArrayList<>(touchListeners)) l.onRequestDisallowInterceptTouchEvent(disallow);
        super.requestDisallowInterceptTouchEvent(disallow);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return layout != null ? layout.generateDefaultLayoutParams() : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof LayoutParams) return new LayoutParams((LayoutParams) p);
        if (p instanceof MarginLayoutParams) return new LayoutParams((MarginLayoutParams) p);
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(LayoutParams source) {
            super((ViewGroup.LayoutParams) source);
            leftMargin = source.leftMargin;
            topMargin = source.topMargin;
            rightMargin = source.rightMargin;
            bottomMargin = source.bottomMargin;
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int itemViewType;
        RecyclerView owner;
        boolean bound;
        int x, y;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        /**
         * Gives the position from the last processUpdates even while notify calls are still
         * pending; the real method applies pending inserts to its answer and gives NO_POSITION
         * after notifyDataSetChanged until the next layout.
         */
        public final int getAdapterPosition() {
            return owner == null ? NO_POSITION : position;
        }
    }

    // Offers only notifyDataSetChanged, notifyItemChanged and notifyItemInserted, and no stable
    // ids; the real adapter also has range, removal and move notifications.
    public abstract static class Adapter<VH extends ViewHolder> {
        private final ArrayList<AdapterDataObserver> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            // No check that the new itemView has no parent; the real createViewHolder throws
            // IllegalStateException when it is already attached, as after inflating with
            // attachToRoot true.
            VH holder = onCreateViewHolder(parent, viewType);
            holder.itemViewType = viewType;
            return holder;
        }

        /**
         * A second registration of the same observer is ignored, and unregistering an unknown one
         * does nothing; the real adapter throws IllegalStateException in both cases.
         */
        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            if (!observers.contains(observer)) observers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            observers.remove(observer);
        }

        private AdapterDataObserver[] observers() {
            return observers.toArray(new AdapterDataObserver[0]);
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver o : observers()) o.onChanged();
        }

        public final void notifyItemChanged(int position) {
            for (AdapterDataObserver o : observers()) o.onItemRangeChanged(position, 1);
        }

        public final void notifyItemInserted(int position) {
            for (AdapterDataObserver o : observers()) o.onItemRangeInserted(position, 1);
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }
    }

    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        public abstract LayoutParams generateDefaultLayoutParams();

        boolean isVertical() {
            return true;
        }

        boolean isReversed() {
            return false;
        }

        int spanCount() {
            return 1;
        }

        int spanSize(int position) {
            return 1;
        }

        public void scrollToPosition(int position) {
        }
    }

    // Has no onScrollStateChanged; the real listener is also told when scrolling becomes idle,
    // dragging or settling.
    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }
}
