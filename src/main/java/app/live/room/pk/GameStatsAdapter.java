/*
 * Binds one battle row into item_battle_stats, with the int mode deciding which fields and icons
 * appear. Modes 10 and 11 hide the extra stats. Mode 11 shows the round score, four round-based
 * flag icons and the map name, then stops. Every other mode shows the kill score, four kill-based
 * flag icons and the formatted duration. Mode 9 or mode 8 also fills the two boss icons, each from
 * its own pair of flags. Because convert reads mode on every bind, a mode change only shows after
 * the rows are bound again, for example through setItems.
 */
package app.live.room.pk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelin.moment.entity.GameAnalyseBattleListBean;

import com.ixnelin.moment.R;
import app.ui.adapter.BaseViewHolder;
import app.ui.adapter.CommonAdapter;
import com.ixnelin.moment.util.DensityUtils;
import app.util.TimeFormatter;

import java.util.List;

public final class GameStatsAdapter extends CommonAdapter<GameAnalyseBattleListBean> {
    /**
     * Set by the constructor or by setMode; read on every bind.
     */
    public int mode;

    public GameStatsAdapter(int mode, Context context, List<? extends GameAnalyseBattleListBean> list) {
        super(context, R.layout.item_battle_stats, list);
        this.mode = mode;
    }

