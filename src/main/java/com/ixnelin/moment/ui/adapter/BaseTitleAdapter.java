/*
 * A CommonAdapter base for lists that mix title and item rows; isTitle answers from each row's own
 * flag, and the constructor stores the title layout in the inherited titleLayoutId.
 */
package com.ixnelin.moment.ui.adapter;

import android.content.Context;

import com.ixnelin.moment.entity.BaseTitleData;

import java.util.List;

import app.ui.adapter.CommonAdapter;

/** Rows of one kind, with the title rows (isTitle) in their own layout. */
public abstract class BaseTitleAdapter extends CommonAdapter<BaseTitleData> {
    public BaseTitleAdapter(Context context, int titleLayoutId, int itemLayoutId, List<? extends BaseTitleData> data) {
        super(context, itemLayoutId, data);
        // Set after super returns, so the parent constructor runs before the title layout is
        // stored.
        this.titleLayoutId = titleLayoutId;
    }

    @Override
    protected boolean isTitle(BaseTitleData item) {
        return item.isTitle();
    }
}
