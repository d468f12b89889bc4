/*
 * Shows odds rows for one match in a RecyclerView, with a title strip choosing which slice of the
 * rows is visible and per-company details loaded on demand. setData stores the full list, rebuilds
 * the tabs from the distinct round numbers and calls filterAndRefresh, which copies the matching
 * rows into items, the list the Adapter binds. The shared selectedIndex drives three things: which
 * rows pass the filter, whether the handicap columns are filled, and the type parameter
 * loadOddsFor sends. setQueryParams must run before any load so the request carries gameType and
 * tournamentId, while applyLiveScores patches rows of dataList in place and redraws only those
 * currently shown.
 */
package com.ixnelin.moment.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.ixnelin.moment.entity.GameIndexDetailBean
import com.ixnelin.moment.entity.OddsCompanyDetailsData
import com.ixnelin.moment.net.OkClientHelper
import com.ixnelin.moment.R
import com.ixnelin.moment.net.RequestCallback
import com.ixnelin.moment.listener.OnOddIndexClickListener
import app.ui.adapter.BaseViewHolder
import app.ui.adapter.CommonAdapter

class GameOddView @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null) : MultipleLayout(context, attrs) {
    /**
     * Rows currently displayed: a filtered subset of dataList holding the same object references,
     * so an edit to a dataList row is also seen here.
     */
    private val items by lazy { mutableListOf<GameIndexDetailBean>() }
    private val adapter : Adapter

    /**
     * Tab index: 0 and 1 are the two whole-game tabs, and 2 or above stands for round
     * selectedIndex - 1.
     */
    var selectedIndex = 0
    var tournamentId : String?=null
    var gameType : String?=null
    /**
     * Set by an item click and handed to the details view after the next successful load.
     */
    var companyName : String?=null

    /**
     * Reads selectedIndex and parseDouble from the owning view, so each bind reflects the view's
     * state at the moment it runs.
     */
    class Adapter (
        private val colorContext : Context,
        private val view : GameOddView,
        layoutResId: Int,
        dataList: MutableList<GameIndexDetailBean>,
    ) : CommonAdapter<GameIndexDetailBean>(colorContext, layoutResId, dataList) {
        @SuppressLint("SetTextI18n")
        override fun convert(holder: BaseViewHolder?, item: GameIndexDetailBean) {
            val nowScore = holder?.getTextView(R.id.tvNowScore)
            val nowSmallScore = holder?.getTextView(R.id.tvNowSmallScore)
            // Striping reads the row position from the item view's tag. With no tag every row
            // falls back to 0 and gets the white background.
            val position = holder?.itemView?.tag as Int? ?: 0
            holder?.itemView?.setBackgroundColor(if (position % 2 == 0) Color.WHITE else Color.parseColor("#F3F3F5"))
            holder?.getTextView(R.id.tvCompanyName)?.text = item.company_name ?: item.company
            holder?.getTextView(R.id.tvInitScore)?.text = item.init_score ?: ""
            holder?.getTextView(R.id.tvInitSmallScore)?.text = item.init_small_score ?: ""
            nowScore?.text = item.now_score ?: ""
            nowSmallScore?.text = item.now_small_score ?: ""

            // The current value is compared with the initial one to pick the color. Null or
            // unparsable strings count as 0.0, so "1.8" against a missing initial value shows as a
            // rise.
            if (view.parseDouble(item.now_score) > view.parseDouble(item.init_score)) {
                nowScore?.setTextColor(ContextCompat.getColor(colorContext, R.color.oddRise))
            } else if (view.parseDouble(item.now_score) == view.parseDouble(item.init_score)) {
                nowScore?.setTextColor(ContextCompat.getColor(colorContext, R.color.oddEqual))
            } else {
                nowScore?.setTextColor(ContextCompat.getColor(colorContext, R.color.oddFall))
            }

            // Handicap columns are filled only on tab 1. On other tabs they are cleared because a
            // recycled holder may still carry text from an earlier bind.
            if(view.selectedIndex == 1){
                val initHandicap = holder?.getTextView(R.id.tvInitHandicap)
                initHandicap?.text = item.init_handicap
                val nowHandicap = holder?.getTextView(R.id.tvNowHandicap)
                nowHandicap?.text = item.now_handicap
            }else{
                val initHandicap = holder?.getTextView(R.id.tvInitHandicap)
                initHandicap?.text = ""
                val nowHandicap = holder?.getTextView(R.id.tvNowHandicap)
                nowHandicap?.text = ""
            }

            if (view.parseDouble(item.now_small_score) > view.parseDouble(item.init_small_score)) {
                nowSmallScore?.setTextColor(ContextCompat.getColor(colorContext, R.color.oddRise))
            } else if (view.parseDouble(item.now_small_score) == view.parseDouble(item.init_small_score)) {
                nowSmallScore?.setTextColor(ContextCompat.getColor(colorContext, R.color.oddEqual))
            } else {
                nowSmallScore?.setTextColor(ContextCompat.getColor(colorContext, R.color.oddFall))
            }
        }
    }

