/*
 * Holds six tab id strings; getTabIds returns the shared array itself.
 */
package app.live.room;

public final class TournamentTabs {
    public static final String[] tabIds = {
        "1", "2", "8", "9", "10", "11"
    };

    public static final String[] getTabIds() {
        return tabIds;
    }
}
