/*
 * Checks that CustomCheckImageView flips its selected state on each tap, swaps its drawable to
 * match and reports every change to the state listener. It also checks that XML attributes set
 * both images and the starting state, and that they can turn tap toggling off.
 */
package com.ixnelin.moment.widget

import android.app.Application
import android.widget.ImageView
import com.ixnelin.moment.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CustomCheckImageViewTest {
    private val ctx: Application = RuntimeEnvironment.getApplication()

    /**
     * Returns the resource id the drawable was created from, as recorded by the Robolectric
     * shadow.
     */
    private fun icon(v: ImageView) = shadowOf(v.drawable).createdFromResId

    @Test fun tapFlipsImageAndTellsListener() {
        val v = CustomCheckImageView(ctx)
        val got = mutableListOf<Boolean>()
        v.setOnStateChangeListener { got += it }
        assertEquals(R.drawable.ic_unselected, icon(v))
        v.performClick()
        assertTrue(v.isSelected)
        assertEquals(R.drawable.ic_selected, icon(v))
        v.performClick()
        // The listener gets one event per tap, in order, each carrying the new state.
        assertEquals(listOf(true, false), got)
        assertEquals(R.drawable.ic_unselected, icon(v))
    }

    @Test fun attributesSetImagesStateAndClickable() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.selected, "true")
            .addAttribute(R.attr.selectedSrc, "@drawable/ic_guide_home").addAttribute(R.attr.unselectedSrc, "@drawable/ic_guide_user")
            .addAttribute(R.attr.clickable, "false").build()
        val v = CustomCheckImageView(ctx, attrs)
        // Any listener call fails the test, so neither the ignored tap nor the direct isSelected
        // change below may notify it.
        v.setOnStateChangeListener { fail() }
        assertEquals(R.drawable.ic_guide_home, icon(v))
        v.performClick()
        // With clickable false, the tap leaves the attribute's true state untouched.
        assertTrue(v.isSelected)
        v.isSelected = false
        assertEquals(R.drawable.ic_guide_user, icon(v))
    }
}
