// Stand-in for GravitySnapHelper's GravitySnapRecyclerView: a RecyclerView laying its rows out horizontally.
package com.github.rubensousa.gravitysnaphelper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scrolling here never snaps, unlike the library's view.
 */
public class GravitySnapRecyclerView extends RecyclerView {
    public GravitySnapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getLayoutManager() == null) setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
    }
}
