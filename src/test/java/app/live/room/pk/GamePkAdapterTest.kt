/*
 * Binds GamePkAdapter rows into a RecyclerView and checks each row's name, its formatted values
 * and the shares held by its PKProgressView2.
 */
package app.live.room.pk

import android.app.Activity
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.ixnelin.moment.*
import com.ixnelin.moment.entity.GamePkBean
import com.ixnelin.moment.widget.PKProgressView2
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GamePkAdapterTest {
    private lateinit var a: Activity
    private lateinit var rv: RecyclerView
    private val beans = JSON.parseArray("""[{"name":"场均总击杀","homeValue":25.5,"awayValue":17.0},
{"name":"场均时长","homeValue":2145.7,"awayValue":1880},{"name":"分均补刀","homeValue":30,"awayValue":10},
{"name":"分均经济","homeValue":-5,"awayValue":0},{"name":"战绩","homeValue":0.6,"awayValue":0.4,"homeStandbyName":"3","homeStandbyNameLose":"2","awayStandbyName":"2"},
{"name":"一血率","homeValue":0.456,"awayValue":0.29}]""", GamePkBean::class.java)
    /**
     * Makes a new adapter on each call; each row reads as name, home value, away value and the two
     * shares to two places.
     */
    private fun rows(percent: Boolean): List<String> {
        rv.adapter = GamePkAdapter(a, beans, percent); idleMain()
        return rv.children.map { r -> val p = r.findViewById<PKProgressView2>(R.id.pk_progress_view)
            "${r.txt(R.id.tv_rank_name)} ${r.txt(R.id.tv_home_value)} ${r.txt(R.id.tv_away_value)} ${"%.2f/%.2f".format(p.homeShare, p.awayShare)}" }.toList()
    }

    @Before fun setUp() {
        a = hostActivity(); rv = a.showView(RecyclerView(a).apply { layoutManager = LinearLayoutManager(a) })
    }

    @Test fun pkRowsShowValuesAndShares() {
        // Worked rows: 25.5 and 17 give 0.60/0.40 of 42.5; 2145.7 and 1880 show as 35:45 and
        // 31:20; -5 and 0 clamp to 0.00/0.00; 0.456 and 0.29 show as percentages and share
        // 0.61/0.39.
        assertEquals(listOf("场均总击杀 25.5 17 0.60/0.40", "场均时长 35:45 31:20 0.53/0.47", "分均补刀 30 10 0.75/0.25",
            "分均经济 -5 0 0.00/0.00", "战绩 3胜 2负 2胜 负 0.60/0.40", "一血率 45.6% 29% 0.61/0.39"), rows(false))
    }

    @Test fun percentModeFormatNumberAndSetData() {
        // In percent mode the rate row's shares are the raw values, 0.46/0.29, not set against
        // their sum.
        assertEquals("一血率 45.6% 29% 0.46/0.29", rows(true).last())
        val ad = rv.adapter as GamePkAdapter
        // formatNumber cuts to one decimal without rounding (3.456 gives 3.4), keeps 5. and 7 as
        // they are, and passes null through; setData(null) empties the list.
        assertEquals(listOf("3.4", "5.", "7", null), listOf("3.456", "5.", "7", null).map { ad.formatNumber(it) })
        ad.setData(beans.take(1)); idleMain()
        assertEquals(1, rv.childCount)
        ad.setData(null); idleMain()
        assertEquals(0, rv.childCount)
    }
}
