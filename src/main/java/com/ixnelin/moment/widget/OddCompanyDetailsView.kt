/*
 * Panel listing odds companies as titles above the change history of the selected company.
 * updateData fills both lists, marks the chosen title and makes the panel visible. Tapping a title
 * switches selectedTitle and swaps the detail rows, and the close text hides the panel. Each
 * adapter reads selectedIndex and selectedTitle through its owner reference while binding, so both
 * must be set before the adapters are notified.
 */
package com.ixnelin.moment.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixnelin.moment.R
import app.ui.adapter.BaseViewHolder
import app.ui.adapter.CommonAdapter
import com.ixnelin.moment.entity.GameIndexDetailBean
import com.ixnelin.moment.entity.OddsCompanyDetailsData
import app.util.TimeFormatter

@SuppressLint("NotifyDataSetChanged")
class OddCompanyDetailsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
): ConstraintLayout(context, attrs) {
    /**
     * 盘口选中的位置
     */
    var selectedIndex = -1
    /**
     * vs选中的标题
     */
    var selectedTitle: String? = null

    init {
        setBackgroundColor(Color.WHITE)
        LayoutInflater.from(context).inflate(R.layout.layout_odd_company_details, this)
    }

    private val detailData:ArrayList<GameIndexDetailBean> by lazy {
        arrayListOf()
    }
    /**
     * Both adapters are created after the first init has inflated the layout. They are bound to
     * their RecyclerViews in the second init.
     */
    private val detailAdapter = OddCompanyDetailAdapter(context, this,R.layout.item_odd_company_detail, detailData)

    private val companyData : ArrayList<OddsCompanyDetailsData.OddsCompanyTitleBean> by lazy {
        arrayListOf()
    }
    private val titleAdapter = OddCompanyTitleAdapter(context,
        this, R.layout.item_odd_company_title, companyData)

    class OddCompanyDetailAdapter(
        private val adapterContext: Context,
        private val owner: OddCompanyDetailsView,
        layout:Int, list: ArrayList<GameIndexDetailBean>
    ): CommonAdapter<GameIndexDetailBean>(adapterContext, layout, list) {
        override fun convert(helper: BaseViewHolder, bean: GameIndexDetailBean?) {
            // A missing change_time is formatted as 0.
            helper.getTextView(R.id.tvChangeTime).text =
                TimeFormatter.formatTime(bean?.change_time ?: 0)
            helper.getTextView(R.id.tvScore).text = bean?.score
            // Handicap shows only when selectedIndex is 0. INVISIBLE, unlike GONE, keeps its
            // space, so the other columns stay in place.
            helper.getTextView(R.id.tvHandicap).visibility =
                if (owner.selectedIndex == 0) View.VISIBLE else View.INVISIBLE
            helper.getTextView(R.id.tvHandicap).text = bean?.handicap
            helper.getTextView(R.id.tvSmallScore).text = bean?.small_score

            // The row tag must hold an Int, or this cast throws. Even tags get odd_row_even_bg and
            // odd tags get white, so tags 0 and 2 are shaded and 1 is white.
            val index = helper.itemView.tag as Int
            helper.itemView.setBackgroundColor(
                if (index % 2 == 0) ContextCompat.getColor(adapterContext,
                    R.color.odd_row_even_bg) else Color.WHITE)
        }

    }

    class OddCompanyTitleAdapter(
        private val adapterContext: Context,
        private val owner: OddCompanyDetailsView,
        layout:Int, list: ArrayList<OddsCompanyDetailsData.OddsCompanyTitleBean>
    ): CommonAdapter<OddsCompanyDetailsData.OddsCompanyTitleBean>(adapterContext, layout, list) {
        override fun convert(helper: BaseViewHolder, bean: OddsCompanyDetailsData.OddsCompanyTitleBean?) {
            helper.getTextView(R.id.tvCompanyTitle).apply {
                text = bean?.title
                // The selected title gets white text and the selected background. Others get the
                // normal color and background 0, which clears a background left from reuse.
                setTextColor(
                    if (bean?.title == owner.selectedTitle) Color.WHITE else
                        ContextCompat.getColor(adapterContext, R.color.odd_company_title_text))
            }
            helper.itemView.setBackgroundResource(
                if (bean?.title == owner.selectedTitle) R.mipmap.bg_company_title_selected else 0)

        }

    }

    init {
        findViewById<RecyclerView>(R.id.rvOddDetail).adapter = detailAdapter
        findViewById<RecyclerView>(R.id.rvOddCompany).adapter = titleAdapter
        titleAdapter.setOnItemClickListener { _, position ->
            selectedTitle = companyData[position].title
            titleAdapter.notifyDataSetChanged()
            detailData.clear()
            detailData.addAll(companyData[position].data)
            detailAdapter.notifyDataSetChanged()
        }
        findViewById<TextView>(R.id.tvClose).setOnClickListener {
            visibility = View.GONE
        }
    }

    fun updateData(index: Int, data: OddsCompanyDetailsData?, title: String?) {
        this.selectedIndex = index
        detailData.clear()
        selectedTitle = title
        companyData.clear()
        data?.company?.let { companyData.addAll(it) }
        titleAdapter.notifyDataSetChanged()
        // Detail rows come from the first company whose title equals title. With no match, or with
        // null data, they stay empty.
        val selectData = data?.company?.firstOrNull {
            it.title == title
        }
        selectData?.let {
            detailData.addAll(it.data)
        }
        detailAdapter.notifyDataSetChanged()
        visibility = View.VISIBLE
        // With no companies the multipleLayout shows its empty state; otherwise it shows its
        // content.
        if (companyData.isEmpty()) {
            findViewById<MultipleLayout>(R.id.multipleLayout)?.showEmpty()
        } else {
            findViewById<MultipleLayout>(R.id.multipleLayout)?.showContent()
        }
    }

}
