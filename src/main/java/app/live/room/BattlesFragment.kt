/*
 * BattleRowsFragment fetches a tournament's rows from its path and hands them to showRows, which
 * each subclass lays out. The id and type come from the arguments unless refresh set them earlier.
 * BaseFragment runs initAdapter before initData, so the adapters exist before the first request. A
 * reply arriving after the view is destroyed is dropped, since rootView is null then.
 */
package app.live.room

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.live.room.pk.GameStatsAdapter
import app.live.room.pk.TimeLeagueAdapter
import app.ui.BaseFragment
import com.ixnelin.moment.R
import com.ixnelin.moment.entity.GameAnalyseBattleListBean
import com.ixnelin.moment.entity.GameAnalyseBattleListData
import com.ixnelin.moment.net.OkClientHelper
import com.ixnelin.moment.net.RequestCallback

/** The tournament's games: time and league (TimeLeagueAdapter) beside the stats (GameStatsAdapter, mode = type). */
class BattlesFragment : BattleRowsFragment("battle_list") {
    private lateinit var statsAdapter: GameStatsAdapter
    private lateinit var timeAdapter: TimeLeagueAdapter

    override fun getLayoutId() = R.layout.frag_battles

    override fun initAdapter() {
        // A missing or non-numeric type builds the adapter with mode 0; showRows then sets the raw
        // type string on every load.
        statsAdapter = GameStatsAdapter(tournamentType?.toIntOrNull() ?: 0, requireContext(), null)
        requireView().findViewById<RecyclerView>(R.id.rv_battle_stats).adapter = statsAdapter
        timeAdapter = TimeLeagueAdapter(requireContext(), null)
        requireView().findViewById<RecyclerView>(R.id.rv_battle_time).adapter = timeAdapter
    }

    override fun showRows(rows: List<GameAnalyseBattleListBean>?) {
        statsAdapter.setMode(tournamentType)
        statsAdapter.setItems(rows)
        timeAdapter.setItems(rows)
    }
}

/** Loads the rows of a tournament from path (id and type from the arguments, or the last refresh) into the list. */
abstract class BattleRowsFragment(private val path: String) : BaseFragment() {
    var tournamentId: String? = null
    var tournamentType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The elvis keeps a value refresh set before onCreate; only a null one falls back to the
        // arguments.
        tournamentId = tournamentId ?: arguments?.getString("tournamentId")
        tournamentType = tournamentType ?: arguments?.getString("tournamentType")
    }

    override fun initData() {
        load()
    }

    /** Keeps the id and type; loads now if the list is on screen, else when it is made. */
    fun refresh(id: String?, type: String?) {
        tournamentId = id
        tournamentType = type
        // rootView is null before the view exists and after it is destroyed; initData then loads
        // with the values kept here.
        if (rootView != null) load()
    }

    protected abstract fun showRows(rows: List<GameAnalyseBattleListBean>?)

    private fun load() {
        // Values enter the query through string templates, so a null id or type is sent as the
        // text "null".
        OkClientHelper.get(activity, "$path?tournament_id=$tournamentId&type=$tournamentType",
            GameAnalyseBattleListData::class.java, object : RequestCallback {
                override fun onSuccess(result: Any?) {
                    val data = result as GameAnalyseBattleListData
                    // The reply can land after onDestroyView; showEmpty calls requireView, which
                    // would throw without a view.
                    if (rootView == null) return
                    showRows(data.data)
                    showEmpty(if (data.code != 200) data.msg else if (data.data.isNullOrEmpty()) "暂无数据" else null)
                }

                override fun onError(error: Any?) {
                    // Falls back to the fixed text only for a null error; otherwise toString, so a
                    // Throwable shows its class name too.
                    if (rootView != null) showEmpty(error?.toString() ?: "数据请求异常")
                }
            })
    }

    private fun showEmpty(text: String?) {
        val empty = requireView().findViewById<TextView>(R.id.tv_battle_empty)
        empty.text = text
        empty.visibility = if (text == null) View.GONE else View.VISIBLE
    }
}
