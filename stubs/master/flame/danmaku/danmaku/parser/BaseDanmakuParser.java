// Stand-in for DanmakuFlameMaster's BaseDanmakuParser: supplies the first danmaku, and the displayer
// the view prepared it for.
package master.flame.danmaku.danmaku.parser;

import android.content.res.Resources;

import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {
    private IDisplayer mDisp = () -> Resources.getSystem().getDisplayMetrics().density;

    protected abstract Danmakus parse();

    public BaseDanmakuParser setDisplayer(IDisplayer disp) {
        mDisp = disp;
        return this;
    }

    public IDisplayer getDisplayer() {
        return mDisp;
    }

    public Danmakus getDanmakus() {
        // Runs parse on every call; the library parses once and hands back the cached result
        // afterwards.
        return parse();
    }
}
