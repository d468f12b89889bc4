/*
 * Shows PopMenuBuilder menus beside two anchor views on a 720 by 1280 pixel screen. It checks the
 * size, grid columns, window position and which marker image shows, and that a tap reports the
 * item and closes the menu.
 */
package app.popup

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnelin.moment.*
import com.ixnelin.moment.widget.chatPop.PopType
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PopMenuBuilderTest {
    private lateinit var a: Activity
    private lateinit var up: View
    private lateinit var down: View
    private val picked = ArrayList<PopItem>()
    /**
     * Titles are PopType names, so with eight items child 5 is DELETE.
     */
    private fun items(n: Int) = PopType.values().take(n).map { PopItem(it.name, 0, it) }

    @Before fun setUp() {
        a = hostActivity()
        up = View(a); down = View(a)
        a.setContentView(FrameLayout(a).apply {
            addView(up, FrameLayout.LayoutParams(100, 40))
            // up sits at the top left, 100 by 40 pixels; down is 600 by 40 at the bottom.
            addView(down, FrameLayout.LayoutParams(600, 40, Gravity.BOTTOM))
        })
        idleMain()
    }

    private fun build(n: Int) = PopMenuBuilder(a).setList(items(n)).setListener { picked.add(it) }
    private fun y(v: View) = IntArray(2).also { v.getLocationOnScreen(it) }[1]
    /**
     * The popup's window params carry its on-screen x and y.
     */
    private fun PopMenuBuilder.lp() = popupWindow.contentView.rootView.layoutParams as WindowManager.LayoutParams
    private fun PopMenuBuilder.find(id: Int) = popupWindow.contentView.findViewById<View>(id)

    @Test fun eightItemsBelowAnchorAndTapCloses() {
        val b = build(8).also { it.show(up, false, 0) }
        idleMain()
        assertTrue(b.popupWindow.isShowing)
        // Eight items use four columns and a 400 by 196 window, placed at x 110 just under up's
        // bottom edge.
        assertEquals(listOf(400, 196), listOf(b.popupWindow.width, b.popupWindow.height))
        assertEquals(listOf(110, y(up) + 40), listOf(b.lp().x, b.lp().y))
        val rv = b.find(R.id.rv_pop_menu) as RecyclerView
        assertEquals(4, (rv.layoutManager as GridLayoutManager).spanCount)
        assertEquals(View.VISIBLE, b.find(R.id.iv_item_bright).visibility)
        assertEquals(50, (b.find(R.id.iv_item_bright).layoutParams as LinearLayout.LayoutParams).marginStart)
        // Tapping child 5 hands that item to the listener and dismisses the window.
        rv.getChildAt(5).performClick()
        assertEquals(listOf("DELETE"), picked.map { it.title })
        assertFalse(b.popupWindow.isShowing)
    }

    @Test fun twoItemsAboveAnchorOneRowThreeColumns() {
        val b = build(2).also { it.show(down, true, 1) }
        // Two items use three columns in a 300 by 106 window, with a list 90 high.
        assertEquals(listOf(300, 106), listOf(b.popupWindow.width, b.popupWindow.height))
        val rv = b.find(R.id.rv_pop_menu) as RecyclerView
        assertEquals(3, (rv.layoutManager as GridLayoutManager).spanCount)
        assertEquals(90, rv.layoutParams.height)
        // Above the anchor, x works out to 160 and y sits 106 plus 36 above down's top; the
        // selected marker replaces the bright one and sits 150 in from the end.
        assertEquals(listOf(720 - 110 - 300 - 150, y(down) - 106 - 36), listOf(b.lp().x, b.lp().y))
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(b.find(R.id.iv_item_bright).visibility, b.find(R.id.iv_item_selected).visibility))
        (b.find(R.id.iv_item_selected).layoutParams as LinearLayout.LayoutParams).let { assertEquals(listOf(150, Gravity.END), listOf(it.marginEnd, it.gravity)) }
        b.dismiss()
        val c = build(2).also { PopMenuBuilder.showWithDefaults(it, down, true, 0, 2, null) }
        // showWithDefaults with these arguments puts the window at x 260, with its bottom on
        // down's top.
        assertEquals(listOf(110 + 150, y(down) - 106), listOf(c.lp().x, c.lp().y))
    }
}
