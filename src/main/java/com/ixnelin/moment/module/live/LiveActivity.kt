package com.ixnelin.moment.module.live

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ixnelin.moment.R
import app.live.room.ListStateCallback
import com.ixnelin.moment.entity.live.LiveDetailsData
import com.ixnelin.moment.entity.live.TVUser
import com.ixnelin.moment.net.OkClientHelper
import com.ixnelin.moment.net.RequestCallback
import com.ixnelin.moment.widget.DanmakuVideoPlayer

/**
 * The live room: extras "id", "type", "state" and "data" (the TVUser whose stream plays). Shows the
 * room's anchor and schedule, the match's other anchors and the chat.
 */
class LiveActivity : AppCompatActivity(), ListStateCallback {
    private val leagueListFrag = LeagueListFrag()
    private val anchorInfoFrag = AnchorInfoFrag()
    private lateinit var player: DanmakuVideoPlayer
    var tvUser: TVUser? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live)
        player = findViewById(R.id.video_player)
        supportFragmentManager.beginTransaction().add(R.id.fl_anchor_info, anchorInfoFrag)
            .add(R.id.fl_anchor_list, leagueListFrag).add(R.id.fl_chat, ChatFrag()).commit()
        tvUser = intent.getSerializableExtra("data") as TVUser?
        tvUser?.url?.let { play(it) }
        loadDetails()
    }

    private fun play(url: String) {
        player.setUp(url, false, "")
        player.startPlayLogic()
    }

    /** One GET brings the room's details and the match's anchors; the playing one is marked. */
    private fun loadDetails() {
        val extras = intent.extras
        OkClientHelper.get(this, "live_details?id=${extras?.get("id")}&type=${extras?.get("type")}&member_id=${tvUser?.member_id ?: ""}",
            LiveDetailsData::class.java, object : RequestCallback {
                override fun onSuccess(data: Any?) {
                    val details = (data as LiveDetailsData).data ?: return
                    details.anchors?.forEach { it.isPlaying = it.member_id == tvUser?.member_id }
                    leagueListFrag.updateData(details.anchors, details)
                    anchorInfoFrag.setLiveDetails(details)
                }

                override fun onError(data: Any?) {
                }
            })
    }

    fun switchToTvUser(user: TVUser) {
        tvUser = user
        user.url?.let { play(it) }
    }

    override fun onPause() {
        super.onPause()
        player.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        player.onVideoResume()
    }

    override fun onDestroy() {
        player.disableCallbacks()
        player.destroyDanmaku()
        super.onDestroy()
    }

    override fun onLoadEnd() {
    }

    override fun onLoadStart() {
    }

    override fun onPageLoaded(count: Int) {
    }
}
