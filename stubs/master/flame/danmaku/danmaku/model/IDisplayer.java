// Stand-in for DanmakuFlameMaster's IDisplayer: the screen the danmaku are drawn for.
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
    float getDensity();
}
