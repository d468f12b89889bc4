/*
 * Binds each battle row's formatted start time and league name into item_battle_time.
 */
package app.live.room.pk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixnelin.moment.entity.GameAnalyseBattleListBean;

import com.ixnelin.moment.R;
import app.ui.adapter.BaseViewHolder;
import app.ui.adapter.CommonAdapter;
import app.util.TimeFormatter;

import java.util.List;

public final class TimeLeagueAdapter extends CommonAdapter<GameAnalyseBattleListBean> {
    public TimeLeagueAdapter(Context context, List<? extends GameAnalyseBattleListBean> list) {
        super(context, R.layout.item_battle_time, list);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void convert(BaseViewHolder holder, GameAnalyseBattleListBean item) {
        if (holder != null) {
            View view = holder.itemView;
            // Both text views come straight from the item view on each bind, not through the
            // holder's helpers.
            TextView timeText = view.findViewById(R.id.tv_time);
            TextView leagueText = view.findViewById(R.id.tv_league);
            // A null item leaves both texts as they were; a null league shows as empty text.
            if (item != null) {
                timeText.setText(TimeFormatter.Companion.formatTime(item.getStart_time_int()));
                String league = item.getLeague();
                if (league == null) {
                    league = "";
                }
                leagueText.setText(league);
            }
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
