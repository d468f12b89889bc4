package app.popup;

import k.g_2;

/**
 * Handed to the popup content view by PopMenuBuilder together with the item list.
 */
@g_2
public interface  PopItemListener {
  void onItemSelected(PopItem popItem);
}
