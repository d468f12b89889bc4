/*
 * Hooks into the danmaku cache: nothing is done before drawing, and on release a styled text
 * becomes a plain String.
 */
package app.moment.base.player.danmaku

import android.text.Spanned
import master.flame.danmaku.controller.IDanmakuView
import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer

/** The danmaku cache's proxy for the player's danmaku view: drops a danmaku's spans when its cache goes. */
class BarrageCacheAdapter(danmakuView: IDanmakuView?) : BaseCacheStuffer.Proxy() {
    override fun prepareDrawing(danmaku: BaseDanmaku, fromWorkerThread: Boolean) {
    }

    override fun releaseResource(danmaku: BaseDanmaku) {
        // toString keeps the characters but drops the spans and whatever they hold; plain text is
        // left as it is.
        if (danmaku.text is Spanned) danmaku.text = danmaku.text.toString()
    }
}
