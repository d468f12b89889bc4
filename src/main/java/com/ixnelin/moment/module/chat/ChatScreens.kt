/*
 * Declares the chat screens. Only VoiceCallActivity has code: it keeps itself in a companion field
 * from onCreate to onDestroy, so other code can reach the open call.
 */
package com.ixnelin.moment.module.chat

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** Picks a group member to mention ("gid" extra). */
class GroupAtActivity : AppCompatActivity()

/** Image viewer opened with the "path" extra. */
class ShowPicActivity : AppCompatActivity()

/** Picks pictures and videos to send. */
class AlbumActivity : AppCompatActivity()

/** A running voice call; instance is set while it is open. */
class VoiceCallActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared on destroy so the static field does not keep the closed activity.
        instance = null
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        var instance: VoiceCallActivity? = null
    }
}
