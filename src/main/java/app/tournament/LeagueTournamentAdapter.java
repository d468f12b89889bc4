/*
 * Binds LeagueData.TournamentEntity items into item_league_tournament rows, one match per row.
 * convert fills in the time, team names, logos, a status label and a score, choosing the label,
 * colours and score format from the entity's state code. Team names come from getHomeName and
 * getAwayName, which follow the current name-language setting. The item list and footer view go to
 * BaseQuickAdapter, and the context is kept for colour lookups and image loading.
 */
package app.tournament;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ixnelin.moment.core.adapter.BaseQuickAdapter;
import com.ixnelin.moment.entity.league.LeagueData;
import com.ixnelin.moment.module.match.Score_extKt;

import com.ixnelin.moment.R;
import app.ui.adapter.BaseViewHolder;
import app.util.TimeFormatter;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;


public final class LeagueTournamentAdapter extends BaseQuickAdapter<LeagueData.TournamentEntity, BaseViewHolder> {
  /**
   * Used for colour lookups and for Glide image loads.
   */
  public final Context context;

  public LeagueTournamentAdapter(Context context, List<LeagueData.TournamentEntity> list, View footView) {
    super(context, R.layout.item_league_tournament, list, footView, null);
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(list, "list");
    Intrinsics.checkNotNullParameter(footView, "footView");
    this.context = context;
  }

