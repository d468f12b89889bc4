/*
 * Wraps NumberPicker so that one call replaces the list of labels, the range and the selection
 * together.
 */
package com.ixnelin.moment.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

/** A wheel of text items; value is the index of the selected item (counted from minValue). */
class NumberPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    NumberPicker(context, attrs) {

    /** Shows values as minValue..minValue + size - 1 and selects the first; wrap turns the wheel round. */
    fun setDisplayedValues(values: Array<out String?>, minValue: Int, wrap: Boolean) {
        if (values.isEmpty()) return
        // Cleared first so the new bounds are never checked against the old, possibly shorter
        // labels. For 3 values from minValue 1 the range becomes 1..3, and null labels show empty;
        // an empty array returns early and leaves the previous list.
        displayedValues = null
        this.minValue = minValue
        maxValue = minValue + values.size - 1
        displayedValues = values.map { it ?: "" }.toTypedArray()
        value = minValue
        wrapSelectorWheel = wrap
    }
}
