/*
 * Shows the home tab: a two-column grid of live or replay items under a header that holds a banner
 * carousel and a horizontally snapping strip of matches. initView sets the grid's layout manager
 * and inflates the header, initData builds the three adapters over the shared lists and fills them
 * from the cached JSON copy of the last accepted reply, and initListener wires refresh, clicks and
 * search. initListener reads the lateinit adapters, so initData must have run first. loadData
 * fetches fresh data and hands it to bindRecommendData, and needRefresh, set by onTabSelected,
 * decides whether onResume fetches again.
 */
package com.ixnelin.moment.module.home

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.ixnelin.moment.entity.LiveInfoBean
import com.ixnelin.moment.entity.RecommendHotLiveData
import com.ixnelin.moment.entity.live.TVUser
import com.ixnelin.moment.module.live.LiveActivity
import com.ixnelin.moment.net.OkClientHelper
import com.github.rubensousa.gravitysnaphelper.GravitySnapRecyclerView
import com.moment.app.R
import app.ui.BaseFragment
import com.moment.app.base.adapter.BaseBannerAdapter
import app.ui.adapter.BaseViewHolder
import app.ui.adapter.CommonAdapter
import com.ixnelin.moment.net.RequestCallback
import com.moment.app.listener.OnTabSelectedListener
import com.ixnelin.moment.util.DensityUtils
import app.util.SpUtils
import com.ixnelin.moment.utils.TimeUtils
import com.yhao.floatwindow.FloatWindow
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import kotlinx.android.synthetic.main.fragment_home.*
import org.jetbrains.anko.startActivity

class HomeFragment : BaseFragment(), OnTabSelectedListener {
    /**
     * Backs the grid adapter; bindRecommendData clears and refills it in place, so the adapter
     * keeps the same list object and only needs a notify.
     */
    private val _list by lazy { mutableListOf<LiveInfoBean>() }
    /**
     * Backs the horizontal match strip in the header, refilled in place like _list.
     */
    private val snapData by lazy { mutableListOf<LiveInfoBean>() }
    /**
     * Backs the banner adapter created in initData, refilled in place on each bound reply.
     */
    private val bannerData by lazy { mutableListOf<LiveInfoBean>() }
    /**
     * Starts true, so the first onResume fetches; after that it holds whether the last selected
     * tab position was 4.
     */
    private var needRefresh = true
    /**
     * Inflated in initView and given to the grid adapter as its header; the banner, rv_hor and
     * ll_hor are looked up inside it.
     */
    private lateinit var headview: View

