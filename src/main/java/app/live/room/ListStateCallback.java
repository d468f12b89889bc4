/*
 * Signals a load's start and end, and a loaded page's item count.
 */
package app.live.room;

public interface ListStateCallback {
    void onLoadEnd();
    void onLoadStart();
    void onPageLoaded(int count);
}
