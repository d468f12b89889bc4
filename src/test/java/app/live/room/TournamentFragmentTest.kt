/*
 * Drives TournamentFragment inside a bare AppCompatActivity with Backend behind it. It checks
 * which tab loads on which page, the battle and history lists, the web page for web types, and how
 * empty or failed loads read. Each test rebuilds the fragment through start, and page and history
 * each run one step and then settle.
 */
package app.live.room

import android.app.Fragment
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import backend.Backend
import com.ixnelin.moment.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TournamentFragmentTest {
    private lateinit var a: AppCompatActivity
    private lateinit var f: TournamentFragment
    /**
     * Looked up on every read, so it returns null when the current fragment's layout has no
     * live_web view.
     */
    private val web get() = f.view!!.findViewById<WebView>(R.id.live_web)

    @Before fun setUp() {
        TestHost.backend(); a = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    @After fun tearDown() = Backend.stop()

    private fun start(type: String, id: String, url: String? = null) {
        f = TournamentFragment(); f.setTournament(type, id, false); url?.let { f.setUrl(it) }
        // Added to the content view through the platform fragmentManager; each start adds a new
        // fragment, and f points at the newest.
        a.fragmentManager.beginTransaction().add(android.R.id.content, f).commit(); TestHost.settle()
    }
    private fun page(p: Int) { f.onPageSelected(p); TestHost.settle() }
    private fun col(frag: Fragment, rv: Int, id: Int) = frag.view!!.rows(rv).map { it.txt(id) }
    private fun history() { f.view!!.findViewById<View>(R.id.tv_history).performClick(); TestHost.settle() }

    @Test fun battlesAndHistoryTabsFromBackend() {
        start("10", "501"); page(3)
        assertEquals(listOf("W", "L"), col(f.battles, R.id.rv_battle_stats, R.id.tv_result))
        assertEquals(listOf("DPC中国联赛", "DPC中国联赛"), col(f.battles, R.id.rv_battle_time, R.id.tv_league))
        history()
        assertEquals(listOf("Aster", "Azure Ray"), col(f.history, R.id.rv_battle_team, R.id.tv_team_name))
        f.onVisible(); TestHost.settle()
        // With history chosen, onVisible keeps the battles child hidden and the history tab
        // selected.
        assertEquals(listOf(true, true), listOf(f.battles.isHidden, f.view!!.findViewById<View>(R.id.tv_history).isSelected))
    }

    @Test fun webTypesTabsPageGateAndRefreshOfBoth() {
        start("1", "501", "https://example.com/t/1"); page(2)
        // Page 2 leaves the web view unloaded; only page 3 loads the URL and hides the tabs bar.
        assertNull(shadowOf(web).lastLoadedUrl)
        page(3)
        assertEquals(listOf("https://example.com/t/1", View.GONE), listOf(shadowOf(web).lastLoadedUrl, f.view!!.findViewById<View>(R.id.cl_tabs).visibility))
        start("2", "501", "https://example.com/t/2"); page(3)
        assertEquals("https://example.com/t/2", shadowOf(web).lastLoadedUrl)
        // Switching the same fragment to type 8 shows the tabs again and reloads battles for
        // tournament 502.
        f.setTournament("8", "502", true); TestHost.settle()
        assertEquals(listOf(View.VISIBLE, "LPL春季赛"), listOf(f.view!!.findViewById<View>(R.id.cl_tabs).visibility, col(f.battles, R.id.rv_battle_time, R.id.tv_league)[0]))
        start("10", "501"); page(2)
        assertFalse(f.battles.isAdded)
        // For type 10, page 2 has not added battles yet, and the layout holds no web view.
        assertEquals(listOf(View.VISIBLE, null), listOf(f.view!!.findViewById<View>(R.id.cl_tabs).visibility, web))
        page(3); f.setTournament("8", "502", true); TestHost.settle()
        assertEquals(listOf("LPL春季赛", "LPL春季赛"), col(f.battles, R.id.rv_battle_time, R.id.tv_league))
        assertEquals(listOf("18:9", "25:22"), col(f.battles, R.id.rv_battle_stats, R.id.tv_score))
        history()
        assertEquals(listOf("WBG"), col(f.history, R.id.rv_battle_team, R.id.tv_team_name))
    }

    @Test fun failedOrEmptyBattleLoadSaysSo() {
        start("10", "503"); page(3)
        assertEquals(listOf("暂无数据", View.VISIBLE), f.battles.view!!.findViewById<View>(R.id.tv_battle_empty).let { listOf(it.txt(R.id.tv_battle_empty), it.visibility) })
        // After this failure, the same empty-state view shows the status code in its message
        // instead of 暂无数据.
        Backend.fail("battle_list", 500, "")
        start("10", "501"); page(3)
        assertEquals("服务器异常(500)", f.battles.view!!.txt(R.id.tv_battle_empty))
    }
}
