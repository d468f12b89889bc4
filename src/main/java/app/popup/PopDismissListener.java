package app.popup;

import k.g_2;

/**
 * PopMenuBuilder passes one of these to the content view; it answers by dismissing its own window.
 */
@g_2
public interface  PopDismissListener {
  void onDismiss();
}
