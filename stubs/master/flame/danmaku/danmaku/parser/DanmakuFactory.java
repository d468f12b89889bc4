// Stand-in for DanmakuFlameMaster's DanmakuFactory: makes new danmaku of a type (1 = scrolling right to left).
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {
    public BaseDanmaku createDanmaku(int type) {
        // Any type yields a danmaku here; the library gives null for a type it does not know.
        return new BaseDanmaku(type);
    }
}
