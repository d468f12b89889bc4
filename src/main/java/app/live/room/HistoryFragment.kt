/*
 * Reuses BattleRowsFragment's loading and empty-label handling on the battle_history path;
 * showRows passes every result, null included, to its one adapter.
 */
package app.live.room

import androidx.recyclerview.widget.RecyclerView
import app.live.room.pk.TeamNameAdapter
import com.ixnelin.moment.R
import com.ixnelin.moment.entity.GameAnalyseBattleListBean

/** The tournament's past games: time, league and the opponent of each (TeamNameAdapter). */
class HistoryFragment : BattleRowsFragment("battle_history") {
    private lateinit var teamAdapter: TeamNameAdapter

    override fun getLayoutId() = R.layout.frag_history

    /**
     * Runs before initData in onViewCreated, so teamAdapter exists when the first rows arrive.
     */
    override fun initAdapter() {
        teamAdapter = TeamNameAdapter(requireContext(), null)
        requireView().findViewById<RecyclerView>(R.id.rv_battle_team).adapter = teamAdapter
    }

    override fun showRows(rows: List<GameAnalyseBattleListBean>?) {
        teamAdapter.setItems(rows)
    }
}
