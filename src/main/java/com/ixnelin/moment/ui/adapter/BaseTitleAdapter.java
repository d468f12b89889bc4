package com.ixnelin.moment.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixnelin.moment.entity.BaseTitleData;

import java.util.List;

import app.ui.adapter.BaseViewHolder;
import app.ui.adapter.CommonAdapter;

/** Rows of one kind, with the title rows (isTitle) in their own layout. */
public abstract class BaseTitleAdapter extends CommonAdapter<BaseTitleData> {
    private static final int TYPE_TITLE = 3;
    private final int titleLayoutId;

    public BaseTitleAdapter(Context context, int titleLayoutId, int itemLayoutId, List<? extends BaseTitleData> data) {
        super(context, itemLayoutId, data);
        this.titleLayoutId = titleLayoutId;
    }

    @Override
    public int getItemViewType(int position) {
        if (!isFullSpan(position) && items.get(position - getHeaderCount()).isTitle()) {
            return TYPE_TITLE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_TITLE) {
            return super.onCreateViewHolder(parent, viewType);
        }
        return createViewHolder(LayoutInflater.from(parent.getContext()).inflate(titleLayoutId, parent, false));
    }
}
