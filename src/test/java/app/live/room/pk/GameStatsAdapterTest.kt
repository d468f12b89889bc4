/*
 * Checks the three battle-list adapters against three parsed rows, the last holding only is_win.
 * GameStatsAdapter's first argument, or setMode, picks which fields feed the score, the info text
 * and the flag icons. TimeLeagueAdapter and TeamNameAdapter fill in the time, the league and the
 * opponent name.
 */
package app.live.room.pk

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.TimeFormatter
import com.alibaba.fastjson.JSON
import com.ixnelin.moment.*
import com.ixnelin.moment.entity.GameAnalyseBattleListBean
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GameStatsAdapterTest {
    private lateinit var a: Activity
    private val rows = JSON.parseArray("""[
{"is_win":"1","home_kill":32,"away_kill":18,"is_first_blood":1,"is_five_kills":1,"is_first_tyrants":1,"is_first_small_dragon":0,"is_first_big_dragon":1,"duration":2145,
 "home_score":16,"away_score":12,"one_pistol":1,"is_ten":1,"map_name":"Mirage","start_time_int":1797413400,"league":"DPC中国联赛","team_id":11,"home_team_id":11,"home_team_name":"PSG.LGD","away_team_name":"Aster"},
{"is_win":"0","home_kill":21,"away_kill":29,"is_first_tower":1,"is_ten_kills":1,"is_first_dominates":1,"is_first_small_dragon":1,"duration":3725,"sixteen_pistol":1,"is_five":1,
 "team_id":13,"home_team_id":11,"home_team_name":"PSG.LGD","away_team_name":"Azure Ray"},{"is_win":"2"}]""", GameAnalyseBattleListBean::class.java)
    /**
     * Builds a RecyclerView with the adapter, passes it through showView and returns the children
     * it then holds.
     */
    private fun list(ad: RecyclerView.Adapter<*>) = a.showView(RecyclerView(a).apply { layoutManager = LinearLayoutManager(a); adapter = ad }).children.toList()
    /**
     * Robolectric's createdFromResId gives the resource each icon's drawable came from, so on and
     * off images can be compared as ids.
     */
    private fun View.icons(vararg ids: Int) = ids.map { shadowOf((findViewById<ImageView>(it)).drawable).createdFromResId }
    private val iconIds = intArrayOf(R.id.iv_first_blood, R.id.iv_first_tower, R.id.iv_five_kills, R.id.iv_ten_kills, R.id.iv_small_boss, R.id.iv_big_boss)

    @Before fun setUp() { a = hostActivity() }

    @Test fun battleRowsShowStatsTimeLeagueAndOpponent() {
        val s = list(GameStatsAdapter(8, a, rows))
        // is_win 1 gives W and a selected result view, 0 gives L, and 2 leaves the text empty.
        assertEquals(listOf("W", "L", ""), s.map { it.txt(R.id.tv_result) })
        assertEquals(listOf(true, false), s.take(2).map { it.findViewById<View>(R.id.tv_result).isSelected })
        // With 8 the score is home_kill:away_kill, and a duration of 2145 seconds reads 35:45.
        assertEquals(listOf("32:18", "35:45"), listOf(s[0].txt(R.id.tv_score), s[0].txt(R.id.tv_info)))
        // A flag of 1 picks the on icon, and 0 or absent picks the off one. With 8 the boss icons
        // follow the small and big dragon flags, so is_first_tyrants has no effect here.
        assertEquals(listOf(R.drawable.ic_first_blood_on, R.drawable.ic_first_tower_off, R.drawable.ic_five_kills_on, R.drawable.ic_ten_kills_off,
            R.drawable.ic_small_boss_off, R.drawable.ic_big_boss_on), s[0].icons(*iconIds))
        val t = list(TimeLeagueAdapter(a, rows))
        assertEquals(TimeFormatter.formatTime(1797413400) + "DPC中国联赛", t[0].txt(R.id.tv_time) + t[0].txt(R.id.tv_league))
        // Row 0's team_id 11 equals home_team_id, so the away name shows; row 1's team_id 13 does
        // not, so the home name shows.
        assertEquals(listOf("Aster", "PSG.LGD"), list(TeamNameAdapter(a, rows)).take(2).map { it.txt(R.id.tv_team_name) })
    }

    @Test fun modesPickScoresFlagsAndColumns() {
        // setMode(null) leaves mode 9 in place; in that mode the boss icons follow
        // is_first_tyrants and is_first_dominates.
        val nine = GameStatsAdapter(0, a, rows).apply { setMode("9"); setMode(null) }
        val s = list(nine)
        assertEquals(listOf(R.drawable.ic_small_boss_on, R.drawable.ic_big_boss_off), s[0].icons(R.id.iv_small_boss, R.id.iv_big_boss))
        assertEquals(listOf(R.drawable.ic_small_boss_off, R.drawable.ic_big_boss_on), s[1].icons(R.id.iv_small_boss, R.id.iv_big_boss))
        // 3725 seconds passes an hour and reads 1:02:05.
        assertEquals(listOf("1:02:05", View.VISIBLE), listOf(s[1].txt(R.id.tv_info), s[1].findViewById<View>(R.id.layout_extra_stats).visibility))
        val ten = list(GameStatsAdapter(10, a, rows))[0]
        // With 10 the score is still kills, but the extra stats row is gone and the info view is
        // 50 wide.
        assertEquals(listOf("32:18", View.GONE, 50), listOf(ten.txt(R.id.tv_score), ten.findViewById<View>(R.id.layout_extra_stats).visibility, ten.findViewById<View>(R.id.tv_info).layoutParams.width))
        val cs = list(GameStatsAdapter(11, a, rows))
        // With 11 the score is home_score:away_score and the info is the map name. The first four
        // icons then show one_pistol, sixteen_pistol, is_five and is_ten.
        assertEquals(listOf("16:12", "Mirage", "W"), listOf(R.id.tv_score, R.id.tv_info, R.id.tv_result).map { cs[0].txt(it) })
        assertEquals(listOf(R.drawable.ic_pistol_first_on, R.drawable.ic_pistol_sixteen_off, R.drawable.ic_five_rounds_off, R.drawable.ic_ten_rounds_on), cs[0].icons(*iconIds.take(4).toIntArray()))
        assertEquals(listOf(R.drawable.ic_pistol_first_off, R.drawable.ic_pistol_sixteen_on, R.drawable.ic_five_rounds_on, R.drawable.ic_ten_rounds_off), cs[1].icons(*iconIds.take(4).toIntArray()))
        assertEquals(View.GONE, cs[1].findViewById<View>(R.id.layout_extra_stats).visibility)
    }
}
