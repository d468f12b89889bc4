/*
 * Declares five callbacks through which a caller is handed an error message, a league, its member
 * and season lists, or a status type with a count.
 */
package app.league.callback;

import com.ixnelin.moment.entity.league.LeagueData;
import com.ixnelin.moment.entity.league.LeagueMemberData;
import com.ixnelin.moment.entity.league.LeagueSeasonData;

import java.util.List;

public interface LeagueCallback {
    void onError(String msg);
    void onLeagueLoaded(LeagueData league);
    void onMembersLoaded(List<? extends LeagueMemberData> members);
    void onSeasonsLoaded(List<LeagueSeasonData> seasons);
    void onStatusChanged(String type, int count);
}
