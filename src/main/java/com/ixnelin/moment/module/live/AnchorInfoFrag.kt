/*
 * Shows a live anchor's profile header above a list of that anchor's match schedule, both in one
 * RecyclerView whose adapter holds the header view. initHeadView must inflate the header before
 * initAdapter builds the adapter, and initAdapter then binds the header once. Details that arrive
 * later through setLiveDetails are rebound only once the header exists. Each bind fills in the
 * counts, avatar and name, clears the schedule rows and starts a new schedule request. Only the
 * reply to the request started last may add rows or update the header's empty marker, so a slow
 * earlier reply cannot add rows to a newer anchor's list.
 */
package com.ixnelin.moment.module.live

import android.annotation.SuppressLint
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.lib.R
import app.common.lib.base.AccountHelper
import app.ui.BaseFragment
import app.ui.adapter.BaseViewHolder
import app.ui.adapter.CommonAdapter
import com.ixnelin.moment.net.RequestCallback
import app.image.ImageUrls
import app.live.room.ListStateCallback
import app.common.lib.page.PageTemplate
import com.ixnelin.moment.util.DensityUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ixnelin.moment.core.App
import com.ixnelin.moment.entity.live.LiveDetailsData
import com.ixnelin.moment.entity.score.BallEntity
import com.ixnelin.moment.entity.score.BallScoreData
import com.ixnelin.moment.extension.isOreo
import com.ixnelin.moment.net.OkClientHelper
import com.ixnelin.moment.widget.CustomRoundImageView
import kotlin.random.Random

class AnchorInfoFrag : BaseFragment(), PageTemplate {
    /**
     * Last details passed in; while this is null, bindHeader does nothing and the header keeps its
     * old content.
     */
    private var liveDetails: LiveDetailsData.LiveDetailsBean? = null

