// Stand-in for DanmakuFlameMaster's DanmakuFactory: makes new danmaku of a type (1 = scrolling right to left).
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {
    public static final int TYPE_SCROLL_RL = 1;

    public BaseDanmaku createDanmaku(int type) {
        return new BaseDanmaku(type);
    }
}