    /**
     * Full unfiltered rows from setData. While this is null, applyLiveScores does nothing.
     */
    var dataList : List<GameIndexDetailBean>? = null
    init {
        LayoutInflater.from(context).inflate(R.layout.view_game_odd, this)
        adapter = Adapter(context, this,  R.layout.item_game_odd, items)
        findViewById<RecyclerView>(R.id.rvGameOdd).adapter = adapter
        // Switching tabs refilters at once. Only while the details panel is visible is it also
        // reloaded for the new tab.
        findViewById<OddsTitleView>(R.id.oddsTitleView).setOnOddIndexClickListener(object : OnOddIndexClickListener{
            override fun onOddIndexClick(index: Int) {
                selectedIndex = index
                filterAndRefresh()
                if(findViewById<OddCompanyDetailsView>(R.id.oddCompanyDetailsView).visibility == View.VISIBLE){
                    // Tab-to-type mapping: 0 -> "0", 1 -> "-1", n >= 2 -> n - 1, so tab 3 asks for
                    // type "2". The item click below uses the same mapping.
                    loadOddsFor(
                        if(selectedIndex == 0){
                            "0"
                        }else if(selectedIndex == 1){
                            "-1"
                        }else{
                            "${selectedIndex - 1}"
                        }
                    )
                }
            }
        })

        // i indexes items, not dataList, so the name comes from the row as filtered on screen.
        adapter.setOnItemClickListener { view, i ->
            companyName = items[i].company_name ?: items[i].company
            loadOddsFor(
                if(selectedIndex == 0){ "0" }
                else if(selectedIndex == 1){ "-1" }
                else{ "${selectedIndex - 1}" }
            )
        }
    }

