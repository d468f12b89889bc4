/*
 * Delivers live details when loaded, refreshed or changed with a tab and match type, and reports a
 * live message by id.
 */
package app.live.room;

import com.ixnelin.moment.entity.live.LiveDetailsData;

public interface LiveDetailsCallback {
    void onDetailsChanged(LiveDetailsData details, String tab, String match_type);
    void onDetailsLoaded(LiveDetailsData details);
    void onDetailsRefreshed(LiveDetailsData details);
    void onLiveMessage(String id);
}
