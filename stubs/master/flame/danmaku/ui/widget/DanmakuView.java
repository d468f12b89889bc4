// Stand-in for DanmakuFlameMaster's DanmakuView (a renderer, plain stand-in): keeps the danmaku it is
// given and, while started and shown, draws the ones due, one per line.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {
    private static final long DURATION = 3800;
    private final Danmakus danmakus = new Danmakus();
    private final DanmakuTimer timer = new DanmakuTimer();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Only prepared and updateTimer are ever called on this callback here; DanmakuFlameMaster also
     * reports danmakuShown and drawingFinished.
     */
    private DrawHandler.Callback callback;
    private DanmakuContext config = DanmakuContext.create();
    private boolean prepared, started, paused, visible = true;
    private long startMillis, pausedAt;

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        this.config = config;
        float density = getResources().getDisplayMetrics().density;
        Danmakus first = parser.setDisplayer(() -> density).getDanmakus();
        if (first != null) for (BaseDanmaku item : first.items) addDanmaku(item);
        prepared = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (prepared && callback != null) callback.prepared();
        });
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void start() {
        if (!prepared) return;
        started = true;
        paused = false;
        startMillis = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    public void pause() {
        if (started && !paused) {
            paused = true;
            pausedAt = SystemClock.uptimeMillis();
        }
    }

    @Override
    public void resume() {
        if (paused) {
            paused = false;
            startMillis += SystemClock.uptimeMillis() - pausedAt;
            invalidate();
        }
    }

    @Override
    public void release() {
        removeAllDanmakus(true);
        prepared = started = paused = false;
    }

    @Override
    public void show() {
        visible = true;
        invalidate();
    }

    @Override
    public void hide() {
        visible = false;
        invalidate();
    }

    @Override
    public boolean isShown() {
        return visible && super.isShown();
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        // The proxy's prepareDrawing runs once, as the item is added, and always with false;
        // DanmakuFlameMaster calls it as it builds an item for drawing, possibly from its worker
        // thread.
        if (config.cacheStufferProxy != null) config.cacheStufferProxy.prepareDrawing(item, false);
        danmakus.addItem(item);
        if (started) postInvalidateDelayed(Math.max(0, item.getTime() - getCurrentTime()));
    }

    @Override
    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        if (config.cacheStufferProxy != null) for (BaseDanmaku item : danmakus.items) config.cacheStufferProxy.releaseResource(item);
        danmakus.items.clear();
        invalidate();
    }

    /** This stand-in draws straight to the canvas; there is no cache to turn on. */
    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public long getCurrentTime() {
        if (!started) return 0;
        return (paused ? pausedAt : SystemClock.uptimeMillis()) - startMillis;
    }

    /** Moves the danmaku clock to {@code ms}, paused or not. */
    @Override
    public void seekTo(Long ms) {
        if (!started) return;
        startMillis = (paused ? pausedAt : SystemClock.uptimeMillis()) - ms;
        invalidate();
    }

    /** The danmaku due within the last DURATION x speed factor, at most the maximum lines. */
    public Danmakus getCurrentVisibleDanmakus() {
        Danmakus shown = new Danmakus();
        if (!visible || !started) return shown;
        long now = getCurrentTime();
        Integer max = config.maximumLines.get(1);
        for (int i = danmakus.size() - 1; i >= 0 && (max == null || shown.size() < max); i--) {
            BaseDanmaku item = danmakus.items.get(i);
            if (item.getTime() <= now && now - item.getTime() < DURATION * config.scrollSpeedFactor) shown.addItem(item);
        }
        return shown;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Danmakus shown = getCurrentVisibleDanmakus();
        float y = 0;
        for (BaseDanmaku item : shown.items) {
            paint.setTextSize((item.textSize > 0 ? item.textSize : 13 * getResources().getDisplayMetrics().density) * config.scaleTextSize);
            y += paint.getFontSpacing() + item.padding;
            String text = String.valueOf(item.text);
            if (config.danmakuStyle == DanmakuContext.DANMAKU_STYLE_STROKEN && config.danmakuStyleValues.length > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(config.danmakuStyleValues[0]);
                paint.setColor(item.textShadowColor == 0 ? Color.BLACK : item.textShadowColor);
                canvas.drawText(text, item.padding, y, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(item.textColor);
            // Text stays at the left edge and does not move; in DanmakuFlameMaster a type 1
            // danmaku scrolls across the view from right to left.
            canvas.drawText(text, item.padding, y, paint);
        }
        if (started && !paused) {
            timer.currMillisecond = getCurrentTime();
            if (callback != null) callback.updateTimer(timer);
            if (shown.size() > 0) postInvalidateDelayed(500);
        }
    }
}
