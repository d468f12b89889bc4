/*
 * Adds only the title rule to CommonAdapter: isTitle answers from the entity, and groupLayoutId
 * goes into the inherited titleLayoutId.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;

import com.ixnelin.moment.entity.league.LeagueData;

import java.util.List;

/** Standings rows, with the group title rows (isTitle) in their own layout. */
public abstract class BaseLeagueAdapter extends CommonAdapter<LeagueData.LeagueEntity> {
    public BaseLeagueAdapter(Context context, int itemLayoutId, int groupLayoutId, List<LeagueData.LeagueEntity> data, View headerView, View footerView) {
        // This constructor takes headerView before footerView, while CommonAdapter's takes
        // footerView first, so they are passed in swapped order.
        super(context, itemLayoutId, data, footerView, headerView);
        this.titleLayoutId = groupLayoutId;
    }

    @Override
    protected boolean isTitle(LeagueData.LeagueEntity item) {
        return item.isTitle();
    }
}
