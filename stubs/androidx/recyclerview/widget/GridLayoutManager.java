// Stand-in for androidx.recyclerview.widget.GridLayoutManager: rows fill spanCount cells, each
// taking the span its SpanSizeLookup gives (RecyclerView does the layout).
package androidx.recyclerview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class GridLayoutManager extends LinearLayoutManager {
    private int spanCount;
    private SpanSizeLookup spanSizeLookup = new DefaultSpanSizeLookup();

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        this.spanCount = spanCount;
    }

    public GridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, com.ixnelin.moment.R.styleable.RecyclerView, defStyleAttr, defStyleRes);
        spanCount = a.getInt(com.ixnelin.moment.R.styleable.RecyclerView_spanCount, 1);
        a.recycle();
    }

    /**
     * Returns plain RecyclerView.LayoutParams, while the real GridLayoutManager returns its own
     * LayoutParams subclass that carries span index and span size.
     */
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return getOrientation() == HORIZONTAL
                ? new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT)
                : new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    public int getSpanCount() {
        return spanCount;
    }

    /**
     * No range check here: the real setSpanCount throws IllegalArgumentException for a count below
     * 1, while this stub keeps it and the RecyclerView stub lays such a grid out as one column.
     */
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        if (mRecyclerView != null) mRecyclerView.requestLayout();
    }

    public SpanSizeLookup getSpanSizeLookup() {
        return spanSizeLookup;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
        if (mRecyclerView != null) mRecyclerView.requestLayout();
    }

    @Override
    int spanCount() {
        return spanCount;
    }

    @Override
    int spanSize(int position) {
        return spanSizeLookup.getSpanSize(position);
    }

    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }

    public static final class DefaultSpanSizeLookup extends SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            return 1;
        }
    }
}