    /**
     * Needs setQueryParams to have run and a context that is an Activity. gameType "10", "9" and
     * "8" each choose their own endpoint; any other value, null included, uses the last one.
     */
    fun loadOddsFor(type : String?){
        showLoading()
        val activity = context as Activity

        OkClientHelper.request(
            activity,
            "${ when(gameType){
                "10" -> {
                    "dota2_odds_list"
                }
                "9" -> {
                    "kog_odds_list"
                }
                "8" -> {
                    "lol_odds_list"
                }
                else -> {
                    "csgo_odds_list"
                }
            } }?tournament_id=$tournamentId&type=$type",
            OddsCompanyDetailsData::class.java, object : RequestCallback {
                override fun onError(e: Any?) {
                    hideLoading()
                    Toast.makeText(context, "数据请求异常", Toast.LENGTH_SHORT).show()
                }

                override fun onSuccess(t: Any?) {
                    val data = t as OddsCompanyDetailsData
                    // Only code 200 updates the details view. It receives selectedIndex - 1 (tab 0
                    // gives -1, tab 1 gives 0) and the company picked last. Other codes show the
                    // server's message instead.
                    if (data.code == 200) {
                        findViewById<OddCompanyDetailsView>(R.id.oddCompanyDetailsView).updateData(selectedIndex - 1, data, companyName)
                    } else {
                        Toast.makeText(context, data.msg, Toast.LENGTH_SHORT).show()
                    }

                    // Loading is hidden for both success and error codes, and also in onError.
                    hideLoading()
                }
            }
        )
    }

    /**
     * Produces one label per round from a fixed nine-entry word table. For count above nine,
     * entries at index 9 and up get an empty word between the fixed prefix and suffix. A count of
     * 0 returns an empty array.
     */
    fun buildRoundTitles(count : Int) : Array<String>{
        val roundTitles = Array(count){ "" }
        for(i in 0 until count){
            roundTitles[i] ="第${
                when(i){
                    0-> "一"
                    1-> "二"
                    2-> "三"
                    3-> "四"
                    4-> "五"
                    5-> "六"
                    6-> "七"
                    7-> "八"
                    8-> "九"
                    else -> ""
                }
            }局"
        }

        return roundTitles
    }

    /**
     * Null, blank or non-numeric input yields 0.0 instead of throwing, so the adapter can compare
     * any two values.
     */
    fun parseDouble(v : String?) : Double{
        return try {
            v?.toDouble() ?: 0.0
        }catch (e : Exception){
            0.0
        }
    }

    fun updateTitles(){
        val roundCount = if (dataList != null) {
            // Counts distinct non-zero game_count values: [0, 1, 1, 2] gives 2 round tabs after
            // the two fixed ones. Tab i filters game_count == i - 1, so the titles line up only
            // when rounds are numbered 1 to n.
            dataList!!.map { it.game_count }.filter { it != 0 }.distinct().size
        } else { 0 }
        findViewById<OddsTitleView>(R.id.oddsTitleView).setTitles(listOf("全局胜负", "全局让分") + buildRoundTitles(roundCount))
    }

    fun applyLiveScores(input: String?) {
        if(dataList == null){return}
        try {
            input ?: return
            // A live entry matches a stored row when company_id and type are equal and its cover
            // equals the row's game_count. Only the first match is updated.
            val lives = JSON.parseArray(input, GameIndexDetailBean::class.java)
            for(live in lives){
                val target = dataList?.firstOrNull { it.company_id == live.company_id && it.type == live.type && live.cover == it.game_count }
                if(target != null){
                    target.now_score = live.score
                    target.now_small_score = live.small_score
                    target.now_handicap = live.handicap
                    // Rows filtered out of the current tab are updated in dataList but not
                    // redrawn. They show the new values after the next filterAndRefresh.
                    if(items.contains(target)){
                        adapter.notifyItemChanged(items.indexOf(target))
                    }
                }
            }
        }catch (e : Exception){

        }
    }

    fun setQueryParams(gameType : String?, tournamentId : String?){
        this.tournamentId = tournamentId
        this.gameType = gameType
    }

    @SuppressLint("NotifyDataSetChanged")
    fun filterAndRefresh(){
        // items is cleared and refilled in place because the adapter holds this same list
        // instance.
        items.clear()
        adapter.notifyDataSetChanged()
        // Tab 0 keeps whole-game rows (game_count 0) of type "101", and tab 1 keeps those of type
        // "102". Tab n >= 2 keeps type "1001" rows of round n - 1.
        dataList?.let { dataList ->
            items.addAll(dataList.filter { b ->
                when (selectedIndex) {
                    0 -> {
                        b.game_count == 0 && b.type == "101"
                    }

                    1 -> {
                        b.game_count == 0 && b.type == "102"
                    }

                    else -> {
                        b.game_count == (selectedIndex - 1) && b.type == "1001"
                    }
                }
            })
        }

        adapter.notifyDataSetChanged()

        // The empty view is toggled on every refresh, including when dataList is null and nothing
        // was added.
        if(items.isEmpty()){
            findViewById<View>(R.id.emptyView).visibility = View.VISIBLE
        }else{
            findViewById<View>(R.id.emptyView).visibility = View.GONE
        }
    }

    /**
     * A null list is stored but then returns early, so the titles and rows shown stay as they
     * were.
     */
    fun setData(dataList : List<GameIndexDetailBean>?){
        this.dataList = dataList
        dataList ?: return
        updateTitles()
        filterAndRefresh()
    }
}
