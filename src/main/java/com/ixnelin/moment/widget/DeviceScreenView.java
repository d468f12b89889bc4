/*
 * A layout whose previous, next and back child views all pass their clicks to one listener given
 * through setOnClickListener, so the receiver tells them apart by view id. Child views are looked
 * up once and kept in viewCache. The one- and two-argument constructors reach the three-argument
 * one, which wires the children, through the mask constructor that puts null and 0 in place of
 * omitted arguments.
 */
package com.ixnelin.moment.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ixnelin.moment.R;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DeviceScreenView extends BaseLayout {
    public DeviceScreenView(Context context) {
        // Mask 6 sets bits 2 and 4, so attrs and defStyle both take their defaults, null and 0.
        this(context, null, 0, 6, null);
    }

    // The mask bits select which of attrs and defStyle fall back to their defaults
    public DeviceScreenView(Context context, AttributeSet attrs, int defStyle, int $mask1, DefaultConstructorMarker $constructor_marker) {
        this(context, (($mask1 & 2) != 0 ? null : attrs), (($mask1 & 4) != 0 ? 0 : defStyle));
    }

    public DeviceScreenView(Context context, AttributeSet attrs) {
        // Mask 4 keeps the given attrs and defaults only defStyle to 0.
        this(context, attrs, 0, 4, null);
    }

    public DeviceScreenView(Context context, AttributeSet attrs, int defStyle) {
        // findCachedView returns null for an id not found, so these calls need the children
        // present once the base constructor returns.
        super(context, attrs, defStyle);
        findCachedView(R.id.tv_previous).setOnClickListener(v -> forwardFirstClick(this, v));
        findCachedView(R.id.tv_next).setOnClickListener(v -> forwardSecondClick(this, v));
        findCachedView(R.id.iv_back).setOnClickListener(v -> forwardThirdClick(this, v));
    }

    /**
     * Each forwarder reads the listener at click time, so one set later still receives clicks;
     * with none set the click is dropped.
     */
    public static final void forwardFirstClick(DeviceScreenView view, View it) {
        View.OnClickListener cached = view.clickListener;
        if (cached != null) cached.onClick(it);
    }

    public static final void forwardSecondClick(DeviceScreenView view, View it) {
        View.OnClickListener cached = view.clickListener;
        if (cached != null) cached.onClick(it);
    }

    public static final void forwardThirdClick(DeviceScreenView view, View it) {
        View.OnClickListener cached = view.clickListener;
        if (cached != null) cached.onClick(it);
    }

    public View.OnClickListener clickListener;
    /**
     * A lookup that finds nothing is not cached and is tried again on the next call.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.device_screen_view;
    }

    public View findCachedView(int id) {
        Map<Integer, View> map = viewCache;
        View result = map.get(id);
        if (result == null) {
            View inflated = findViewById(id);
            if (inflated == null) return null;
            map.put(id, inflated);
            result = inflated;
        }
        return result;
    }

    // Keeps the listener so that clicks on the child views are passed on to it
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // The listener is not passed to the base view, so clicks on the layout's own area reach
        // nothing.
        this.clickListener = listener;
    }
}
