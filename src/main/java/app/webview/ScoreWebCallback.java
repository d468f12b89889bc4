package app.webview;

import k.g_2;
import k.q.c.i_2;

import org.json.JSONArray;
import org.json.JSONObject;

@g_2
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

  @g_2
  final class DefaultImpls {
    public static void onBack(ScoreWebCallback $this) {
      i_2.f( $this, "this");
    }

    public static void onVisibilityChanged(ScoreWebCallback $this, boolean visible) {
      i_2.f( $this, "this");
    }

    public static void onReload(ScoreWebCallback $this) {
      i_2.f( $this, "this");
    }

    public static void onEvents(ScoreWebCallback $this, JSONArray json) {
      i_2.f( $this, "this");
      i_2.f(json, "json");
    }

    public static void onTimeline(ScoreWebCallback $this, JSONArray json) {
      i_2.f( $this, "this");
      i_2.f(json, "json");
    }

    public static void onStats(ScoreWebCallback $this, JSONArray json) {
      i_2.f( $this, "this");
      i_2.f(json, "json");
    }

    public static void onLineup(ScoreWebCallback $this, JSONArray json) {
      i_2.f( $this, "this");
      i_2.f(json, "json");
    }

    public static void onTabSelected(ScoreWebCallback $this, int tab) {
      i_2.f( $this, "this");
    }
  }
}
