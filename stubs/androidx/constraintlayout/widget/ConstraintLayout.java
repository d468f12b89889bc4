// Stand-in for androidx.constraintlayout.widget.ConstraintLayout: places each child per axis from
// its constraints (to the parent or to siblings, with margins, gone margins, bias, 0dp match
// constraint, percent, ratio, baseline); an axis without constraints falls back to the
// child's android:layout_gravity as in a FrameLayout. Chains are not spread: a constraint that
// would loop back is left out.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.ixnelin.moment.R;

import java.util.HashMap;
import java.util.Map;

public class ConstraintLayout extends ViewGroup {
    private static final int NONE = Integer.MIN_VALUE;
    private View[] kids = new View[0];
    private final int[][] pos = new int[2][], size = new int[2][];
    private final byte[][] state = new byte[2][];
    private final Map<Integer, Integer> ids = new HashMap<>();
    private final int[] parent = new int[2];
    private final int[] specs = new int[2];
    private boolean endKnown, anchorGone;

    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int n = getChildCount();
        kids = new View[n];
        ids.clear();
        for (int axis = 0; axis < 2; axis++) {
            pos[axis] = new int[n];
            size[axis] = new int[n];
            state[axis] = new byte[n];
        }
        for (int i = 0; i < n; i++) {
            kids[i] = getChildAt(i);
            if (kids[i].getId() != NO_ID) ids.put(kids[i].getId(), i);
            ((LayoutParams) kids[i].getLayoutParams()).resolveLayoutDirection(getLayoutDirection());
        }
        specs[0] = widthMeasureSpec;
        specs[1] = heightMeasureSpec;
        int[] result = new int[2];
        for (int axis = 0; axis < 2; axis++) {
            int mode = MeasureSpec.getMode(specs[axis]), sz = MeasureSpec.getSize(specs[axis]);
            if (mode != MeasureSpec.EXACTLY) {
                parent[axis] = sz;
                endKnown = false;
                solve(axis);
                int extent = 0;
                for (int i = 0; i < n; i++) {
                    if (kids[i].getVisibility() == GONE) continue;
                    LayoutParams lp = (LayoutParams) kids[i].getLayoutParams();
                    extent = Math.max(extent, pos[axis][i] + size[axis][i] + (axis == 0 ? lp.rightMargin : lp.bottomMargin));
                }
                extent = Math.max(extent + (axis == 0 ? getPaddingRight() : getPaddingBottom()), axis == 0 ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight());
                sz = mode == MeasureSpec.AT_MOST ? Math.min(sz, extent) : extent;
            }
            parent[axis] = sz;
            result[axis] = sz;
            endKnown = true;
            solve(axis);
        }
        for (int i = 0; i < n; i++) {
            if (kids[i].getVisibility() != GONE) kids[i].measure(MeasureSpec.makeMeasureSpec(size[0][i], MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size[1][i], MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(result[0], result[1]);
    }

    private void solve(int axis) {
        java.util.Arrays.fill(state[axis], (byte) 0);
        for (int i = 0; i < kids.length; i++) resolve(axis, i);
    }

    private int anchor(int axis, int id, boolean endSide) {
        anchorGone = false;
        if (id == LayoutParams.UNSET) return NONE;
        if (id == LayoutParams.PARENT_ID) return endSide ? parentEnd(axis) : (axis == 0 ? getPaddingLeft() : getPaddingTop());
        Integer j = ids.get(id);
        if (j == null || state[axis][j] == 1) return NONE;
        resolve(axis, j);
        anchorGone = kids[j].getVisibility() == GONE;
        return pos[axis][j] + (endSide ? size[axis][j] : 0);
    }

    private int parentEnd(int axis) {
        return endKnown ? parent[axis] - (axis == 0 ? getPaddingRight() : getPaddingBottom()) : NONE;
    }

    private void resolve(int axis, int i) {
        if (state[axis][i] != 0) return;
        state[axis][i] = 1;
        View c = kids[i];
        LayoutParams lp = (LayoutParams) c.getLayoutParams();
        boolean h = axis == 0, gone = c.getVisibility() == GONE, rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        int pStart = h ? getPaddingLeft() : getPaddingTop(), pEnd = parentEnd(axis);
        int ss = h ? (rtl ? lp.endToEnd : lp.startToStart) : LayoutParams.UNSET, se = h ? (rtl ? lp.endToStart : lp.startToEnd) : LayoutParams.UNSET;
        int es = h ? (rtl ? lp.startToEnd : lp.endToStart) : LayoutParams.UNSET, ee = h ? (rtl ? lp.startToStart : lp.endToEnd) : LayoutParams.UNSET;
        int startToStart = ss != LayoutParams.UNSET || se != LayoutParams.UNSET ? ss : h ? lp.leftToLeft : lp.topToTop;
        int startToEnd = ss != LayoutParams.UNSET || se != LayoutParams.UNSET ? se : h ? lp.leftToRight : lp.topToBottom;
        int endToStart = es != LayoutParams.UNSET || ee != LayoutParams.UNSET ? es : h ? lp.rightToLeft : lp.bottomToTop;
        int endToEnd = es != LayoutParams.UNSET || ee != LayoutParams.UNSET ? ee : h ? lp.rightToRight : lp.bottomToBottom;
        int mS = gone ? 0 : h ? lp.leftMargin : lp.topMargin, mE = gone ? 0 : h ? lp.rightMargin : lp.bottomMargin;
        int start = anchor(axis, startToStart, false);
        if (start == NONE) start = anchor(axis, startToEnd, true);
        int goneStart = h ? lp.goneLeftMargin : lp.goneTopMargin, goneEnd = h ? lp.goneRightMargin : lp.goneBottomMargin;
        if (anchorGone && goneStart != LayoutParams.UNSET) mS = goneStart;
        int end = anchor(axis, endToStart, false);
        if (end == NONE) end = anchor(axis, endToEnd, true);
        if (anchorGone && goneEnd != LayoutParams.UNSET) mE = goneEnd;
        int dim = h ? lp.width : lp.height;
        boolean both = start != NONE && end != NONE;
        float percent = h ? lp.matchConstraintPercentWidth : lp.matchConstraintPercentHeight;
        int content = parent[axis] - pStart - (h ? getPaddingRight() : getPaddingBottom());
        int sz;
        if (gone) sz = 0;
        else if (dim > 0) sz = dim;
        else if (dim == LayoutParams.MATCH_CONSTRAINT && percent > 0 && endKnown) sz = Math.round(percent * content);
        else if (dim == LayoutParams.MATCH_CONSTRAINT && lp.ratio > 0 && h && lp.height > 0) sz = Math.round(lp.height * lp.ratio);
        else if (dim == LayoutParams.MATCH_CONSTRAINT && lp.ratio > 0 && !h && !lp.ratioOnWidth) sz = Math.round(size[0][i] / lp.ratio);
        else if (dim == LayoutParams.MATCH_CONSTRAINT && both) sz = Math.max(0, end - mE - start - mS);
        else if (dim == LayoutParams.MATCH_PARENT && endKnown) sz = Math.max(0, content - mS - mE);
        else {
            sz = measureWrap(c, lp, axis, mS + mE);
            if (both && (h ? lp.constrainedWidth : lp.constrainedHeight)) sz = Math.min(sz, Math.max(0, end - mE - start - mS));
        }
        int p;
        if (dim == LayoutParams.MATCH_PARENT && endKnown && !both) p = pStart + mS;
        else if (both) p = start + mS + Math.round((end - mE - start - mS - sz) * (h ? lp.horizontalBias : lp.verticalBias));
        else if (start != NONE) p = start + mS;
        else if (end != NONE) p = end - mE - sz;
        else {
            int g = Gravity.getAbsoluteGravity(lp.gravity, getLayoutDirection());
            g = h ? g & Gravity.HORIZONTAL_GRAVITY_MASK : g & Gravity.VERTICAL_GRAVITY_MASK;
            if (!endKnown || lp.gravity == -1) p = pStart + mS;
            else if (g == Gravity.CENTER_HORIZONTAL || g == Gravity.CENTER_VERTICAL) p = pStart + mS + (content - sz - mS - mE) / 2;
            else if (g == Gravity.RIGHT || g == Gravity.BOTTOM) p = pEnd - mE - sz;
            else p = pStart + mS;
        }
        if (!h && !gone && lp.baselineToBaseline != LayoutParams.UNSET) {
            Integer j = ids.get(lp.baselineToBaseline);
            if (j != null && state[axis][j] != 1) {
                resolve(axis, j);
                int cb = c.getBaseline(), tb = kids[j].getBaseline();
                if (cb >= 0 && tb >= 0) p = pos[axis][j] + tb - cb;
            }
        }
        pos[axis][i] = p;
        size[axis][i] = sz;
        state[axis][i] = 2;
    }

    private int measureWrap(View c, LayoutParams lp, int axis, int margins) {
        int w, hSpec;
        if (axis == 0) {
            int parentW = endKnown ? MeasureSpec.makeMeasureSpec(parent[0], MeasureSpec.EXACTLY) : specs[0];
            w = getChildMeasureSpec(parentW, getPaddingLeft() + getPaddingRight() + margins, LayoutParams.WRAP_CONTENT);
            hSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(specs[1], getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, LayoutParams.WRAP_CONTENT);
        } else {
            int kid = indexOf(c);
            w = MeasureSpec.makeMeasureSpec(size[0][kid], MeasureSpec.EXACTLY);
            int parentH = endKnown ? MeasureSpec.makeMeasureSpec(parent[1], MeasureSpec.EXACTLY) : specs[1];
            hSpec = getChildMeasureSpec(parentH, getPaddingTop() + getPaddingBottom() + margins, LayoutParams.WRAP_CONTENT);
        }
        c.measure(w, hSpec);
        return axis == 0 ? c.getMeasuredWidth() : c.getMeasuredHeight();
    }

    private int indexOf(View c) {
        for (int i = 0; i < kids.length; i++) if (kids[i] == c) return i;
        return -1;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < kids.length; i++) {
            View c = kids[i];
            if (c.getVisibility() == GONE || c.getParent() != this) continue;
            c.layout(pos[0][i], pos[1][i], pos[0][i] + size[0][i], pos[1][i] + size[1][i]);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public static final int PARENT_ID = 0;
        public static final int UNSET = -1;
        public static final int MATCH_CONSTRAINT = 0;

        public int leftToLeft = UNSET, leftToRight = UNSET, rightToLeft = UNSET, rightToRight = UNSET;
        public int topToTop = UNSET, topToBottom = UNSET, bottomToTop = UNSET, bottomToBottom = UNSET;
        public int startToStart = UNSET, startToEnd = UNSET, endToStart = UNSET, endToEnd = UNSET;
        public int baselineToBaseline = UNSET;
        public int goneLeftMargin = UNSET, goneTopMargin = UNSET, goneRightMargin = UNSET, goneBottomMargin = UNSET;
        public float horizontalBias = 0.5f, verticalBias = 0.5f;
        public String dimensionRatio;
        public float matchConstraintPercentWidth = -1, matchConstraintPercentHeight = -1;
        public boolean constrainedWidth, constrainedHeight;
        int gravity = -1;
        float ratio;
        boolean ratioOnWidth;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.ConstraintLayout_Layout);
            leftToLeft = ref(a, R.styleable.ConstraintLayout_Layout_layout_constraintLeft_toLeftOf);
            leftToRight = ref(a, R.styleable.ConstraintLayout_Layout_layout_constraintLeft_toRightOf);
            rightToLeft = ref(a, R.styleable.ConstraintLayout_Layout_layout_constraintRight_toLeftOf);
            rightToRight = ref(a, R.styleable.ConstraintLayout_Layout_layout_constraintRight_toRightOf);
            topToTop = ref(a, R.styleable.ConstraintLayout_Layout_layout_constraintTop_toTopOf);
            topToBottom = ref(a, R.styleable.ConstraintLayout_Layout_layout_constraintTop_toBottomOf);
            bottomToTop = ref(a, R.styleable.ConstraintLayout_Layout_layout_constraintBottom_toTopOf);
            bottomToBottom = ref(a, R.styleable.ConstraintLayout_Layout_layout_constraintBottom_toBottomOf);
            startToStart = ref(a, R.styleable.ConstraintLayout_Layout_layout_constraintStart_toStartOf);
            startToEnd = ref(a, R.styleable.ConstraintLayout_Layout_layout_constraintStart_toEndOf);
            endToStart = ref(a, R.styleable.ConstraintLayout_Layout_layout_constraintEnd_toStartOf);
            endToEnd = ref(a, R.styleable.ConstraintLayout_Layout_layout_constraintEnd_toEndOf);
            baselineToBaseline = ref(a, R.styleable.ConstraintLayout_Layout_layout_constraintBaseline_toBaselineOf);
            goneLeftMargin = a.getDimensionPixelSize(R.styleable.ConstraintLayout_Layout_layout_goneMarginLeft,
                    a.getDimensionPixelSize(R.styleable.ConstraintLayout_Layout_layout_goneMarginStart, UNSET));
            goneRightMargin = a.getDimensionPixelSize(R.styleable.ConstraintLayout_Layout_layout_goneMarginRight,
                    a.getDimensionPixelSize(R.styleable.ConstraintLayout_Layout_layout_goneMarginEnd, UNSET));
            goneTopMargin = a.getDimensionPixelSize(R.styleable.ConstraintLayout_Layout_layout_goneMarginTop, UNSET);
            goneBottomMargin = a.getDimensionPixelSize(R.styleable.ConstraintLayout_Layout_layout_goneMarginBottom, UNSET);
            horizontalBias = a.getFloat(R.styleable.ConstraintLayout_Layout_layout_constraintHorizontal_bias, 0.5f);
            verticalBias = a.getFloat(R.styleable.ConstraintLayout_Layout_layout_constraintVertical_bias, 0.5f);
            dimensionRatio = a.getString(R.styleable.ConstraintLayout_Layout_layout_constraintDimensionRatio);
            matchConstraintPercentWidth = a.getFloat(R.styleable.ConstraintLayout_Layout_layout_constraintWidth_percent, -1);
            matchConstraintPercentHeight = a.getFloat(R.styleable.ConstraintLayout_Layout_layout_constraintHeight_percent, -1);
            constrainedWidth = a.getBoolean(R.styleable.ConstraintLayout_Layout_layout_constrainedWidth, false);
            constrainedHeight = a.getBoolean(R.styleable.ConstraintLayout_Layout_layout_constrainedHeight, false);
            a.recycle();
            TypedArray g = c.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_gravity});
            gravity = g.getInt(0, -1);
            g.recycle();
            if (dimensionRatio != null) {
                String r = dimensionRatio.trim();
                int comma = r.indexOf(',');
                if (comma > 0) {
                    ratioOnWidth = r.substring(0, comma).trim().equalsIgnoreCase("W");
                    r = r.substring(comma + 1);
                }
                int colon = r.indexOf(':');
                try {
                    ratio = colon > 0 ? Float.parseFloat(r.substring(0, colon)) / Float.parseFloat(r.substring(colon + 1)) : Float.parseFloat(r);
                } catch (NumberFormatException e) {
                    ratio = 0;
                }
            }
        }

        private static int ref(TypedArray a, int index) {
            int id = a.getResourceId(index, UNSET);
            return id == UNSET ? a.getInt(index, UNSET) : id;
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof MarginLayoutParams) {
                MarginLayoutParams m = (MarginLayoutParams) source;
                leftMargin = m.leftMargin;
                topMargin = m.topMargin;
                rightMargin = m.rightMargin;
                bottomMargin = m.bottomMargin;
                setMarginStart(m.getMarginStart());
                setMarginEnd(m.getMarginEnd());
            }
        }
    }
}
