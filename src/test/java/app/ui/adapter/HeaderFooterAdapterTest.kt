/*
 * Checks HeaderFooterAdapter with a header, three rows and a footer, and again with null rows. It
 * covers counts, view types, holder creation, binding, click positions and item lookup. The
 * anonymous subclass records every bean handed to bindItem in bound, so a row bind can be told
 * apart from a header bind.
 */
package app.ui.adapter

import android.view.View
import android.widget.FrameLayout
import com.ixnelin.moment.core.adapter.DirectionBean
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HeaderFooterAdapterTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val bound = mutableListOf<DirectionBean>()

    private fun adapter(rows: List<DirectionBean>?, header: View?, footer: View?) = object : HeaderFooterAdapter<DirectionBean>(
        ctx, android.R.layout.simple_list_item_2, android.R.layout.simple_list_item_1, rows, header, footer) {
        override fun bindItem(holder: BaseViewHolder, bean: DirectionBean) { bound += bean }
    }

    @Test fun countsTypesTagsAndClicks() {
        val rows = List(3) { i -> DirectionBean().apply { isHorizontal = i == 1 } }
        val header = View(ctx)
        val a = adapter(rows, header, View(ctx))
        assertEquals(5, a.itemCount)
        // Type 1 is the header and 2 is the footer. Rows give 0, or 3 when isHorizontal is set, so
        // only the middle row (index 1) gives 3.
        assertEquals(listOf(1, 0, 3, 0, 2), (0 until 5).map { a.getItemViewType(it) })
        val parent = FrameLayout(ctx)
        assertSame(header, a.onCreateViewHolder(parent, 1).itemView)
        a.onBindViewHolder(BaseViewHolder(header), 0)
        assertNull(header.tag)
        val h = a.onCreateViewHolder(parent, 3)
        a.onBindViewHolder(h, 2)
        // The tag holds the row index, which is the position minus the header: position 2 gives 1.
        assertEquals(1, h.itemView.tag)
        assertSame(rows[1], bound.single())
        val clicks = mutableListOf<Int>()
        a.listener = object : HeaderFooterAdapter.OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) { clicks += position }
        }
        h.itemView.performClick()
        a.onClick(View(ctx).apply { tag = "x" })
        // A view whose tag is not an Int reports position 0.
        assertEquals(listOf(1, 0), clicks)
        assertNull(a.getItem(4))
        val n = adapter(null, View(ctx), View(ctx))
        // With null rows only the header and footer count, so position 1 is already the footer.
        assertEquals(listOf(2, 2), listOf(n.itemCount, n.getItemViewType(1)))
    }
}
