// Stand-in for androidx.mediarouter.app.MediaRouteButton (a cast route picker: a plain view here).
package androidx.mediarouter.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Unlike the real button, this shows no cast icon and opens no route dialog on click.
 */
public class MediaRouteButton extends View {
    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
