/*
 * Builds the three guide overlays and checks their key margins, some of which are offset by the
 * status bar height. It also checks that the click listener given to each overlay is reached by
 * the overlay's buttons, with the buttons' own ids, and not by taps on the overlay itself. The
 * fixed xhdpi qualifier keeps dp-to-pixel results the same on every host.
 */
package com.ixnelin.moment.widget

import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import com.ixnelin.moment.R
import com.ixnelin.moment.util.DensityUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class GuideHomeTest {
    @Test fun marginsBelowStatusBarAndTapsReachListener() {
        val ctx = RuntimeEnvironment.getApplication()
        val bar = DensityUtils.getStatusBarHeight(ctx)
        // Truncates each dp value to whole pixels before it is added to anything.
        fun dp(v: Float) = DensityUtils.dp2px(ctx, v).toInt()
        fun View.lp(id: Int) = findViewById<View>(id).layoutParams as MarginLayoutParams
        val taps = mutableListOf<Int>()
        val l = View.OnClickListener { taps += it.id }
        val home = GuideHome1(ctx).apply { setOnClickListener(l) }
        assertEquals(bar + dp(44f), home.lp(R.id.llGuideContent).topMargin)
        val live = GuideHomeLive(ctx).apply { setOnClickListener(l) }
        // Adds the status bar height before truncating, unlike dp, so the expected value is the
        // truncated sum.
        assertEquals((bar + DensityUtils.dp2px(ctx, 201f)).toInt(), live.lp(R.id.ivGuideLiveTip).topMargin)
        assertEquals(bar, live.lp(R.id.rlGuideLiveTop).topMargin)
        assertEquals(bar + dp(45f), live.lp(R.id.ivGuideLiveTop).topMargin)
        val user = GuideHomeUser(ctx).apply { setOnClickListener(l) }
        // The user guide's margins have no status bar offset.
        assertEquals(dp(34f), user.lp(R.id.ivGuide).marginEnd)
        assertEquals(dp(52f), user.lp(R.id.ivGuide).topMargin)
        // Taps on the overlays themselves add nothing to taps. Only the four button clicks below
        // are recorded.
        for (g in listOf(home, live, user)) g.performClick()
        home.findViewById<View>(R.id.tvGuideNext).performClick()
        live.findViewById<View>(R.id.tvGuideNext).performClick()
        live.findViewById<View>(R.id.tvGuideConfirm).performClick()
        user.findViewById<View>(R.id.tvGuideAction).performClick()
        assertEquals(listOf(R.id.tvGuideNext, R.id.tvGuideNext, R.id.tvGuideConfirm, R.id.tvGuideAction), taps)
    }
}
