// Stand-in for DanmakuFlameMaster's BaseCacheStuffer: how a danmaku is measured and drawn, with the
// Proxy that is told before each is drawn and when its resources go.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class BaseCacheStuffer {
    public abstract static class Proxy {
        public abstract void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);

        public abstract void releaseResource(BaseDanmaku danmaku);
    }
}
