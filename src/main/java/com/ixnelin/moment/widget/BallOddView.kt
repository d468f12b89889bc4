/*
 * Shows a table of odds rows, one per company, that switches between three lists (asia, eu, bs)
 * held in an OddsData, with header rows for the eu maximum, minimum and average. setData stores
 * the data, computes the eu statistics through parseOdds and computeStats, and fills the shared
 * row list with the asia rows. The three tab clicks call refresh, which refills that list from the
 * chosen kind and shows or hides the header rows. onOddsChanged merges pushed rows into the stored
 * lists in place, recomputes the statistics and redraws the header, but only after setData has
 * stored data. The adapter reads oddsType and tournamentType from the view to colour and blank
 * cells.
 */
package com.ixnelin.moment.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.event.OddsEvent
import app.ui.adapter.BaseViewHolder
import app.ui.adapter.CommonAdapter
import com.ixnelin.moment.entity.BallOddSData
import com.ixnelin.moment.entity.OddsData
import com.ixnelin.moment.module.live.OddDetailsActivity
import org.jetbrains.anko.startActivity
import java.math.BigDecimal

class BallOddView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) :
    ConstraintLayout(context, attributeSet) {

    /**
     * Memo of views found by id in this layout. findCachedView fills it so each id is looked up
     * once.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Compared with "2" to set the tab labels and to blank the a and d columns on the eu tab. It
     * is also passed to the header rows and the details screen.
     */
    private var tournamentType: String? = null

    //赛事id
    private var tournamentId: String? = null

    /**
     * Holds the last data given to setData; mergeOdds edits its lists in place and refresh reads
     * the chosen list from it. While null, onOddsChanged does nothing.
     */
    private var oddsData: OddsData? = null

    /**
     * Rows backing the adapter. It holds the same objects as the chosen list in oddsData, so
     * merged values show after a notify.
     */
    private val _list by lazy { ArrayList<BallOddSData>() }

    /**
     * Chosen tab: 1 is asia, 2 is eu, and any other value is bs in refresh. It starts at 1 to
     * match tvAsia being selected in init.
     */
    private var oddsType = 1

    private lateinit var headerView: View

    private lateinit var adapter: CommonAdapter<BallOddSData>

    /**
     * Eu summary rows shown in the header. parseOdds rewrites their fields in place on each pass,
     * so earlier values are still there to compare against.
     */
    private var euMaxOdd = BallOddSData()

    private var euMinOdd = BallOddSData()

    private var euAverageOdd = BallOddSData()

    init {
        // Inflating with this view as root attaches the layout, so findCachedView can find its
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_ball_odd, this)
        findCachedView(R.id.tvAsia).isSelected = true
        // The recycler is given only for layout params; the header is not attached here but handed
        // to the adapter.
        headerView = LayoutInflater.from(context)
            .inflate(R.layout.header_ball_odd, findCachedView(R.id.recyclerView) as RecyclerView, false)
        adapter = OddsAdapter(context, this, R.layout.item_ball_odd, _list, headerView)
        (findCachedView(R.id.recyclerView) as RecyclerView).adapter = adapter
        findCachedView(R.id.tvAsia).setOnClickListener {
            selectAsia(it)
        }
        findCachedView(R.id.tvEu).setOnClickListener {
            selectEu(it)
        }
        findCachedView(R.id.tvBs).setOnClickListener {
            selectBs(it)
        }

        // Opens the details screen for the clicked row, using the position as an index into _list.
        adapter.setOnItemClickListener { view, pos -> openDetails(context, view, pos) }
    }


    /**
     * Binds one row, reading oddsType, tournamentType and compareOdds from the owning view.
     */
    private class OddsAdapter(
        private val context: Context,
        private val view: BallOddView,
        layoutId: Int,
        list: ArrayList<BallOddSData>,
        headerView: View
    ) : CommonAdapter<BallOddSData>(context, layoutId, list, headerView) {
        override fun convert(helper: BaseViewHolder, item: BallOddSData) {
            helper.getTextView(R.id.tvCompanyName).text = item.company_name
            helper.getTextView(R.id.tvOddA).text = item.a
            helper.getTextView(R.id.tvOddC).text = item.c
            helper.getTextView(R.id.tvOddD).text = item.d
            helper.getTextView(R.id.tvOddF).text = item.f
            helper.getTextView(R.id.tvOddB).text = item.b
            helper.getTextView(R.id.tvOddE).text = item.e

            // Each of the d, e and f columns is coloured against its paired column: e with b, f
            // with c, d with a. For example, e "1.95" against b "1.90" compares positive and gives
            // odd_up; a null on either side gives odd_normal.
            helper.getTextView(R.id.tvOddE)
                .setTextColor(
                    if (view.compareOdds(item.e, item.b) > 0) {
                        ContextCompat.getColor(context, R.color.odd_up)
                    } else if (view.compareOdds(item.e, item.b) < 0) {
                        ContextCompat.getColor(context, R.color.odd_down)
                    } else {
                        ContextCompat.getColor(context, R.color.odd_normal)
                    }
                )

            helper.getTextView(R.id.tvOddF)
                .setTextColor(
                    if (view.compareOdds(item.f, item.c) > 0) {
                        ContextCompat.getColor(context, R.color.odd_up)
                    } else if (view.compareOdds(item.f, item.c) < 0) {
                        ContextCompat.getColor(context, R.color.odd_down)
                    } else {
                        ContextCompat.getColor(context, R.color.odd_normal)
                    }
                )
            helper.getTextView(R.id.tvOddD)
                .setTextColor(
                    if (view.compareOdds(item.d, item.a) > 0) {
                        ContextCompat.getColor(context, R.color.odd_up)
                    } else if (view.compareOdds(item.d, item.a) < 0) {
                        ContextCompat.getColor(context, R.color.odd_down)
                    } else {
                        ContextCompat.getColor(context, R.color.odd_normal)
                    }

                )
            // On the eu tab of tournament type "2", the a and d cells are blanked; otherwise they
            // get the same values set above.
            if (view.oddsType == 2 && view.tournamentType == "2") {
                helper.getTextView(R.id.tvOddA).text = ""
                helper.getTextView(R.id.tvOddD).text = ""
            } else {
                helper.getTextView(R.id.tvOddA).text = item.a
                helper.getTextView(R.id.tvOddD).text = item.d
            }
        }

    }

    private fun selectAsia(view: View) {
        // Runs only when the tab isn't already selected, so clicking the shown tab does nothing.
        if (!view.isSelected) {
            oddsType = 1
            refresh()
            // Set after refresh, because refresh clears the selection of all three tabs.
            view.isSelected = true
            // The asia header is shown only on this tab and the bs header only in selectBs. The eu
            // tab hides both and uses the summary rows in headerView instead.
            findCachedView(R.id.bsHeader).visibility = View.GONE
            findCachedView(R.id.asiaHeader).visibility = View.VISIBLE
        }
    }

    private fun selectEu(view: View) {
        if (!view.isSelected) {
            oddsType = 2
            refresh()
            view.isSelected = true
            findCachedView(R.id.bsHeader).visibility = View.GONE
            findCachedView(R.id.asiaHeader).visibility = View.GONE
        }
    }

    private fun selectBs(view: View) {
        if (!view.isSelected) {
            oddsType = 3
            refresh()
            view.isSelected = true
            findCachedView(R.id.bsHeader).visibility = View.VISIBLE
            findCachedView(R.id.asiaHeader).visibility = View.GONE
        }
    }

    private fun openDetails(context: Context, view: View, position: Int) {
        // Passes the tournament, the row's company_id and type, and tournamentType as extras,
        // taking the row from _list at the clicked position.
        context.startActivity<OddDetailsActivity>(
            "tournamentId" to tournamentId,
            "companyId" to _list[position].company_id,
            "oddsType" to _list[position].type,
            "tournamentType" to tournamentType
        )
    }

    /**
     * 用推送的赔率更新同一公司的数据，"封" 不覆盖 d
     */
    private fun mergeOdds(newItem: BallOddSData, targetList: List<BallOddSData>?) {
        // Only a company already in the list is updated. A pushed row for an unknown company_id is
        // dropped, and a null list changes nothing.
        val oldItem = targetList?.find { it.company_id == newItem.company_id }
        if (oldItem != null) {
            if (newItem.d != "封") {
                oldItem.d = newItem.d
            }
            // e and f are copied as pushed, including null.
            oldItem.e = newItem.e
            oldItem.f = newItem.f
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    private fun refresh() {
        // All three tabs are cleared here; the calling select method marks the chosen one
        // afterwards.
        findCachedView(R.id.tvAsia).isSelected = false
        findCachedView(R.id.tvEu).isSelected = false
        findCachedView(R.id.tvBs).isSelected = false
        // The list is emptied and notified first, then refilled from the chosen list below.
        _list.clear()
        adapter.notifyDataSetChanged()
        // The max, min and average rows appear only on the eu tab.
        if (oddsType == 2) {
            headerView.findViewById<ItemOddHeadView>(R.id.maxOddHead).visibility = View.VISIBLE
            headerView.findViewById<ItemOddHeadView>(R.id.minOddHead).visibility = View.VISIBLE
            headerView.findViewById<ItemOddHeadView>(R.id.averageOddHead).visibility = View.VISIBLE
        } else {
            headerView.findViewById<ItemOddHeadView>(R.id.maxOddHead).visibility = View.GONE
            headerView.findViewById<ItemOddHeadView>(R.id.minOddHead).visibility = View.GONE
            headerView.findViewById<ItemOddHeadView>(R.id.averageOddHead).visibility = View.GONE
        }

        // Maps oddsType to a list: 2 gives eu, 1 gives asia and any other value gives bs. A null
        // oddsData gives null and so an empty table.
        val lists = when (oddsType) {
            2 -> {
                oddsData?.data?.eu
            }
            1 -> {
                oddsData?.data?.asia
            }
            else -> {
                oddsData?.data?.bs
            }
        }

        if (lists != null) {
            _list.addAll(lists)
        }

        // The empty view follows what the chosen list held, including when oddsData is null.
        if (_list.isEmpty()) {
            findCachedView(R.id.emptyView).visibility = View.VISIBLE
        } else {
            findCachedView(R.id.emptyView).visibility = View.GONE
        }
        adapter.notifyDataSetChanged()
    }


    private fun parseOdds(data: OddsData) {
        // Each of the six columns a to f is reduced over the eu rows into the max, min and average
        // rows. An exception at any step ends the pass and leaves later columns with their earlier
        // values. An empty eu list does this at the first average, because the mean of no values
        // is NaN and BigDecimal rejects it.
        try {
            // Averages are rounded half up to two places, so 1.6666… becomes "1.67"; max and min
            // keep the raw string.
            data.data.eu.computeStats(
                { it.a ?: "0.0" },
                { max ->
                    euMaxOdd.a = max
                },
                { min ->
                    euMinOdd.a = min
                },
                { average ->
                    euAverageOdd.a = BigDecimal(average).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble().toString()
                }
            )

            data.data.eu.computeStats(
                { it.b ?: "0.0" },
                { max ->
                    euMaxOdd.b = max
                },
                { min ->
                    euMinOdd.b = min
                },
                { average ->
                    euAverageOdd.b = BigDecimal(average).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble().toString()
                }
            )

            data.data.eu.computeStats(
                { it.c ?: "0.0" },
                { max ->
                    euMaxOdd.c = max
                },
                { min ->
                    euMinOdd.c = min
                },
                { average ->
                    euAverageOdd.c = BigDecimal(average).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble().toString()
                }
            )

            // For d, e and f, the new value is first compared with the stored a, b or c of the
            // same summary row, the same pairing the row colours use, and the sign goes to
            // setChangeStatusD, E or F. The null check skips this on the first pass, while d is
            // still unset.
            data.data.eu.computeStats(
                { it.d ?: "0.0" },
                { max ->
                    if (euMaxOdd.d != null) {
                        euMaxOdd.setChangeStatusD(max.compareOddValues(euMaxOdd.a))
                    }
                    euMaxOdd.d = max
                },
                { min ->
                    if (euMinOdd.d != null) {
                        euMinOdd.setChangeStatusD(min.compareOddValues(euMinOdd.a))
                    }
                    euMinOdd.d = min
                },
                { average ->
                    if (euAverageOdd.d != null) {
                        // The unrounded average, such as "1.6666666666666667", is compared here,
                        // not the two-place string stored below.
                        euAverageOdd.setChangeStatusD(average.toString().compareOddValues(euAverageOdd.a))
                    }
                    euAverageOdd.d = BigDecimal(average).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble().toString()
                }
            )

            data.data.eu.computeStats(
                { it.e ?: "0.0" },
                { max ->
                    if (euMaxOdd.e != null) {
                        euMaxOdd.setChangeStatusE(max.compareOddValues(euMaxOdd.b))
                    }
                    euMaxOdd.e = max
                },
                { min ->
                    if (euMinOdd.e != null) {
                        euMinOdd.setChangeStatusE(min.compareOddValues(euMinOdd.b))
                    }
                    euMinOdd.e = min
                },
                { average ->
                    if (euAverageOdd.e != null) {
                        euAverageOdd.setChangeStatusE(average.toString().compareOddValues(euAverageOdd.b))
                    }
                    euAverageOdd.e = BigDecimal(average).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble().toString()
                }
            )

            data.data.eu.computeStats(
                { it.f ?: "0.0" },
                { max ->
                    if (euMaxOdd.f != null) {
                        euMaxOdd.setChangeStatusF(max.compareOddValues(euMaxOdd.c))
                    }
                    euMaxOdd.f = max
                },
                { min ->
                    if (euMinOdd.f != null) {
                        euMinOdd.setChangeStatusF(min.compareOddValues(euMinOdd.c))
                    }
                    euMinOdd.f = min
                },
                { average ->
                    if (euAverageOdd.f != null) {
                        euAverageOdd.setChangeStatusF(average.toString().compareOddValues(euAverageOdd.c))
                    }
                    euAverageOdd.f = BigDecimal(average).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble().toString()
                }
            )
        } catch (e: Exception) {
        }

    }

    /**
     * Compares numerically when both strings parse as doubles, so "1.9" against "1.85" gives 1. If
     * either fails to parse, it falls back to plain string order, so "封" against "1.85" is ordered
     * by characters.
     */
    private fun String.compareOddValues(formerValue: String): Int {
        return try {
            this.toDouble().compareTo(formerValue.toDouble())
        } catch (e: Exception) {
            this.compareTo(formerValue)
        }
    }

    /** Compares a row's odd with its former value as compareOddValues does; a missing value compares equal. */
    private fun compareOdds(value: String?, formerValue: String?): Int =
        if (value == null || formerValue == null) 0 else value.compareOddValues(formerValue)

    /**
     * 按数值求最大值、最小值（忽略空值和"封"）和平均值，无法解析的值按 0.0 计
     */
    private fun List<BallOddSData>.computeStats(
        selector: (BallOddSData) -> String?,
        maxOdd: (String) -> Unit,
        minOdd: (String) -> Unit,
        average: (Double) -> Unit
    ) {
        // Takes one column from every row, nulls included, so all three statistics work from the
        // same values.
        map {
            selector(it)
        }.run {
            // Max counts null and unparsable values, such as "封", as 0.0 but reports the original
            // string. For "2.0", "封", "3.0" it gives "3.0", and the first of equal maxima wins.
            maxByOrNull { n ->
                if (n != null) {
                    try {
                        n.toDouble()
                    } catch (e: Exception) {
                        0.0
                    }
                } else {
                    0.0
                }
            }?.let { maxValue ->
                maxOdd(maxValue)

            }
            // Min first drops null, empty and "封" values, so the same example gives "2.0". Other
            // unparsable strings still count as 0.0, and if nothing is left minOdd isn't called.
            filter { n -> !TextUtils.isEmpty(n) && n != "封" }
                .minByOrNull { n ->
                    if (n != null) {
                        try {
                            n.toDouble()
                        } catch (e: Exception) {
                            0.0
                        }
                    } else {
                        0.0
                    }
                }
                ?.let { minValue ->
                    minOdd(minValue)
                }


            // The average divides by every row, with null and unparsable values adding 0.0. So
            // "2.0", "封", "3.0" averages to 1.666…, not 2.5.
            average(map {
                var d = 0.0
                try {
                    d = it!!.toDouble()
                } catch (e: Exception) {
                }
                d
            }.average())
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun onOddsChanged(event: OddsEvent) {
        try {
            if (event.oddData == null) return
            // Nothing is stored before setData, so pushes that arrive earlier are dropped.
            val data = this.oddsData?.data ?: return

            event.oddData?.eu?.let { mergeOdds(it, data.eu) }
            event.oddData?.bs?.let { mergeOdds(it, data.bs) }
            event.oddData?.asia?.let { mergeOdds(it, data.asia) }
            // The merges edit objects that _list also holds, so a notify is enough to show them on
            // the current tab.
            adapter.notifyDataSetChanged()
            this.oddsData?.let {
                parseOdds(it)
                // Redrawn whichever tab shows, so the eu rows are current when that tab is chosen.
                headerView.findViewById<ItemOddHeadView>(R.id.maxOddHead)
                    .setOddData(euMaxOdd, tournamentType)
                headerView.findViewById<ItemOddHeadView>(R.id.minOddHead)
                    .setOddData(euMinOdd, tournamentType)
                headerView.findViewById<ItemOddHeadView>(R.id.averageOddHead)
                    .setOddData(euAverageOdd, tournamentType)
            }
        } catch (e: Exception) {
        }

    }

    /**
     * setData passes tournamentType to the header rows, so calling this first lets them receive it
     * on the first draw.
     */
    fun setTournament(tournamentType: String?, tournamentId: String?) {
        this.tournamentType = tournamentType
        this.tournamentId = tournamentId
        // The type is known only from here on, so its tab labels are set here.
        if (tournamentType == "2") {
            (findCachedView(R.id.tvAsia) as TextView).text = "让球"
            (findCachedView(R.id.tvEu) as TextView).text = "欧指"
            (findCachedView(R.id.tvBs) as TextView).text = "大小"
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: OddsData) {
        // Replaces all stored data, recomputes the eu statistics and loads the asia rows into the
        // table.
        oddsData = data
        _list.clear()
        adapter.notifyDataSetChanged()
        // Statistics are computed before the summary objects are handed to the header rows below.
        parseOdds(data)
        data.data.asia?.let {
            _list.addAll(it)
        }
        adapter.notifyDataSetChanged()
        headerView.findViewById<ItemOddHeadView>(R.id.maxOddHead)
            .setOddData(euMaxOdd, tournamentType)
        headerView.findViewById<ItemOddHeadView>(R.id.minOddHead)
            .setOddData(euMinOdd, tournamentType)
        headerView.findViewById<ItemOddHeadView>(R.id.averageOddHead)
            .setOddData(euAverageOdd, tournamentType)
        if (_list.isEmpty()) {
            findCachedView(R.id.emptyView).visibility = View.VISIBLE
        } else {
            findCachedView(R.id.emptyView).visibility = View.GONE
        }
        // The content and the header are made visible here, once data has arrived.
        findCachedView(R.id.clContent).visibility = View.VISIBLE
        headerView.visibility = View.VISIBLE
    }

    /**
     * 查找或缓存 View
     */
    private fun findCachedView(resId: Int): View {
        // Looks up each id once in this view's hierarchy and reuses the result; the non-null
        // assertion throws if the id is absent.
        return viewCache.getOrPut(resId) {
            findViewById<View>(resId)!!
        }
    }

}
