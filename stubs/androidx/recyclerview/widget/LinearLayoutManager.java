// Stand-in for androidx.recyclerview.widget.LinearLayoutManager: one row per line, vertical or
// horizontal, optionally reversed (RecyclerView does the layout).
package androidx.recyclerview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private int orientation;
    private boolean reverseLayout;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    /**
     * No orientation check: the real class throws IllegalArgumentException for anything but
     * HORIZONTAL or VERTICAL, while here any other value lays out horizontally.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
        this.reverseLayout = reverseLayout;
    }

    /**
     * Reads no stackFromEnd attribute, which the real class also takes from the layout XML.
     */
    public LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, com.ixnelin.moment.R.styleable.RecyclerView, defStyleAttr, defStyleRes);
        orientation = a.getInt(com.ixnelin.moment.R.styleable.RecyclerView_android_orientation, VERTICAL);
        reverseLayout = a.getBoolean(com.ixnelin.moment.R.styleable.RecyclerView_reverseLayout, false);
        a.recycle();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    boolean isVertical() {
        return orientation == VERTICAL;
    }

    @Override
    boolean isReversed() {
        return reverseLayout;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public void scrollToPosition(int position) {
        if (mRecyclerView != null) mRecyclerView.scrollToPositionNow(position, RecyclerView.NO_OFFSET);
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        if (mRecyclerView != null) mRecyclerView.scrollToPositionNow(position, offset);
    }

    public int findFirstVisibleItemPosition() {
        return mRecyclerView == null ? RecyclerView.NO_POSITION : mRecyclerView.findVisible(false, false);
    }

    public int findLastCompletelyVisibleItemPosition() {
        return mRecyclerView == null ? RecyclerView.NO_POSITION : mRecyclerView.findVisible(true, true);
    }
}
