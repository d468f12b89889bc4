/*
 * Callback interface with twelve notifications: back, close, reload, loading and visibility flags,
 * progress, a named JSONObject script result, a selected tab index, and JSON arrays for events,
 * timeline, stats and lineup. DefaultImpls supplies empty bodies for eight of them, which
 * implementers can call instead of writing their own.
 */
package app.webview;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ScoreWebCallback {
  void onBack();

  void onClose();

  void onEvents(JSONArray json);

  void onLineup(JSONArray json);

  void onLoadingChanged(boolean loading);

  void onProgress(long timestamp, int progress, int max);

  void onReload();

  void onScriptResult(JSONObject result, String name);

  void onStats(JSONArray json);

  void onTabSelected(int index);

  void onTimeline(JSONArray json);

  void onVisibilityChanged(boolean visible);

  /**
   * Each static method takes the implementing instance as $this and rejects a null $this, and a
   * null json for the array callbacks; otherwise it does nothing. onClose, onLoadingChanged,
   * onProgress and onScriptResult have no default here, so every implementer must write them.
   */
  final class DefaultImpls {
    public static void onBack(ScoreWebCallback $this) {
      Intrinsics.checkNotNullParameter($this, "this");
    }

    public static void onVisibilityChanged(ScoreWebCallback $this, boolean visible) {
      Intrinsics.checkNotNullParameter($this, "this");
    }

    public static void onReload(ScoreWebCallback $this) {
      Intrinsics.checkNotNullParameter($this, "this");
    }

    public static void onEvents(ScoreWebCallback $this, JSONArray json) {
      Intrinsics.checkNotNullParameter($this, "this");
      Intrinsics.checkNotNullParameter(json, "json");
    }

    public static void onTimeline(ScoreWebCallback $this, JSONArray json) {
      Intrinsics.checkNotNullParameter($this, "this");
      Intrinsics.checkNotNullParameter(json, "json");
    }

    public static void onStats(ScoreWebCallback $this, JSONArray json) {
      Intrinsics.checkNotNullParameter($this, "this");
      Intrinsics.checkNotNullParameter(json, "json");
    }

    public static void onLineup(ScoreWebCallback $this, JSONArray json) {
      Intrinsics.checkNotNullParameter($this, "this");
      Intrinsics.checkNotNullParameter(json, "json");
    }

    public static void onTabSelected(ScoreWebCallback $this, int tab) {
      Intrinsics.checkNotNullParameter($this, "this");
    }
  }
}
