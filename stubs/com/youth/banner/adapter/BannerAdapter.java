// Stand-in for youth Banner's BannerAdapter: a RecyclerView adapter over the banner's items; subclasses
// make a holder (onCreateHolder) and fill it (onBindView).
package com.youth.banner.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BannerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final List<T> mDatas;
    private OnBannerListener<T> mOnBannerListener;

    public BannerAdapter(List<T> datas) {
        mDatas = datas == null ? new ArrayList<>() : datas;
    }

    public int getRealCount() {
        return mDatas.size();
    }

    public void setOnBannerListener(OnBannerListener<T> listener) {
        mOnBannerListener = listener;
    }

    @Override
    public int getItemCount() {
        // Gives the plain item count; youth Banner adds two extra positions when looping over more
        // than one item, so the banner can wrap.
        return getRealCount();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        T data = mDatas.get(position);
        onBindView(holder, data, position, getRealCount());
        holder.itemView.setOnClickListener(v -> {
            if (mOnBannerListener != null) mOnBannerListener.OnBannerClick(data, position);
        });
    }

    public abstract VH onCreateHolder(ViewGroup parent, int viewType);

    public abstract void onBindView(VH holder, T data, int position, int size);
}
