/*
 * Builds and shows a PopupWindow holding a grid of PopItem entries next to an anchor view. Callers
 * chain setList and, optionally, setListener, then call show. show sizes the window from the item
 * count, places it below or above the anchor in screen coordinates, and stores the window in
 * popupWindow so dismiss can close it later. The content view gets the listener plus a dismiss
 * callback that leads back to this builder's dismiss.
 */
package app.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixnelin.moment.widget.chatPop.PopContentView;

import java.util.List;

import com.ixnelin.moment.util.DensityUtils;

import kotlin.jvm.internal.Intrinsics;

public final class  PopMenuBuilder {
  public final Context context;
  /**
   * Supplies the items shown; its size also sets the number of columns and rows that show uses.
   */
  public List<PopItem> list;
  /**
   * May stay null; show passes it to the content view as it is.
   */
  public PopItemListener listener;
  /**
   * Holds the window from the latest show and stays null until then, so dismiss does nothing
   * before the first show.
   */
  public PopupWindow popupWindow;

  public PopMenuBuilder(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    this.context = context;
  }


  public final void dismiss() {
    PopupWindow popupWindow2 = this.popupWindow;
    if (popupWindow2 != null) {
      popupWindow2.dismiss();
    }
  }

  public final PopMenuBuilder setList(List<PopItem> list) {
    Intrinsics.checkNotNullParameter(list, "list");
    this.list = list;
    return this;
  }

  public final PopMenuBuilder setListener(PopItemListener listener) {
    Intrinsics.checkNotNullParameter(listener, "listener");
    this.listener = listener;
    return this;
  }

  /**
   * Default-argument bridge for {@link #show}: bit 2 of the mask makes {@code withOffset} default to false.
   */
  public static  void showWithDefaults(PopMenuBuilder popMenuBuilder, View view, boolean withOffset, int direction, int mask, Object marker) {
    popMenuBuilder.show(view, (mask & 2) != 0 ? false : withOffset, direction);
  }

  public final void show(View view, boolean withOffset, int direction) {
    Intrinsics.checkNotNullParameter(view, "view");
    // The 98dp layout height set here is separate from the window height that is worked out below
    // from the item count.
    PopContentView popContentView = new PopContentView(this.context, null);
    DensityUtils.Companion densityUtils = DensityUtils.Companion;
    popContentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) densityUtils.dp2px(this.context, 98.0F)));
    List<PopItem> list2 = this.list;
    if (list2 != null) {
      popContentView.setItems(list2);
      popContentView.setListeners(this.listener,  new PopDismissListener() {
        @Override
        public void onDismiss() {
          PopMenuBuilder.this.dismiss();
        }
      });
      List<PopItem> list3 = this.list;
      if (list3 != null) {
        // Four columns for seven or more items, otherwise three
        float size = (list3.size() >= 7 ? 4 : 3) * densityUtils.dp2px(this.context, 50.0F);
        List<PopItem> list4 = this.list;
        if (list4 != null) {
          // Uses one 45dp row for fewer than three items, otherwise two, plus 8dp. For example,
          // five items give a width of 3 * 50 = 150dp and a height of 2 * 45 + 8 = 98dp.
          float size2 = (list4.size() < 3 ? 1 : 2) * densityUtils.dp2px(this.context, 45.0F) + densityUtils.dp2px(this.context, 8.0F);
          int width = (int) size;
          int height = (int) size2;
          // The last argument makes the window focusable; each call replaces the stored window.
          this.popupWindow = new PopupWindow(popContentView, width, height, true);
          int[] location = new int[2];
          // location[1] is the top edge of the anchor in screen pixels.
          view.getLocationOnScreen(location);
          int y;
          // Show below the anchor when there is room, otherwise above it
          if (location[1] + view.getHeight() < densityUtils.getScreenHeight(this.context) - densityUtils.dp2px(this.context, 50.0F) - densityUtils.getStatusBarHeight(this.context)) {
            y = location[1] + view.getHeight();
          } else {
            // When the window goes above the anchor, the content is marked as not expanded, and
            // withOffset raises the window a further 18dp.
            popContentView.setExpanded(false);
            y = location[1] - height - (withOffset ? (int) densityUtils.dp2px(this.context, 18.0F) : 0);
          }
          // With direction 1, the right edge of the window sits 55dp from the right edge of the
          // screen; any other direction puts its left edge 55dp from the left. If the anchor is
          // wider than the window, the window moves inward by half the width difference. For
          // example, on a 1080px screen at density 3 (55dp = 165px), a 450px window and a 600px
          // anchor with direction 1 give 1080 - 165 - 450 - 75 = 390.
          int x = direction == 1 ? view.getWidth() > size ? densityUtils.getScreenWidth(this.context) - (int) densityUtils.dp2px(this.context, 55.0F) - width - (view.getWidth() - width) / 2 : densityUtils.getScreenWidth(this.context) - (int) densityUtils.dp2px(this.context, 55.0F) - width : view.getWidth() > size ? (int) densityUtils.dp2px(this.context, 55.0F) + (view.getWidth() - width) / 2 : (int) densityUtils.dp2px(this.context, 55.0F);
          // The icon margin is half the anchor width when the anchor is narrower than the window,
          // otherwise half the window width; for example, a 300px anchor gives 150.
          if (view.getWidth() < size) {
            popContentView.setIconMargin(direction, view.getWidth() / 2);
          } else {
            popContentView.setIconMargin(direction, (int) (size / 2));
          }
          PopupWindow popupWindow2 = this.popupWindow;
          if (popupWindow2 != null) {
            // No gravity makes x and y screen coordinates, which match getLocationOnScreen.
            popupWindow2.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
          }
        } else {
          Intrinsics.throwUninitializedPropertyAccessException("_list");
          throw null;
        }
      } else {
        Intrinsics.throwUninitializedPropertyAccessException("_list");
        throw null;
      }
    } else {
      // Calling show before setList ends here with an UninitializedPropertyAccessException that
      // names _list.
      Intrinsics.throwUninitializedPropertyAccessException("_list");
      throw null;
    }
  }
}