    private lateinit var adapter: CommonAdapter<LiveInfoBean>
    private lateinit var snapAdapter: CommonAdapter<LiveInfoBean>

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    /**
     * Requests "new_indexs" and routes the reply to bindRecommendData; every entry point passes 0
     * for timestamp.
     */
    fun loadData(timestamp: Int) {
        OkClientHelper.request(activity, "new_indexs", RecommendHotLiveData::class.java,
            object : RequestCallback {
                override fun onError(error: Any?) {
                    swipe_refresh?.isRefreshing = false
                    // The error screen appears only when the grid has nothing, so items already
                    // bound from the cache or an earlier load stay visible after a failed request.
                    if (_list.isEmpty()) {
                        trans_layout?.showError()
                    }
                }

                // The callback data is cast to RecommendHotLiveData, so a reply of another type
                // throws here.
                override fun onSuccess(data: Any?) {
                    trans_layout.showContent()
                    swipe_refresh.isRefreshing = false
                    // Only a reply that is bound (code 200) replaces the cached feed.
                    if ((data as RecommendHotLiveData).code == 200) {
                        SpUtils.put(context, "home_cached_data", JSON.toJSONString(data))
                    }
                    // Called for any code; bindRecommendData itself ignores replies whose code is
                    // not 200, so such a reply leaves the lists as they were.
                    bindRecommendData(data)
                }
            })
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun bindRecommendData(data: RecommendHotLiveData?) {
        if (data == null) return
        if (data.code == 200) {
            data.data?.let {
                this@HomeFragment._list.clear()
                if (!it.recommend.isNullOrEmpty()) {
                    this@HomeFragment._list.addAll(it.recommend)
                }
                adapter.notifyDataSetChanged()

                bannerData.clear()
                bannerData.addAll(it.banner)
                // The banner's adapter is the one built in initData over bannerData, so notifying
                // it redraws the refilled list.
                headview.findViewById<Banner<*, *>>(R.id.banner).adapter.notifyDataSetChanged()

                this@HomeFragment.snapData.clear()
                if (!it.hot_matches.isNullOrEmpty()) {
                    this@HomeFragment.snapData.addAll(it.hot_matches)
                }
                snapAdapter.notifyDataSetChanged()
            }
            // Example: a reply whose hot_matches is null or empty leaves snapData empty, so both
            // rv_hor and its ll_hor row are hidden rather than showing an empty strip.
            if (snapData.isEmpty()) {
                headview.findViewById<GravitySnapRecyclerView>(R.id.rv_hor).visibility = View.GONE
                headview.findViewById<LinearLayout>(R.id.ll_hor).visibility = View.GONE
            } else {
                headview.findViewById<GravitySnapRecyclerView>(R.id.rv_hor).visibility =
                    View.VISIBLE
                headview.findViewById<LinearLayout>(R.id.ll_hor).visibility = View.VISIBLE
            }
        }
    }

    override fun initData() {
        headview.findViewById<Banner<LiveInfoBean, BaseBannerAdapter<LiveInfoBean>>>(R.id.banner)
            .setBannerGalleryMZ(0, 1f).addBannerLifecycleObserver(this)
            .setAdapter(object : BaseBannerAdapter<LiveInfoBean>(bannerData) {
                override fun onBindView(
                    holder: BaseViewHolder?,
                    data: LiveInfoBean?,
                    position: Int,
                    size: Int
                ) {
                    Glide.with(requireContext()).load(data?.cover)
                        .apply(RequestOptions().placeholder(R.drawable.ic_banner_placeholder))
                        .into(holder!!.findImageView(R.id.img_banner))
                    // For items with video_type 0 and ad_type 0 the caption reads "league home vs
                    // away", using league_name unless it is null, then league_name_zh, and
                    // home_name_zh or away_name_zh before home_team_zh or away_team_zh; other
                    // items show the title.
                    holder.findTextView(R.id.tv_desc).text =
                        if (data?.video_type == 0 && data.ad_type == 0) {
                            "${(data.league_name ?: data.league_name_zh)} ${
                                data.home_name_zh ?: data.home_team_zh
                            } vs ${data.away_name_zh ?: data.away_team_zh}"
                        } else {
                            data?.title
                        }
                }
            }).setOnBannerListener { data, position ->
                // Close the floating player before opening another page
                if (FloatWindow.get("float_window_video") != null) {
                    FloatWindow.destroy("float_window_video")
                }
                // jump_type 2 opens url with ACTION_VIEW and drops any exception, such as no app
                // handling the Uri; jump_type 1 opens LiveActivity with only member_id. Otherwise
                // only ad_type 0 items act: video_type 0 opens LiveActivity, any other value opens
                // ReplayActivity with video_url.
                if (data.jump_type == 2) {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(data.url)))
                    } catch (e: Exception) {
                    }
                } else if (data.jump_type == 1) {
                    try {
                        requireActivity().startActivity<LiveActivity>(
                            "data" to TVUser().apply { member_id = data.member_id }
                        )
                    } catch (e: Exception) {
                    }
                } else if (data.ad_type == 0) {
                    if (data.video_type == 0) {
                        requireActivity().startActivity<LiveActivity>(
                            "id" to data.tournament_id,
                            "data" to TVUser().apply {
                                member_id = data.member_id
                                url = data.url
                            },
                            "state" to data.state,
                            "type" to data.type
                        )
                    } else {
                        // The grid's items, not the banner's, are appended to shareElementList()
                        // before ReplayActivity starts.
                        shareElementList().addAll(_list)
                        requireActivity().startActivity<ReplayActivity>(
                            "url" to data.video_url, "id" to data.id
                        )
                    }
                }
            }.setIndicator(RectangleIndicator(requireContext())).setIndicatorGravity(2)
            .setIndicatorSelectedColor(Color.parseColor("#FF7A1D"))

        // The grid adapter receives headview as its header; getSpanSize below asks it which
        // positions are the header.
        adapter =
            object : CommonAdapter<LiveInfoBean>(activity, R.layout.view_item_live, _list, headview) {
                @SuppressLint("SetTextI18n")
                override fun convert(holder: BaseViewHolder?, data: LiveInfoBean?) {
                    // Margins alternate by the tag set on the item view: tag 3 gets 8dp at the
                    // start and 12dp at the end, tag 4 gets 12dp at the start and 8dp at the end.
                    val index = holder!!.itemView.tag as Int
                    val params = holder.findViewById<View>(R.id.ll_desc)
                        .layoutParams as LinearLayout.LayoutParams
                    if (index % 2 == 1) {
                        params.marginStart = DensityUtils.dp2px(activity!!, 8f).toInt()
                        params.marginEnd = DensityUtils.dp2px(activity!!, 12f).toInt()
                    } else {
                        params.marginEnd = DensityUtils.dp2px(activity!!, 8f).toInt()
                        params.marginStart = DensityUtils.dp2px(activity!!, 12f).toInt()
                    }
                    // view_anchor and img_live are hidden for every item, and img_state is hidden
                    // in both branches below.
                    holder.findViewById<View>(R.id.view_anchor).visibility = View.GONE
                    holder.findViewById<View>(R.id.ll_desc).layoutParams = params
                    Glide.with(context).load(data?.cover).into(holder.findImageView(R.id.img_poster))
                    Glide.with(requireContext()).asBitmap().load(data?.face)
                        .apply(RequestOptions().placeholder(R.mipmap.ic_placeholder_user))
                        .transform(CircleCrop())
                        .into(holder.findImageView(R.id.img_avatar))
                    // video_type 0 prefers username and falls back to nickname when username is
                    // null or empty; other types prefer nickname and fall back to username.
                    holder.findTextView(R.id.tv_nick).text = if (data?.video_type == 0) {
                        data.username?.let { if (it.isEmpty()) data.nickname else it } ?: data.nickname
                    } else {
                        data?.nickname?.let { if (it.isEmpty()) data.username else it } ?: data?.username
                    }
                    holder.findViewById<View>(R.id.img_live).visibility = View.GONE
                    // video_type 0 items show a formatted viewer count (an empty string when
                    // viewer is null), a "league home VS away" title and the img_bg layer; other
                    // types show their title and hide the count and img_bg.
                    if (data?.video_type == 0) {
                        holder.findTextView(R.id.tv_watch).text =
                            DensityUtils.formatCount(data.viewer ?: "")
                        holder.findViewById<View>(R.id.img_state).visibility = View.GONE
                        holder.findTextView(R.id.tv_title).text =
                            data.league_name_zh + " " + data.home_team_zh + " VS " + data.away_team_zh
                        holder.findTextView(R.id.tv_watch).visibility = View.VISIBLE
                        holder.findViewById<View>(R.id.img_bg).visibility = View.VISIBLE
                    } else {
                        holder.findTextView(R.id.tv_title).text = data?.title
                        holder.findViewById<View>(R.id.img_state).visibility = View.GONE
                        holder.findTextView(R.id.tv_watch).visibility = View.GONE
                        holder.findViewById<View>(R.id.img_bg).visibility = View.GONE
                    }
                }
            }
        // The cast relies on initView having set a GridLayoutManager. The header spans both
        // columns, so every other position takes one of the two.
        val layoutManager = recyclerView.layoutManager as GridLayoutManager
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapter.isHeader(position)) 2 else 1
            }
        }
        recyclerView.adapter = adapter
        // Each strip card is 43% of the screen width with 2.8% spacing: on a 1080px screen that is
        // 464px wide and 30px apart.
        snapAdapter =
            object : CommonAdapter<LiveInfoBean>(activity, R.layout.view_item_match, snapData) {
                private val itemWidth =
                    (requireContext().resources.displayMetrics.widthPixels * 0.43).toInt()
                private val itemSpace =
                    (requireContext().resources.displayMetrics.widthPixels * 0.028).toInt()

                override fun convert(holder: BaseViewHolder?, item: LiveInfoBean?) {
                    val params = holder!!.itemView.layoutParams as RecyclerView.LayoutParams
                    val index = holder.itemView.tag as Int
                    // Every card gets a start margin, and only the card whose tag equals the last
                    // index gets an end margin too, so the final card has the same gap after it as
                    // before it.
                    if (index == snapData.size - 1) {
                        params.marginEnd = itemSpace
                    } else {
                        params.marginEnd = 0
                    }
                    params.marginStart = itemSpace
                    params.width = itemWidth
                    // video_type 0 items render as match cards; the time uses match_time_int, or
                    // start_time_int when that is 0, with line breaks in the formatted time turned
                    // into spaces.
                    if (item?.video_type == 0) {
                        holder.findTextView(R.id.tv_league).text = item.league_name_zh
                        holder.findTextView(R.id.tv_match).text =
                            TimeUtils.getScheduleTime(
                                if (item.match_time_int == 0) item.start_time_int else item.match_time_int
                            ).replace(
                                "\n",
                                " "
                            )
                        holder.findTextView(R.id.tv_team_a).text = item.home_team_zh
                        holder.findTextView(R.id.tv_team_b).text = item.away_team_zh
                        holder.findTextView(R.id.tv_team_a_score).text = item.home_score
                        holder.findTextView(R.id.tv_team_b_score).text = item.away_score
                        // The placeholder logo follows item.type: "1", "2", "8", "9", "10" and
                        // "11" each have their own image, and any other value gets the default.
                        Glide.with(requireContext()).load(item.home_logo).apply(
                            RequestOptions().placeholder(
                                when (item.type) {
                                    "1" -> R.mipmap.ic_team_logo_1
                                    "2" -> R.mipmap.ic_team_logo_2
                                    "8" -> R.mipmap.ic_team_logo_8
                                    "9" -> R.mipmap.ic_team_logo_9
                                    "10" -> R.mipmap.ic_team_logo_10
                                    "11" -> R.mipmap.ic_team_logo_11
                                    else -> R.mipmap.ic_team_logo_default
                                }
                            )
                        ).into(
                            holder.findImageView(
                                R.id.img_logo_a
                            )
                        )
                        Glide.with(requireContext()).load(item.away_logo).apply(
                            RequestOptions().placeholder(
                                when (item.type) {
                                    "1" -> R.mipmap.ic_team_logo_1
                                    "2" -> R.mipmap.ic_team_logo_2
                                    "8" -> R.mipmap.ic_team_logo_8
                                    "9" -> R.mipmap.ic_team_logo_9
                                    "10" -> R.mipmap.ic_team_logo_10
                                    "11" -> R.mipmap.ic_team_logo_11
                                    else -> R.mipmap.ic_team_logo_default
                                }
                            )
                        ).into(
                            holder.findImageView(
                                R.id.img_logo_b
                            )
                        )
                        holder.findViewById<View>(R.id.cl_banner).visibility = View.GONE
                    } else {
                        holder.findViewById<View>(R.id.cl_banner).visibility = View.VISIBLE
                        Glide.with(requireContext()).load(item!!.cover).into(holder.findImageView(R.id.img_logo_b))
                        holder.findTextView(R.id.tv_league).text = item.title
                        holder.findTextView(R.id.tv_match).text = ""
                    }
                }
            }
        // The strip shares headview with the banner, so it is shown or hidden by
        // bindRecommendData's visibility check.
        headview.findViewById<GravitySnapRecyclerView>(R.id.rv_hor).adapter = snapAdapter
        // Only code 200 replies are ever written to this key, and a parse failure is swallowed, so
        // a corrupt cache leaves the lists empty until loadData succeeds.
        try {
            val json = SpUtils.getString(context, "home_cached_data", null)
            if (json != null) {
                val data = JSON.parseObject(json, RecommendHotLiveData::class.java)
                bindRecommendData(data)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Example: moving from tab 0 to tab 4 while resumed finds needRefresh false and loads now,
     * then sets it true; moving on to tab 1 loads nothing and sets it false. Reselecting 4 while
     * it is already 4 does not load again.
     */
    override fun onTabSelected(position: Int) {
        if (position == 4 && !needRefresh) {
            if (isResumed) {
                loadData(timestamp = 0)
            }
        }
        needRefresh = position == 4
    }

    /**
     * Fetches on every resume while position 4 was the last selected tab, or before any tab was
     * selected.
     */
    override fun onResume() {
        super.onResume()
        if (needRefresh) {
            loadData(0)
        }
    }

    /**
     * Pull-to-refresh always reloads with timestamp 0.
     */
    override fun initListener() {
        swipe_refresh.setOnRefreshListener { loadData(0) }
        // The click position indexes _list directly. video_type 0 items open LiveActivity; other
        // items open ReplayActivity with url rather than the banner's video_url.
        adapter.setOnItemClickListener { _, position ->
            if (FloatWindow.get("float_window_video") != null) {
                FloatWindow.destroy("float_window_video")
            }
            if (_list[position].video_type == 0) {
                requireActivity().startActivity<LiveActivity>(
                    "id" to _list[position].tournament_id,
                    "data" to TVUser().apply {
                        member_id = _list[position].member_id
                        url = _list[position].url
                    },
                    "state" to _list[position].state,
                    "type" to _list[position].type
                )
            } else {
                shareElementList().addAll(_list)
                requireActivity().startActivity<ReplayActivity>(
                    "url" to _list[position].url,
                    "id" to _list[position].id
                )
            }
        }

        // Strip clicks always open LiveActivity, whatever the item's video_type.
        snapAdapter.setOnItemClickListener { _, position ->
            if (FloatWindow.get("float_window_video") != null) {
                FloatWindow.destroy("float_window_video")
            }
            requireActivity().startActivity<LiveActivity>(
                "id" to snapData[position].tournament_id,
                "data" to TVUser().apply {
                    member_id = snapData[position].member_id
                    url = snapData[position].url
                },
                "state" to snapData[position].state,
                "type" to snapData[position].type
            )
        }

        ll_search.setOnClickListener {
            requireActivity().startActivity<SearchMatchActivity>()
        }
    }

    /**
     * The header is inflated against recyclerView for its layout params but not attached; the grid
     * adapter places it as the first item.
     */
    override fun initView() {
        recyclerView.layoutManager =
            GridLayoutManager(activity, 2)
        headview = LayoutInflater.from(activity).inflate(
            R.layout.layout_home_head,
            recyclerView, false
        )
    }

}