    /**
     * Parses a decimal string, so "9" becomes mode 9. Null is ignored and keeps the old mode. A
     * non-numeric string makes Integer.parseInt throw NumberFormatException. Rows already shown
     * are not redrawn.
     */
    public final void setMode(String mode) {
        if (mode != null) {
            this.mode = Integer.parseInt(mode);
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void convert(BaseViewHolder holder, GameAnalyseBattleListBean item) {
        // A null holder skips the bind; a null item still gets the mode's layout changes but no
        // content.
        if (holder != null) {
            // Modes 10 and 11 hide the extra stats and set the info text to 50dp wide. Every other
            // mode shows them at the layout's width.
            if (this.mode == 10 || this.mode == 11) {
                holder.getView(R.id.layout_extra_stats).setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = holder.getTextView(R.id.tv_info).getLayoutParams();
                layoutParams.width = (int) DensityUtils.Companion.dp2px(this.context, 50.0f);
            } else {
                holder.getView(R.id.layout_extra_stats).setVisibility(View.VISIBLE);
                // A recycled row of mode 10 or 11 gets the layout's 70dp back.
                holder.getTextView(R.id.tv_info).getLayoutParams().width = (int) DensityUtils.Companion.dp2px(this.context, 70.0f);
            }
            if (item != null) {
                // An is_win of "1" shows "W" with the view selected, and "0" shows "L" unselected.
                // Any other value, including null, only blanks the text.
                if ("1".equals(item.getIs_win())) {
                    holder.getTextView(R.id.tv_result).setText("W");
                    holder.getTextView(R.id.tv_result).setSelected(true);
                } else if ("0".equals(item.getIs_win())) {
                    holder.getTextView(R.id.tv_result).setSelected(false);
                    holder.getTextView(R.id.tv_result).setText("L");
                } else {
                    holder.getTextView(R.id.tv_result).setText("");
                }
                // Mode 11 returns early, so the kill icons, boss icons and duration below never
                // apply to it.
                if (this.mode == 11) {
                    holder.getTextView(R.id.tv_score).setText(item.getHome_score() + ":" + item.getAway_score());
                    // Mode 11 reuses the kill-mode image views for other flags: first blood shows
                    // the first pistol, first tower the sixteenth pistol, and the five and ten
                    // kill views show five and ten rounds. As everywhere here, only a flag exactly
                    // 1 picks the "on" drawable.
                    ImageView pistolFirstIcon = holder.getImageView(R.id.iv_first_blood);
                    int one_pistol = item.getOne_pistol();
                    int pistolFirstRes = R.drawable.ic_pistol_first_on;
                    if (one_pistol != 1) {
                        pistolFirstRes = R.drawable.ic_pistol_first_off;
                    }
                    pistolFirstIcon.setImageResource(pistolFirstRes);
                    ImageView pistolSixteenIcon = holder.getImageView(R.id.iv_first_tower);
                    int sixteen_pistol = item.getSixteen_pistol();
                    int pistolSixteenRes = R.drawable.ic_pistol_sixteen_on;
                    if (sixteen_pistol != 1) {
                        pistolSixteenRes = R.drawable.ic_pistol_sixteen_off;
                    }
                    pistolSixteenIcon.setImageResource(pistolSixteenRes);
                    ImageView fiveRoundsIcon = holder.getImageView(R.id.iv_five_kills);
                    int is_five = item.getIs_five();
                    int fiveRoundsRes = R.drawable.ic_five_rounds_on;
                    if (is_five != 1) {
                        fiveRoundsRes = R.drawable.ic_five_rounds_off;
                    }
                    fiveRoundsIcon.setImageResource(fiveRoundsRes);
                    ImageView tenRoundsIcon = holder.getImageView(R.id.iv_ten_kills);
                    int is_ten = item.getIs_ten();
                    int tenRoundsRes = R.drawable.ic_ten_rounds_on;
                    if (is_ten != 1) {
                        tenRoundsRes = R.drawable.ic_ten_rounds_off;
                    }
                    tenRoundsIcon.setImageResource(tenRoundsRes);
                    TextView infoText = holder.getTextView(R.id.tv_info);
                    String map_name = item.getMap_name();
                    // A null map name shows as empty text.
                    infoText.setText(map_name == null ? "" : map_name);
                    return;
                }
                // Kill score as "home:away", for example home_kill 12 and away_kill 7 give "12:7".
                holder.getTextView(R.id.tv_score).setText(item.getHome_kill() + ":" + item.getAway_kill());
                ImageView firstBloodIcon = holder.getImageView(R.id.iv_first_blood);
                int is_first_blood = item.getIs_first_blood();
                int firstBloodRes = R.drawable.ic_first_blood_on;
                if (is_first_blood != 1) {
                    firstBloodRes = R.drawable.ic_first_blood_off;
                }
                firstBloodIcon.setImageResource(firstBloodRes);
                ImageView firstTowerIcon = holder.getImageView(R.id.iv_first_tower);
                int is_first_tower = item.getIs_first_tower();
                int firstTowerRes = R.drawable.ic_first_tower_on;
                if (is_first_tower != 1) {
                    firstTowerRes = R.drawable.ic_first_tower_off;
                }
                firstTowerIcon.setImageResource(firstTowerRes);
                ImageView fiveKillsIcon = holder.getImageView(R.id.iv_five_kills);
                int is_five_kills = item.getIs_five_kills();
                int fiveKillsRes = R.drawable.ic_five_kills_on;
                if (is_five_kills != 1) {
                    fiveKillsRes = R.drawable.ic_five_kills_off;
                }
                fiveKillsIcon.setImageResource(fiveKillsRes);
                ImageView tenKillsIcon = holder.getImageView(R.id.iv_ten_kills);
                int is_ten_kills = item.getIs_ten_kills();
                int tenKillsRes = R.drawable.ic_ten_kills_on;
                if (is_ten_kills != 1) {
                    tenKillsRes = R.drawable.ic_ten_kills_off;
                }
                tenKillsIcon.setImageResource(tenKillsRes);
                // Mode 9 fills the boss icons from the tyrants and dominates flags, and mode 8
                // from the small and big dragon flags. Any other mode leaves these two images
                // unchanged.
                int currentMode = this.mode;
                if (currentMode == 9) {
                    ImageView smallBossIcon = holder.getImageView(R.id.iv_small_boss);
                    int is_first_tyrants = item.getIs_first_tyrants();
                    int smallBossRes = R.drawable.ic_small_boss_on;
                    if (is_first_tyrants != 1) {
                        smallBossRes = R.drawable.ic_small_boss_off;
                    }
                    smallBossIcon.setImageResource(smallBossRes);
                    ImageView bigBossIcon = holder.getImageView(R.id.iv_big_boss);
                    int is_first_dominates = item.getIs_first_dominates();
                    int bigBossRes = R.drawable.ic_big_boss_on;
                    if (is_first_dominates != 1) {
                        bigBossRes = R.drawable.ic_big_boss_off;
                    }
                    bigBossIcon.setImageResource(bigBossRes);
                } else if (currentMode == 8) {
                    ImageView smallBossIcon = holder.getImageView(R.id.iv_small_boss);
                    int is_first_small_dragon = item.getIs_first_small_dragon();
                    int smallBossRes = R.drawable.ic_small_boss_on;
                    if (is_first_small_dragon != 1) {
                        smallBossRes = R.drawable.ic_small_boss_off;
                    }
                    smallBossIcon.setImageResource(smallBossRes);
                    ImageView bigBossIcon = holder.getImageView(R.id.iv_big_boss);
                    int is_first_big_dragon = item.getIs_first_big_dragon();
                    int bigBossRes = R.drawable.ic_big_boss_on;
                    if (is_first_big_dragon != 1) {
                        bigBossRes = R.drawable.ic_big_boss_off;
                    }
                    bigBossIcon.setImageResource(bigBossRes);
                }
                TextView infoText = holder.getTextView(R.id.tv_info);
                // The info text shows the row's duration as formatted by TimeFormatter.
                infoText.setText(TimeFormatter.Companion.formatDuration(item.getDuration()));
            }
        }
    }

    /**
     * Replaces the rows with the given list's elements, and a null list leaves the adapter empty.
     * An exception while clearing or copying is dropped, leaving whatever was copied so far. The
     * full redraw always runs, which also applies a changed mode to every row.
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
