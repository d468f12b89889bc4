/*
 * Keeps an id-keyed cache of child views, filled on first lookup. Every getter goes through
 * findViewById and shares that cache. The cast is unchecked, so asking for the wrong view type
 * fails with ClassCastException in the calling getter or caller.
 */
package app.ui.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/** A row holder that finds its child views by id once and keeps them. */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            // A missing id is not cached, so each later call searches the row again and returns
            // null again.
            if (view != null) {
                views.put(id, view);
            }
        }
        return (V) view;
    }

    public View getView(int id) {
        return findViewById(id);
    }

    public TextView getTextView(int id) {
        return findViewById(id);
    }

    public ImageView getImageView(int id) {
        return findViewById(id);
    }

    public TextView findTextView(int id) {
        return findViewById(id);
    }

    public ImageView findImageView(int id) {
        return findViewById(id);
    }
}
