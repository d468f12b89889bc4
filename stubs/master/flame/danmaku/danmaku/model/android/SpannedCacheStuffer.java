// Stand-in for DanmakuFlameMaster's SpannedCacheStuffer: draws danmaku text that may carry spans.
package master.flame.danmaku.danmaku.model.android;

public class SpannedCacheStuffer extends BaseCacheStuffer {
}
