/*
 * Gives every banner page the same item layout inside a BaseViewHolder, whatever the view type,
 * and leaves binding to subclasses.
 */
package com.moment.app.base.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixnelin.moment.R;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import app.ui.adapter.BaseViewHolder;

/** Banner pages of the banner item layout; subclasses bind them in onBindView. */
public abstract class BaseBannerAdapter<T> extends BannerAdapter<T, BaseViewHolder> {
    public BaseBannerAdapter(List<T> datas) {
        super(datas);
    }

    @Override
    public BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflated against parent for its layout params but not attached, because the banner adds
        // the view itself.
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false));
    }
}
