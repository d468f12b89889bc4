// Stand-in for DanmakuFlameMaster's Danmakus: a list of danmaku, time ordered.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class Danmakus {
    public final List<BaseDanmaku> items = new ArrayList<>();

    public boolean addItem(BaseDanmaku item) {
        int i = items.size();
        while (i > 0 && items.get(i - 1).getTime() > item.getTime()) i--;
        items.add(i, item);
        // Always true here, even for an item already held, which the library's sorted set rejects
        // by returning false.
        return true;
    }

    public int size() {
        return items.size();
    }
}
