package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnelin.moment.entity.league.LeagueData;

import java.util.List;

/** Standings rows, with the group title rows (isTitle) in their own layout. */
public abstract class BaseLeagueAdapter extends CommonAdapter<LeagueData.LeagueEntity> {
    private static final int TYPE_GROUP = 3;
    private final int groupLayoutId;

    public BaseLeagueAdapter(Context context, int itemLayoutId, int groupLayoutId, List<LeagueData.LeagueEntity> data, View headerView, View footerView) {
        super(context, itemLayoutId, data, footerView, headerView);
        this.groupLayoutId = groupLayoutId;
    }

    @Override
    public int getItemViewType(int position) {
        if (!isFullSpan(position) && items.get(position - getHeaderCount()).isTitle()) {
            return TYPE_GROUP;
        }
        return super.getItemViewType(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_GROUP) {
            return super.onCreateViewHolder(parent, viewType);
        }
        return createViewHolder(LayoutInflater.from(parent.getContext()).inflate(groupLayoutId, parent, false));
    }
}
