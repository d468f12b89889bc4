package app.popup;

import kotlin.Metadata;

/**
 * PopMenuBuilder passes one of these to the content view; it answers by dismissing its own window.
 */
@Metadata
public interface  PopDismissListener {
  void onDismiss();
}
