// Stand-in for androidx.constraintlayout.widget.ConstraintLayout: no layout or code of the app sets a
// constraint, so the children are placed as an unconstrained ConstraintLayout places them: by
// android:layout_gravity and margins, as in a FrameLayout.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Only this constructor exists; the library also has ConstraintLayout(context).
 */
public class ConstraintLayout extends FrameLayout {
    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
