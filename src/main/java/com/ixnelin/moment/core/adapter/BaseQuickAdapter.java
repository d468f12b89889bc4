/*
 * Adapts a list to a RecyclerView, with an optional header and footer around the rows. A position
 * maps to a data index by subtracting the header count, and the view type comes from isFullSpan
 * and isTitle. onCreateViewHolder inflates the row or title layout and wires a click listener, and
 * onBindViewHolder stores the index in the tag before handing the item to convert. Subclasses
 * supply convert and may override isTitle and createViewHolder.
 */
package com.ixnelin.moment.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import app.ui.adapter.BaseViewHolder;
import java.util.ArrayList;
import java.util.List;

/**
 * One row layout over a list, with an optional header before the rows and an optional footer
 * after them. Each row's itemView.tag holds its data index, which is also what the click listener
 * gets.
 */
public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    public enum ELoadState { READY, LOADING, EMPTY }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Header and footer reuse the views they were given, title rows inflate titleLayoutId and
     * ordinary rows inflate layoutId.
     */
    private static final int TYPE_ITEM = 0, TYPE_HEADER = 1, TYPE_FOOTER = 2, TYPE_TITLE = 3;

    protected Context context;
    protected int layoutId;
    /** The layout of the rows isTitle answers true for. */
    protected int titleLayoutId;
    protected List<T> items;
    protected View headerView;
    protected View footerView;
    protected OnItemClickListener onItemClickListener;

    public BaseQuickAdapter(Context context, int layoutId, List<? extends T> data) {
        this(context, layoutId, data, null, null);
    }

    @SuppressWarnings("unchecked")
    public BaseQuickAdapter(Context context, int layoutId, List<? extends T> data, View footerView, View headerView) {
        this.context = context;
        this.layoutId = layoutId;
        // The caller's list is kept rather than copied, so later changes to it show after a notify
        // call; a null list starts as an empty one.
        this.items = data != null ? (List<T>) data : new ArrayList<>();
        this.headerView = headerView;
        this.footerView = footerView;
    }

    public abstract void convert(VH holder, T item);

    protected boolean isTitle(T item) {
        return false;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public int getHeaderCount() {
        return headerView != null ? 1 : 0;
    }

    public boolean isHeader(int position) {
        return headerView != null && position == 0;
    }

    public boolean isFooter(int position) {
        // With a header and three items, the rows sit at positions 1 to 3 and the footer at 4, out
        // of a count of 5.
        return footerView != null && position == getHeaderCount() + items.size();
    }

    /** Header and footer take the whole row of a grid. */
    public boolean isFullSpan(int position) {
        return isHeader(position) || isFooter(position);
    }

    @Override
    public int getItemCount() {
        return items.size() + getHeaderCount() + (footerView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isFullSpan(position)) {
            return isHeader(position) ? TYPE_HEADER : TYPE_FOOTER;
        }
        return isTitle(items.get(position - getHeaderCount())) ? TYPE_TITLE : TYPE_ITEM;
    }

    @SuppressWarnings("unchecked")
    protected VH createViewHolder(View view) {
        // Builds a plain BaseViewHolder, so a subclass with its own VH type has to override this.
        return (VH) new BaseViewHolder(view);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            View view = viewType == TYPE_HEADER ? headerView : footerView;
            // A view can have only one parent, so a header or footer still attached to an earlier
            // holder is detached first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return createViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == TYPE_TITLE ? titleLayoutId : layoutId, parent, false);
        view.setOnClickListener(v -> {
            // The tag is the data index set in onBindViewHolder, not the adapter position, so a
            // header does not shift what the listener receives.
            if (onItemClickListener != null && v.getTag() instanceof Integer) {
                onItemClickListener.onItemClick(v, (Integer) v.getTag());
            }
        });
        return createViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (isFullSpan(position)) {
            // Header and footer views are shown as given, and nothing binds them.
            return;
        }
        int index = position - getHeaderCount();
        holder.itemView.setTag(index);
        convert(holder, items.get(index));
    }
}
