/*
 * Binds one battle row into item_battle_team: it shows the start time, the league name and the
 * opposing team's name and logo. Which team counts as the opponent depends on whether the row's
 * team is the home team.
 */
package app.live.room.pk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelin.moment.entity.GameAnalyseBattleListBean;

import com.ixnelin.moment.R;
import app.ui.adapter.BaseViewHolder;
import app.ui.adapter.CommonAdapter;
import app.util.TimeFormatter;

import com.bumptech.glide.Glide;

import java.util.List;

public final class TeamNameAdapter extends CommonAdapter<GameAnalyseBattleListBean> {
    public TeamNameAdapter(Context context, List<? extends GameAnalyseBattleListBean> list) {
        super(context, R.layout.item_battle_team, list);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void convert(BaseViewHolder baseViewHolder, GameAnalyseBattleListBean gameAnalyseBattleListBean) {
        // All four views are fetched before the item check, so the holder must be non-null; a null
        // item leaves them unchanged.
        TextView timeText = baseViewHolder.getTextView(R.id.tv_time);
        TextView leagueText = baseViewHolder.getTextView(R.id.tv_league);
        ImageView logoView = baseViewHolder.getImageView(R.id.iv_team_logo);
        TextView teamText = baseViewHolder.getTextView(R.id.tv_team_name);
        if (gameAnalyseBattleListBean != null) {
            // Start time formatted by TimeFormatter, and a null league shows as empty text.
            timeText.setText(TimeFormatter.Companion.formatTime(gameAnalyseBattleListBean.getStart_time_int()));
            String league = gameAnalyseBattleListBean.getLeague();
            if (league == null) {
                league = "";
            }
            leagueText.setText(league);
            // Show the opponent of the team this row belongs to.
            if (gameAnalyseBattleListBean.getTeam_id() == gameAnalyseBattleListBean.getHome_team_id()) {
                String away_team_name = gameAnalyseBattleListBean.getAway_team_name();
                teamText.setText(away_team_name != null ? away_team_name : "");
                Glide.with(this.context).load(gameAnalyseBattleListBean.getAway_logo()).into(logoView);
                // Returning here keeps the home-team branch from overwriting the away team.
                return;
            }
            String home_team_name = gameAnalyseBattleListBean.getHome_team_name();
            teamText.setText(home_team_name != null ? home_team_name : "");
            Glide.with(this.context).load(gameAnalyseBattleListBean.getHome_logo()).into(logoView);
        }
    }

    /**
     * Replaces the rows with the list's elements, and null leaves the adapter empty. Exceptions
     * while clearing or copying are dropped, and the redraw always runs.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void setItems(List<? extends GameAnalyseBattleListBean> list) {
        try {
            this.items.clear();
            if (list != null) {
                this.items.addAll(list);
            }
        } catch (Exception ignored) {
        }
        notifyDataSetChanged();
    }
}
