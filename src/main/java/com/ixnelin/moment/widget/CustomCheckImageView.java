/*
 * A two-state image toggle: the selected field picks which of two drawable resources is shown, and
 * each click flips it and reports the new state to an optional listener. Every constructor ends in
 * applyAttributes, which can take the initial state, both drawables and whether clicks toggle from
 * layout attributes, then shows the image for the current state and, when clicks are enabled,
 * registers the view as its own click listener.
 */
package com.ixnelin.moment.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ixnelin.moment.R;

@SuppressLint("AppCompatCustomView")
public class CustomCheckImageView extends ImageView implements View.OnClickListener {

    public boolean selected    = false;
    public int     selectedResId   = R.drawable.ic_selected;
    public int     unselectedResId = R.drawable.ic_unselected;
    public boolean clickable = true;
    public OnStateChangeListener listener;

    public CustomCheckImageView(Context context) {
        super(context);
        applyAttributes(null);
    }

    public CustomCheckImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public CustomCheckImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    /**
     * With null attrs the field defaults stand, so the view starts unselected with the default
     * pair and clickable. Only attributes present in the XML replace selected and the two ids,
     * while clickable reads true when absent. setSelected runs after the resource ids are settled,
     * so the first image already matches the state.
     */
    public final void applyAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomCheckImageView);
            if (typedArray.hasValue(R.styleable.CustomCheckImageView_selected)) {
                selected = typedArray.getBoolean(R.styleable.CustomCheckImageView_selected, false);
            }
            if (typedArray.hasValue(R.styleable.CustomCheckImageView_selectedSrc)) {
                selectedResId = typedArray.getResourceId(R.styleable.CustomCheckImageView_selectedSrc, R.drawable.ic_selected);
            }
            if (typedArray.hasValue(R.styleable.CustomCheckImageView_unselectedSrc)) {
                unselectedResId = typedArray.getResourceId(R.styleable.CustomCheckImageView_unselectedSrc, R.drawable.ic_unselected);
            }
            clickable = typedArray.getBoolean(R.styleable.CustomCheckImageView_clickable, true);
            typedArray.recycle();
        }
        setSelected(selected);
        if (clickable) {
            setOnClickListener(this);
        }
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * The state lives only in the field, without calling super, so the platform's own selected
     * flag is not updated; the image is reset on every call, even when the value does not change.
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        setImageResource(selected ? selectedResId : unselectedResId);
    }

    /**
     * The listener hears the state after the flip, so a click on an unselected view reports true.
     */
    @Override
    public void onClick(View v) {
        setSelected(!selected);
        if (listener != null) {
            listener.onSelectedChanged(selected);
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    public interface OnStateChangeListener {
        void onSelectedChanged(boolean selected);
    }
}