    @SuppressLint("SetTextI18n")
    fun setLiveDetails(liveDetails: LiveDetailsData.LiveDetailsBean?) {
        this.liveDetails = liveDetails
        // Before initHeadView runs the details are only stored, and initAdapter binds them later.
        if (::headView.isInitialized) {
            bindHeader()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun bindHeader() {
        liveDetails?.let {
            val tvOnlineCount = headView.findViewById<TextView>(R.id.tv_online_count)
            // The viewer count goes through formatCount when present; an empty or null viewer
            // shows a random whole number from 0 to 9999 instead, and the label fills the second
            // slot of the same format string.
            tvOnlineCount.text = if (isOreo()) Html.fromHtml(
                String.format(
                    getString(R.string.string_live_anchor_info),
                    if (TextUtils.isEmpty(it.viewer)) (Random.nextDouble() * 10000).toInt() else DensityUtils.formatCount(
                        it.viewer
                    ), getString(R.string.los_anchor_ceremony)
                ), Html.FROM_HTML_MODE_LEGACY
            ) else Html.fromHtml(
                String.format(
                    getString(R.string.string_live_anchor_info),
                    if (TextUtils.isEmpty(it.viewer)) (Random.nextDouble() * 10000).toInt() else DensityUtils.formatCount(
                        it.viewer
                    ), getString(R.string.los_anchor_ceremony)
                )
            )
            // The fan figure is not read from the details: each bind draws a new number from 1000
            // to 8999 (nextInt(8000) gives 0..7999, plus 1000).
            headView.findViewById<TextView>(R.id.tv_fan_count).text = if (isOreo()) Html.fromHtml(
                String.format(
                    getString(R.string.string_live_anchor_info),
                    (Random.nextInt(8000) + 1000).toString(), getString(R.string.los_anchor_fan)
                ), Html.FROM_HTML_MODE_LEGACY
            ) else Html.fromHtml(
                String.format(
                    getString(R.string.string_live_anchor_info),
                    (Random.nextInt(8000) + 1000).toString(), getString(R.string.los_anchor_fan)
                )
            )
            // Shown only when the anchor's uid differs from the signed-in user's and the account
            // is not VIP; this same view is the click target wired in initListener.
            headView.findViewById<View>(R.id.cl_online_info).visibility =
                if (it.uid != App.userId && !AccountHelper.isVipUser()) View.VISIBLE else View.GONE
            val url = it.face
            // face is used when it is non-null and avatar otherwise, so an empty face string still
            // wins over avatar.
            Glide.with(requireContext()).asBitmap().load(ImageUrls.fullUrl(url ?: it.avatar)).apply(
                RequestOptions().placeholder(R.drawable.avatar_placeholder)
            ).into(headView.findViewById<CustomRoundImageView>(R.id.ctv_head))

            // Mobile numbers are shown with the middle four digits masked
            it.username?.let { name ->
                if (TextUtils.isEmpty(name)) {
                    headView.findViewById<TextView>(R.id.name).text = it.username
                } else {
                    // Matches 11 digits starting with 1 and then a digit from 3 to 9; for
                    // 13812345678, replaceRange(3, 7) swaps the four digits at indices 3 to 6,
                    // giving 138****5678.
                    if (name.length == 11 && name.matches("[1][3456789]\\d{9}".toRegex())) {
                        headView.findViewById<TextView>(R.id.name).text =
                            name.replaceRange(3, 7, "****")
                    } else {
                        headView.findViewById<TextView>(R.id.name).text = it.username
                    }
                }
            } ?: run { headView.findViewById<TextView>(R.id.name).text = it.username }

            // Rows from the previous anchor are dropped before the new request, so its reply fills
            // an empty list.
            _list.clear()
            adapter.notifyDataSetChanged()
            loadSchedule(0)
        }
    }

    val _list: ArrayList<BallEntity> by lazy {
        ArrayList()
    }

    /**
     * The empty marker lives in the header, so it scrolls with the list; it is refreshed after
     * both success and error replies.
     */
    fun updateEmptyState() {
        headView.findViewById<View>(R.id.cl_schedule_empty).visibility =
            if (_list.isEmpty()) View.VISIBLE else View.GONE
    }

    /** Only the latest schedule request's reply is shown; an earlier one still pending is dropped. */
    private var scheduleCallback: RequestCallback? = null

    /**
     * also stores the callback in scheduleCallback before OkClientHelper.get receives it, so even
     * a reply that comes back at once passes the identity check; a later call replaces it and
     * makes this one stale.
     */
    fun loadSchedule(page: Int) {
        OkClientHelper.get(
            requireActivity(),
            "anchor_schedule?member_id=${liveDetails?.member_id}",
            BallScoreData::class.java,
            object : RequestCallback {
                override fun onError(data: Any?) {
                    if (this !== scheduleCallback) return
                    updateEmptyState()
                }

                @SuppressLint("NotifyDataSetChanged")
                override fun onSuccess(data: Any?) {
                    if (this !== scheduleCallback) return
                    (data as BallScoreData).data?.let {
                        _list.addAll(it)
                        adapter.notifyDataSetChanged()
                    }
                    updateEmptyState()
                }
            }.also { scheduleCallback = it })
    }

    /**
     * Assigned in initAdapter; bindHeader clears and notifies it, so any rebind needs it to exist.
     */
    lateinit var adapter: CommonAdapter<BallEntity>
    lateinit var headView: View
    override fun getLayoutId(): Int {
        return R.layout.frag_anchor_info
    }

    @SuppressLint("SetTextI18n")
    override fun initAdapter() {
        // headView goes into the adapter, so initHeadView must have run first or the lateinit
        // access throws.
        adapter = object :
            CommonAdapter<BallEntity>(requireContext(), R.layout.full_schedule_item2, _list, headView) {
            override fun convert(helper: BaseViewHolder?, entity: BallEntity?) {
                helper?.getTextView(R.id.tvHomeName)?.let {
                    it.text = entity?.home_team_zh ?: ""
                }
                helper?.getTextView(R.id.tvAwayName)?.let {
                    it.text = entity?.away_team_zh ?: ""
                }
                helper?.getTextView(R.id.tvGameState)?.let {
                    // Joins the date with dashes turned to slashes, the start time and the league
                    // name, two spaces apart; a null part is appended as the text null.
                    it.text =
                        StringBuilder().append(entity?.date?.replace("-", "/")).append("  ")
                            .append(entity?.start_time).append("  ")
                            .append(entity?.league_name_zh).toString()
                }
                helper?.getImageView(R.id.homeTeamImg)?.let {
                    // Tournament type "1" gets its own placeholder while the logo loads; any other
                    // value, null included, gets the general one.
                    Glide.with(requireContext()).load(entity?.home_logo).placeholder(
                        if (entity?.tournament_type == "1")
                            R.drawable.team_logo_placeholder_type1 else R.drawable.team_logo_placeholder
                    ).into(it)
                }
                helper?.getImageView(R.id.awayTeamImg)?.let {
                    Glide.with(requireContext()).load(entity?.away_logo).placeholder(
                        if (entity?.tournament_type == "1")
                            R.drawable.team_logo_placeholder_type1 else R.drawable.team_logo_placeholder
                    ).into(it)
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerViewAnchor).adapter = adapter
        // Runs last because it needs both adapter and headView assigned.
        bindHeader()
    }

    override fun initListener() {
        // A tap on the online-info row calls onBackClick, which ends the host's list loading
        // through ListStateCallback.
        headView.findViewById<View>(R.id.cl_online_info).setOnClickListener(::onBackClick)
    }

    override fun initHeadView() {
        // Inflated against the RecyclerView for its layout params but not attached (false),
        // because the adapter places it; if the fragment view is not there yet, the parent is
        // null.
        headView = LayoutInflater.from(requireContext()).inflate(
            R.layout.anchor_schedule_header,
            view?.findViewById<RecyclerView>(R.id.recyclerViewAnchor),
            false
        )
    }

    /**
     * The host activity must implement ListStateCallback or this cast throws ClassCastException;
     * the clicked view is not used.
     */
    private fun onBackClick(view: View?) {
        (requireActivity() as ListStateCallback).onLoadEnd()
    }

    override fun onPageChanged(i: Int) {

    }

    override fun onStateChanged(b: Boolean, i: Int) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
