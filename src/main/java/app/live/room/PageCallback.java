/*
 * Reports a message string or a newly selected page position.
 */
package app.live.room;

public interface PageCallback {
    void onMessage(String msg);
    void onPageChanged(int pos);
}
