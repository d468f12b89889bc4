/*
 * Binds each GamePkBean row to a list item showing a stat name, a home value, an away value and a
 * two-sided progress bar. convert picks the value formatting and the progress arguments from the
 * bean's name, and any name not listed falls back to a percentage display. formatNumber trims the
 * decimal strings shown in the text views. setData replaces the adapter's items and rebinds every
 * row, and the mutable percentMode flag is read at each bind of a fallback row.
 */
package app.live.room.pk

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import com.ixnelin.moment.entity.GamePkBean
import com.ixnelin.moment.extension.isAtLeastOreo
import com.ixnelin.moment.widget.PKProgressView2
import app.R
import app.ui.adapter.BaseViewHolder
import app.ui.adapter.CommonAdapter
import app.util.TimeFormatter

/**
 * percentMode is used only in the fallback branch of convert, so a change shows up on the next
 * bind of those rows.
 */
class GamePkAdapter(context: Context, data: List<GamePkBean>?, var percentMode: Boolean) :
    CommonAdapter<GamePkBean>(context, R.layout.item_game_pk, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, bean: GamePkBean?) {
        val tvRankName = helper.getTextView(R.id.tv_rank_name)
        val tvHomeValue = helper.getTextView(R.id.tv_home_value)
        val tvAwayValue = helper.getTextView(R.id.tv_away_value)
        val progressView = helper.getView(R.id.pk_progress_view) as PKProgressView2
        var homeRate: Double
        var awayRate: Double
        // A null bean throws here because of the non-null assertion, before any branch is chosen.
        tvRankName.text = bean!!.name
        when (bean.name) {
            "场均总击杀" -> {
                tvHomeValue.text = formatNumber(bean.homeValue.toString())
                tvAwayValue.text = formatNumber(bean.awayValue.toString())
                // Raw values go to the bar with false, while the two per-minute branches pass
                // computed shares with true.
                progressView.setProgress(false, bean.homeValue, bean.awayValue)
            }
            "场均时长" -> {
                // toLong drops the fraction before formatting, so 125.9 is formatted as 125.
                tvHomeValue.text = TimeFormatter.formatDuration(bean.homeValue.toLong())
                tvAwayValue.text = TimeFormatter.formatDuration(bean.awayValue.toLong())
                progressView.setProgress(false, bean.homeValue, bean.awayValue)
            }
            "分均补刀" -> {
                var h = bean.homeValue
                var a = bean.awayValue
                // Negative inputs are clamped to zero so the shares stay within 0..1. For example,
                // h = 3 and a = 1 give homeRate 0.75 and awayRate 0.25. With a = 0, home takes the
                // whole bar unless h is also 0.
                if (h < 0) {
                    h = 0.0
                }
                if (a < 0) {
                    a = 0.0
                }
                if (a == 0.0) {
                    homeRate = 1.0
                    awayRate = 0.0
                    // 双方都为 0 时进度条为空
                    if (h == 0.0) {
                        homeRate = 0.0
                    }
                } else {
                    homeRate = h / (a + h)
                    awayRate = 1 - homeRate
                }
                // The text shows the original bean values rather than the clamped ones, so a
                // negative value is still displayed as negative.
                tvHomeValue.text = formatNumber(bean.homeValue.toString())
                tvAwayValue.text = formatNumber(bean.awayValue.toString())
                progressView.setProgress(true, homeRate, awayRate)
            }
            "分均经济" -> {
                // Uses the same clamping and share computation as the per-minute last-hit branch
                // above.
                var h = bean.homeValue
                var a = bean.awayValue
                if (h < 0) {
                    h = 0.0
                }
                if (a < 0) {
                    a = 0.0
                }
                if (a == 0.0) {
                    homeRate = 1.0
                    awayRate = 0.0
                    // 双方都为 0 时进度条为空
                    if (h == 0.0) {
                        homeRate = 0.0
                    }
                } else {
                    homeRate = h / (a + h)
                    awayRate = 1 - homeRate
                }
                tvHomeValue.text = formatNumber(bean.homeValue.toString())
                tvAwayValue.text = formatNumber(bean.awayValue.toString())
                progressView.setProgress(true, homeRate, awayRate)
            }
            "战绩" -> {
                tvHomeValue.text =
                    if (isAtLeastOreo()) {
                        // On newer releases the flagged fromHtml overload is used, and on older
                        // ones the single-argument form. In both, null win or loss names are
                        // formatted as empty strings.
                        Html.fromHtml(
                            String.format(
                                context.getString(R.string.string_game_match_win_lse),
                                bean.homeStandbyName ?: "",
                                bean.homeStandbyNameLose ?: ""
                            ),
                            Html.FROM_HTML_MODE_LEGACY
                        )
                    } else {
                        Html.fromHtml(
                            String.format(
                                context.getString(R.string.string_game_match_win_lse),
                                bean.homeStandbyName ?: "",
                                bean.homeStandbyNameLose ?: ""
                            )
                        )
                    }
                tvAwayValue.text =
                    if (isAtLeastOreo()) {
                        Html.fromHtml(
                            String.format(
                                context.getString(R.string.string_game_match_win_lse),
                                bean.awayStandbyName ?: "",
                                bean.awayStandbyNameLose ?: ""
                            ),
                            Html.FROM_HTML_MODE_LEGACY
                        )
                    } else {
                        Html.fromHtml(
                            String.format(
                                context.getString(R.string.string_game_match_win_lse),
                                bean.awayStandbyName ?: "",
                                bean.awayStandbyNameLose ?: ""
                            )
                        )
                    }
                // The bean values are passed unchanged with true, without the clamping used in the
                // per-minute branches.
                progressView.setProgress(true, bean.homeValue, bean.awayValue)
            }
            else -> {
                // The decimal point moves two places, so 0.456 becomes "45.6" and 0.29 "29" (no
                // binary rounding as in 0.29 * 100 = 28.999…); formatNumber cuts to one decimal.
                tvHomeValue.text = formatNumber(bean.homeValue.toBigDecimal().movePointRight(2).toPlainString()) + "%"
                tvAwayValue.text = formatNumber(bean.awayValue.toBigDecimal().movePointRight(2).toPlainString()) + "%"
                progressView.setProgress(
                    percentMode,
                    bean.homeValue,
                    bean.awayValue
                )
            }
        }
    }

    /**
     * Returns null for null input and returns the string unchanged when it has no dot. A trailing
     * ".0" is dropped, so "12.0" becomes "12". Otherwise the string is cut, not rounded, to one
     * decimal, so "45.67" becomes "45.6".
     */
    fun formatNumber(value: String?): String? {
        value ?: return null
        var value = value
        val dotIndex = value.indexOf(".")
        if (dotIndex == -1) {
            return value
        }
        value = if (value.endsWith(".0")) {
            value.substring(0, dotIndex)
        } else if (value.length >= dotIndex + 2) {
            value.substring(0, dotIndex + 2)
        } else {
            value
        }
        return value
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(newData: List<GamePkBean>?) {
        // Any exception from clearing or refilling items is caught and ignored, and the notify
        // below still runs. A null newData leaves the list empty.
        try {
            items.clear()
            if (null != newData) {
                items.addAll(newData)
            }
        } catch (e: Exception) {
        }
        // Rebinds every row, because no per-item change is computed.
        notifyDataSetChanged()
    }

}
