/*
 * Fixes BaseQuickAdapter's holder type to BaseViewHolder and forwards everything else. The
 * four-argument constructor passes a null footer; the five-argument one takes footerView before
 * headerView, the same order as the super call.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import com.ixnelin.moment.core.adapter.BaseQuickAdapter;
import java.util.List;

/** BaseQuickAdapter with plain BaseViewHolder rows. */
public abstract class CommonAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    public CommonAdapter(Context context, int layoutId, List<? extends T> data) {
        super(context, layoutId, data);
    }

    public CommonAdapter(Context context, int layoutId, List<? extends T> data, View headerView) {
        super(context, layoutId, data, null, headerView);
    }

    public CommonAdapter(Context context, int layoutId, List<? extends T> data, View footerView, View headerView) {
        super(context, layoutId, data, footerView, headerView);
    }
}