  @Override
  @SuppressLint({"SetTextI18n"})
  public void convert(BaseViewHolder baseViewHolder, LeagueData.TournamentEntity tournamentEntity) {
    int colorRes;
    String statusText;
    CharSequence charSequence;
    Intrinsics.checkNotNullParameter(baseViewHolder, "helper");
    Intrinsics.checkNotNullParameter(tournamentEntity, "item");
    int adapterPosition = baseViewHolder.getAdapterPosition();
    int state = tournamentEntity.getState();
    boolean isFinished = state == -1;
    // Only the first item shows the top section
    View top = baseViewHolder.getView(R.id.llTop);
    top.setVisibility(adapterPosition == 0 ? View.VISIBLE : View.GONE);
    TextView timeView = baseViewHolder.getTextView(R.id.tvMatchTime);
    if (timeView != null) {
      // match_time_int is narrowed to int before it is formatted.
      timeView.setText(TimeFormatter.Companion.formatTime((int) tournamentEntity.getMatch_time_int()));
    }
    TextView statusView = baseViewHolder.getTextView(R.id.tvStatus);
    if (statusView != null) {
      statusView.setText(isFinished ? "\u5b8c\u573a" : "\u672a\u5f00");
    }
    baseViewHolder.getTextView(R.id.tvStatus).setTextColor(ContextCompat.getColor(this.context, isFinished ? R.color.colorFinished : R.color.colorNotStarted));
    TextView homeNameView = baseViewHolder.getTextView(R.id.tvHomeName);
    if (homeNameView != null) {
      homeNameView.setText(getHomeName(tournamentEntity));
    }
    TextView awayNameView = baseViewHolder.getTextView(R.id.tvAwayName);
    if (awayNameView != null) {
      awayNameView.setText(getAwayName(tournamentEntity));
    }
    // Glide loads each logo value into its ImageView.
    Glide.with(this.context).load(tournamentEntity.getHome_logo()).into(baseViewHolder.getImageView(R.id.ivHomeLogo));
    Glide.with(this.context).load(tournamentEntity.getAway_logo()).into(baseViewHolder.getImageView(R.id.ivAwayLogo));

    // The text and colour chosen here replace those set above from isFinished. States below -1 and
    // state 0 get the not-started label and colour. State -1 gets the label used earlier for
    // finished matches. Any positive state shows on_time followed by an apostrophe; for example,
    // state 2 with on_time 35 shows 35'.
    if (tournamentEntity.getState() < -1 || tournamentEntity.getState() == 0) {
      colorRes = R.color.colorNotStarted;
      statusText = "\u672a\u5f00";
    } else if (tournamentEntity.getState() == -1) {
      colorRes = R.color.colorStarted;
      statusText = "\u5b8c\u573a";

    } else {
      colorRes = R.color.colorStarted;
      statusText = tournamentEntity.getOn_time() + "'";

    }
    baseViewHolder.getTextView(R.id.tvStatus).setText(statusText);
    baseViewHolder.getTextView(R.id.tvStatus).setTextColor(ContextCompat.getColor(this.context, colorRes));
    // The VS placeholder covers state 0 and states below -1; every other state shows numbers.
    if (tournamentEntity.getState() <= 0 && tournamentEntity.getState() != -1) {
      TextView scoreView = baseViewHolder.getTextView(R.id.tvScore);
      if (scoreView != null) {
        scoreView.setText("VS");
      }
    } else {
      String score = tournamentEntity.getHome_score() + ":" + tournamentEntity.getAway_score();
      String halfScore = "(" + tournamentEntity.getHome_score_up() + ":" + tournamentEntity.getAway_score_up() + ")";
      // State -1 and states 3 and up add the _up scores in parentheses; states 1 and 2 show the
      // main score alone. The main score is coloured colorStarted for -1 and colorScore otherwise.
      if (tournamentEntity.getState() == -1 || tournamentEntity.getState() >= 3) {
        String fullScore = score + halfScore;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(fullScore);
        // fullScore starts with score, so the first span covers the score and the second covers
        // halfScore after it. For example, "2:1(1:0)" gives spans 0..3 and 3..8.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.context, tournamentEntity.getState() == -1 ? R.color.colorStarted : R.color.colorScore)), fullScore.indexOf(score), score.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.context, R.color.colorHalfScore)), fullScore.indexOf(halfScore), fullScore.indexOf(halfScore) + halfScore.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        charSequence = spannableStringBuilder;
      } else {
        SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(score);
        // score.indexOf(score) is 0, so the span covers the whole string; for example, 2:1 spans
        // 0..3.
        spannableStringBuilder2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.context, R.color.colorScore)), score.indexOf(score), score.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        charSequence = spannableStringBuilder2;
      }
      baseViewHolder.getTextView(R.id.tvScore).setText(charSequence);
    }
  }

  /**
   * Language 1 returns the _sb name when it is non-null and non-empty. Language 2 returns the _zht
   * name. Every other case, including language 1 with an empty _sb name, returns the _zh name.
   */
  public final String getAwayName(LeagueData.TournamentEntity tournamentEntity) {
    boolean isEmpty;
    if (Score_extKt.getNameLanguage() == 1) {
      CharSequence away_name_sb = tournamentEntity.getAway_name_sb();
      if (away_name_sb != null && away_name_sb.length() != 0) {
        isEmpty = false;
      } else {
        isEmpty = true;
      }
      if (!isEmpty) {
        return tournamentEntity.getAway_name_sb();
      }
    }
    return Score_extKt.getNameLanguage() == 2 ? tournamentEntity.getAway_name_zht() : tournamentEntity.getAway_name_zh();
  }

  /**
   * Makes the same choice as getAwayName, applied to the home names.
   */
  public final String getHomeName(LeagueData.TournamentEntity tournamentEntity) {
    boolean isEmpty;
    if (Score_extKt.getNameLanguage() == 1) {
      CharSequence home_name_sb = tournamentEntity.getHome_name_sb();
      if (home_name_sb != null && home_name_sb.length() != 0) {
        isEmpty = false;
      } else {
        isEmpty = true;
      }
      if (!isEmpty) {
        return tournamentEntity.getHome_name_sb();
      }
    }
    return Score_extKt.getNameLanguage() == 2 ? tournamentEntity.getHome_name_zht() : tournamentEntity.getHome_name_zh();
  }
}
