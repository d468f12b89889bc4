/*
 * Runs the live room. onCreate wires the player and its back key, adds the info, list and chat
 * fragments, plays the passed anchor's url if there is one, and then loads the room details. The
 * reply chooses an anchor when none was passed, marks the playing one and feeds both fragments.
 * tvUser holds the anchor last switched to, and previous and next step through leagueListFrag's
 * data by its isPlaying marks. Player pause, resume and teardown follow the activity lifecycle.
 */
package com.ixnelin.moment.module.live

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.ixnelin.moment.R
import app.live.room.ListStateCallback
import com.ixnelin.moment.entity.live.LiveDetailsData
import com.ixnelin.moment.entity.live.TVUser
import com.ixnelin.moment.net.OkClientHelper
import com.ixnelin.moment.net.RequestCallback
import com.ixnelin.moment.widget.DanmakuVideoPlayer

/**
 * The live room: extras "id", "type", "state" and "data" (the TVUser whose stream plays; without a url, the
 * stream of the anchor that the room's details name plays). Shows the room's anchor and schedule, the match's
 * other anchors and the chat. The player's settings show the device screen, whose previous and next play the
 * neighbouring anchors of the list.
 */
class LiveActivity : AppCompatActivity(), ListStateCallback, DanmakuVideoPlayer.OnDevicesListener {
    private val leagueListFrag = LeagueListFrag()
    private val anchorInfoFrag = AnchorInfoFrag()
    private lateinit var player: DanmakuVideoPlayer
    var tvUser: TVUser? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live)
        player = findViewById(R.id.video_player)
        player.setOnDevicesListener(this)
        // The device screen's back comes here too: it closes the device screen and resumes; else the room is left.
        player.backButton.setOnClickListener {
            if (player.findViewById<View>(R.id.device_screen_view).visibility == View.VISIBLE) player.resumeAndHideControl()
            else finish()
        }
        // Added once per onCreate; the details reply later fills leagueListFrag and anchorInfoFrag
        // through their own methods.
        supportFragmentManager.beginTransaction().add(R.id.fl_anchor_info, anchorInfoFrag)
            .add(R.id.fl_anchor_list, leagueListFrag).add(R.id.fl_chat, ChatFrag()).commit()
        // Null when the extra is missing; in that case nothing plays until the details reply picks
        // an anchor.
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
        // Missing extras and a null tvUser become empty query values, e.g. id=&type=&member_id=.
        OkClientHelper.get(this, "live_details?id=${extras?.get("id") ?: ""}&type=${extras?.get("type") ?: ""}&member_id=${tvUser?.member_id ?: ""}",
            LiveDetailsData::class.java, object : RequestCallback {
                override fun onSuccess(data: Any?) {
                    val details = (data as LiveDetailsData).data ?: return
                    // Only when no url was passed: plays the anchor whose member_id equals the
                    // room's own member_id, if the list has one.
                    if (tvUser?.url == null) details.anchors?.find { it.member_id == details.member_id }?.let { switchToTvUser(it) }
                    // Runs after the switch, so the newly chosen anchor is marked; anchors sharing
                    // the playing member_id are set and all others cleared.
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
        // A user without a url still becomes tvUser, but the player keeps its current stream.
        user.url?.let { play(it) }
    }

    override fun onSettingsClicked() {
        player.pauseAndShowControl()
    }

    override fun onPreviousClicked() = playNeighbour(-1)

    override fun onNextClicked() = playNeighbour(1)

    /** Plays the anchor [step] places from the playing one in the room's list, as a tap on its card does. */
    private fun playNeighbour(step: Int) {
        // E.g. with index 2 playing, step -1 gives 1; with none marked indexOfFirst is -1, so next
        // gives 0 and previous gives -2.
        val position = leagueListFrag.mData.indexOfFirst { it.isPlaying } + step
        // Positions past either end do nothing; the list does not wrap around.
        if (position in leagueListFrag.mData.indices) leagueListFrag.play(position)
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
